/*
 * Checks a remote server for the newest release and offers to open its package link. checkUpdate
 * shows a progress dialog, then an AsyncTask tries the primary host, switches to a mirror if that
 * fails, builds a query from CPU features, app version and whether the optimized native library
 * exists, and reads the whole reply. Back on the UI thread, the reply is parsed as JSON into a
 * LatestUpdate, compared with the local version code and shown by showUpdates. showUpdates stores
 * the update in the latestUpdate field, which getUpgradeUrl reads later when the Upgrade button is
 * pressed.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevel.rockplayer.android.unified.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.welrerio.android.cmplayer.CMPlayer;
import org.welrerio.android.rockplayer.LatestUpdate;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppUpdate {

	private LatestUpdate latestUpdate = null;
    private Activity caller;
    
    /**
     * Maps the suffix returned by NativeLibHelper.cpuArchPostfix to the build name that replaces
     * "universal" in the package URL; a suffix not listed here leaves the URL unchanged.
     */
    private static final HashMap<String, String> optimizationDict = new HashMap<String, String>();
    
    static {
    	optimizationDict.put("_6", "ARMv6");
    	optimizationDict.put("_6v", "ARMv6vfp");
    	optimizationDict.put("_7v", "ARMv7vfp");
    	optimizationDict.put("_7v3d16", "ARMv7vfpv3d16");
    	optimizationDict.put("_7n", "ARMv7neon");
    	
    }
        
    public InAppUpdate(Activity callerActivity) {
        caller = callerActivity;
    }

    /**
     * Must be called on the UI thread, since it shows a dialog and its task's onPostExecute builds
     * views from the caller activity.
     */
    public void checkUpdate() {
    	Resources res = caller.getResources();
        
        final ProgressDialog progressDialog = ProgressDialog.show(caller, res.getString(R.string.checking_latest_title), 
                                                    	          res.getString(R.string.checking_latest_message), true);

        AsyncTask<ProgressDialog, Void, Boolean> task = new AsyncTask<ProgressDialog, Void, Boolean>() {
            // Collects the response body; readLine strips line terminators, so a multi-line reply
            // arrives joined without newlines.
            private StringBuffer buffer = new StringBuffer(1024);
            private ProgressDialog progressDialog = null;
            
            @Override
            protected Boolean doInBackground(ProgressDialog... params) {
                boolean ret = true;
                progressDialog = params[0];
                DataInputStream input = null;
                String infoUrl = "https://update-server.example/latest.jsp";
                try {
                    // Only reachability is tested: any exception from opening, connecting or the
                    // cast sends the request to the mirror instead.
                    URLConnection probe = new URL(infoUrl).openConnection();
                    probe.connect();
                    ((HttpURLConnection) probe).disconnect();
                } catch (Exception e) {
                    infoUrl = "https://update-mirror.example";
                }
                try {
                    infoUrl = infoUrl + "?p=1";
                    // The cpu value is "ARMv" plus the version, followed by the first
                    // floating-point feature found, checked in the order neon, vfpv3d32, vfpv3d16,
                    // vfpv3, vfp; for example, version 7 with neon gives "&cpu=ARMv7NEON", and
                    // with none of these gives "&cpu=ARMv7".
                    infoUrl = infoUrl + "&cpu=ARMv" + CPUInfo.armVersion;
                    if (CPUInfo.support("neon")) 
                    	infoUrl = infoUrl + "NEON";
                    else if (CPUInfo.support("vfpv3d32"))
                    	infoUrl = infoUrl + "VFPV3D32";
                    else if (CPUInfo.support("vfpv3d16"))
                    	infoUrl = infoUrl + "VFPV3D16";
                    else if (CPUInfo.support("vfpv3"))
                    	infoUrl = infoUrl + "VFPV3";
                    else if (CPUInfo.support("vfp"))
                    	infoUrl = infoUrl + "VFP";
                    infoUrl = infoUrl + "&version=" + Version.getVersion(caller);
                    // The optimized flag only reports whether the file at
                    // CMPlayer.getFFmpegLibPath(true, 0) exists on disk.
                    boolean optimized = (new File(CMPlayer.getFFmpegLibPath(true, 0))).exists();
                    infoUrl += "&optimized=" + optimized;
                    
                    URL latestUrl = new URL(infoUrl);
                    URLConnection c = latestUrl.openConnection();

                    input = new DataInputStream(c.getInputStream());
                    String line;
                    while ((line = input.readLine()) != null) {
                        buffer.append(line);
                    }
                    
                } catch (MalformedURLException mEx) {
                    mEx.printStackTrace();
                    ret = false;
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                    ret = false;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ioEx) {
                            ioEx.printStackTrace();
                        }
                    }
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                progressDialog.dismiss();
                if (result == true) {
                    try {
                        LatestUpdate latest = parseUpdate(buffer.toString());
                        int latestVerCode = latest.getVersionCode();
                        int localVerCode = Version.getVersion(caller);
                        showUpdates(latest, latestVerCode > localVerCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = false;
                    }
                } 
                
                if (result == false) {
                    Toast.makeText(caller, R.string.check_latest_failed, Toast.LENGTH_LONG).show();
                }

                // recycle
                buffer = null;
                progressDialog = null;
            }
        };

        task.execute(progressDialog);
    }

    /**
     * versionCode, versionString, packageUrl and releaseNotes are required, and a missing key or
     * non-JSON text throws JSONException, which the caller reports as a failed check. message is
     * optional: optString yields an empty string when it is absent, and showUpdates treats that as
     * no message.
     */
    private final static LatestUpdate parseUpdate(String json) throws JSONException {
        LatestUpdate latestUpdate = new LatestUpdate();

        JSONObject jObj = new JSONObject(json);
        latestUpdate.setVersionCode(jObj.getInt("versionCode"));
        latestUpdate.setVersionString(jObj.getString("versionString"));
        latestUpdate.setPackageUrl(jObj.getString("packageUrl"));
        latestUpdate.setReleaseNotes(jObj.getString("releaseNotes"));
        latestUpdate.setMessage(jObj.optString("message"));

        return latestUpdate;
    }

    /**
     * Stores the update before building the dialog so that the Upgrade click handler can read it
     * through getUpgradeUrl; a null update shows nothing.
     */
    private void showUpdates(LatestUpdate latest, boolean hasNewer) {
        if (latest != null) {
            latestUpdate = latest;
            AlertDialog.Builder latestDialog = new AlertDialog.Builder(caller);
            Resources res = caller.getResources();
            latestDialog.setTitle(res.getString(R.string.latest_title));
            View viewer = caller.getLayoutInflater().inflate(R.layout.latest_news, null);
            latestDialog.setView(viewer);
            viewer.setBackgroundColor(Color.BLACK);
            TextView textView = (TextView) viewer.findViewById(R.id.LatestVersionView);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(latest.getVersionString());
                           
            TextView summaryView = (TextView) viewer.findViewById(R.id.LatestSummeryView);
            // Release notes are rendered as HTML only when a newer version exists; otherwise a
            // placeholder is shown.
            if (hasNewer) {
                summaryView.setText(res.getString(R.string.latest_is_newer));
                TextView releaseNotesView = (TextView) viewer.findViewById(R.id.LatestReleaseNotesView);
                releaseNotesView.setText(Html.fromHtml(latest.getReleaseNotes()));
            } else {
                summaryView.setText(res.getString(R.string.using_latest));
                TextView releaseNotesView = (TextView) viewer.findViewById(R.id.LatestReleaseNotesView);
                releaseNotesView.setText("...");
            }
            
            // The message view is filled only for a non-empty message, and LinkMovementMethod
            // makes its HTML links clickable.
            if (latest.getMessage() != null && latest.getMessage().length() > 0) {
                
                textView = (TextView) viewer.findViewById(R.id.LatestMessageView);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(Html.fromHtml(latest.getMessage()));
            }
               
            latestDialog.setNeutralButton("OK", null);
            if (hasNewer) {
                latestDialog.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {        
                           // Runs a short probe of the optimized package URL with a 3500 ms
                           // connect timeout before opening it in a viewer.
                           String urlStr = getUpgradeUrl(true);
                           // fall back to the universal package if the optimized one is missing
                           try {
                               URL u = new URL(urlStr);
                               URLConnection con = u.openConnection();
                               if (con != null) {
                                   con.setConnectTimeout(3500);
                                   con.connect();
                                   con.getInputStream().close();
                                   System.gc();
                               }
                           } catch (FileNotFoundException fnfEx) {
                               fnfEx.printStackTrace();
                               System.gc();
                               urlStr = getUpgradeUrl(false);                              
                           } catch (Exception ex) {}
                        
                        // urlStr is not null here, because showUpdates set latestUpdate before
                        // this button was created.
                        Uri dataUri = Uri.parse(urlStr);
                        Intent intent = new Intent(Intent.ACTION_VIEW, dataUri);
                        caller.startActivity(intent);
                    } 
                });
            }
            
            latestDialog.show();
        }
    }

    /**
     * For example, a package URL ending "app-universal.apk" with suffix "_7n" becomes
     * "app-ARMv7neon.apk"; replace swaps every occurrence of "universal". Returns null only when
     * no update has been stored.
     */
    private String getUpgradeUrl(boolean optimized) {
        if (latestUpdate == null) {
            return null;
        }
       	String urlName = latestUpdate.getPackageUrl();
        if (optimized) {
        	String opName = NativeLibHelper.cpuArchPostfix(0);
        	if (opName != null) {
        		opName = optimizationDict.get(opName);
        		
	            if (opName != null) 
	            	urlName = urlName.replace("universal", opName);
	            
        	}
        }
        
        return urlName;
    }
}
