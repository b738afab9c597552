/*
 * Sends a device identifier as a form-encoded POST to a fixed check URL and returns the response
 * body as text. A new HTTP client is made per call and its connection manager is always shut down
 * in finally, whatever the outcome.
 */
package com.dallevel.rockplayer.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ImeiChecker {
	
	/**
	 * Public and non-final, so the target address used by postImei can be reassigned elsewhere
	 * before a call.
	 */
	public static String CHECK_URL = "http://www.licence-check.example/Check";
	public static String BUY_URL = "http://www.licence-check.example/buy_phone.jsp";
	

	/**
	 * Returns null if the request throws, an empty string if the response has no entity, and
	 * otherwise the body text; the call blocks on the network, so it must not run on the UI
	 * thread.
	 */
	public static String postImei(String imei) {
		String responseBody = "";

		final HttpClient httpclient = new DefaultHttpClient();
		final HttpPost httpPost = new HttpPost(CHECK_URL);

		try {
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(

					1);

			nameValuePairs.add(new BasicNameValuePair("phoneImei", imei));

			// The single pair is sent URL-encoded as the body, in the form phoneImei=value.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			final HttpResponse response = httpclient.execute(httpPost);

			final HttpEntity entity = response.getEntity();

			if( entity != null ) {
				responseBody = EntityUtils.toString(entity);
			}

			final int status = response.getStatusLine().getStatusCode();

			// A non-OK status aborts the request but still returns whatever body was already read,
			// so callers cannot tell it apart from a success by the return value alone.
			if (status != HttpStatus.SC_OK) {
				httpPost.abort();
			}

		} catch (final ClientProtocolException e) {
			Log.e("exception", "Clientexception", e);
			return null;

		} catch (final Exception e) {
			Log.e("exception", "httpexception", e);

			return null;

		} finally {

			httpclient.getConnectionManager().shutdown();
		}

		return responseBody;
	}
}
