/*
 * Sends a device IMEI to a registration server as a form POST and hands back the response body as
 * text. Each call builds its own HTTP client and always shuts its connections down before
 * returning.
 */
package org.welrerio.android.register;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Register {
	
	public static String URL_GET_REGITER_CODE = "http://registration-server.example/Check";
	public static String URL_FOR_BUY = "http://registration-server.example/buy_phone.jsp";
	
	public static String registerOnServer(String strIMEI) {
		// Stays empty when the response carries no entity; exceptions return null instead, so
		// callers can tell the two apart.
		String strReturn = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL_GET_REGITER_CODE);

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("phoneImei", strIMEI));
			// Encodes the single pair as a URL-encoded form body, so the server receives one
			// phoneImei field.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity mEntity = response.getEntity();
			if (mEntity != null) {
				strReturn = EntityUtils.toString(mEntity);
			}
			// The body was already read above, so a non-200 reply still returns its text; abort
			// only releases the request.
			if( response.getStatusLine().getStatusCode() != 200 )
			{
				httppost.abort();
			}
		} catch (ClientProtocolException e) {
			Log.e("exception", "Clientexception", e);
			return null;
		} catch (Exception e) {
			Log.e("exception", "httpexception", e);
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return strReturn;
	}

}
