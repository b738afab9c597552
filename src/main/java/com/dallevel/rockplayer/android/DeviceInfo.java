/*
 * Collects device identity and build details: the model name, the telephony device id, the Wi-Fi
 * MAC address, the first line of /proc/version as the kernel version, and a JSON string of Build
 * fields that includes that kernel line. Every method is static and reads system state on each
 * call.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	public static final String getModel() {
		return Build.MODEL;
	}
	
	public static final String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	/**
	 * Returns the first line of /proc/version, or "unknown" if opening or reading fails; an empty
	 * file gives null, because readLine returns null at end of stream.
	 */
	public static final String getKernelVersion() {
		BufferedReader bufferedReader = null;
		String ret = "unknown";
		  try {
		      bufferedReader = new BufferedReader(new FileReader(
		      "/proc/version"), 256); 
		      String line = bufferedReader.readLine();
		      ret = line; 
		  } catch (IOException ex) {
		      ex.printStackTrace();
		  }finally {
		    if (bufferedReader != null) {
		        try {
		            bufferedReader.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		  }
		  return ret;
	}
	
	/**
	 * Reads the MAC from the current Wi-Fi connection info of the system WifiManager.
	 */
	public static final String getMacAddress(Context ctx) {
		WifiManager wifiMan = (WifiManager) ctx.getSystemService(
	                Context.WIFI_SERVICE);
	        WifiInfo wifiInf = wifiMan.getConnectionInfo();
	        return wifiInf.getMacAddress();
	}
	
	/**
	 * Returns null if any put throws JSONException, because jstr is set only after every field has
	 * been added.
	 */
	public static final String getDeviceInfoJson() {
		JSONObject jsonObj;
		String jstr = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("CPU ABI", Build.CPU_ABI);
	        jsonObj.put("Brand", Build.BRAND);
	        jsonObj.put("Board", Build.BOARD);
	        jsonObj.put("Device", Build.DEVICE);
	        jsonObj.put("Display", Build.DISPLAY);
	        jsonObj.put("Host", Build.HOST);
	        jsonObj.put("Kernel", DeviceInfo.getKernelVersion());
	        jsonObj.put("Manufacturer", Build.MANUFACTURER);
	        jsonObj.put("Model", Build.MODEL);
	        jsonObj.put("Product", Build.PRODUCT);
	        jsonObj.put("Release", Build.VERSION.RELEASE);
	        // SDK is stored as a number and Time as a long in milliseconds; the other fields are
	        // strings.
	        jsonObj.put("SDK", Build.VERSION.SDK_INT);
	        jsonObj.put("Tags", Build.TAGS);
	        jsonObj.put("Time", Build.TIME);
	        jsonObj.put("Type", Build.TYPE);
	        jsonObj.put("User", Build.USER);

	        jstr = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
        
        return jstr;
	}

}
