/*
 * Wraps the default SharedPreferences in one lazily created shared instance and reads or writes
 * values whose type is picked from the runtime class of the default or value passed in.
 * getInstance must run before getPref or setPref, since prefs is loaded there. getPref recovers
 * from a value stored with the wrong type by removing it, converting a string to the requested
 * type where it can, writing the result back and returning it.
 */
package com.dallevel.rockplayer.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * single entry point to shared preferences
 * 
 *
 */

public class PrefsManager implements OnSharedPreferenceChangeListener{
	
	private static PrefsManager instance = null;
	
	SharedPreferences prefs = null;
	
	private boolean initialized = false;
	
	// put private constructor here,
	// so no one can instance this unique class.
	private PrefsManager() {
		
	}
		
	/**
	 * Only the first call's context is used to load prefs; later contexts are ignored. This
	 * instance is registered as a change listener, but its callback does nothing.
	 */
	public static synchronized PrefsManager getInstance(final Context context) {   
        if (instance == null) {   
            instance = new PrefsManager();  
        }
        
        if(!instance.initialized) {
        	// init from context
        	instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        	instance.prefs.registerOnSharedPreferenceChangeListener(instance);
        	instance.initialized = true;
        }
        return instance;   
	}
	
	/**
	 * The class of the default picks the getter, so a default of Integer 5 reads with getInt and
	 * returns 5 when the key is absent.
	 */
	public Object getPref(final String key, final Object tempDefValue) {
		Object defValue = tempDefValue;
		Object value = null;
		try{
			if(defValue instanceof String) {
				value = prefs.getString(key, (String) defValue);
			} else if(defValue instanceof Float) {
				value = new Float(prefs.getFloat(key, (Float) defValue));
			} else if(defValue instanceof Boolean) {
				value = new Boolean(prefs.getBoolean(key, (Boolean) defValue));
			} else if(defValue instanceof Long) {
				value = new Long(prefs.getLong(key, (Long) defValue));
			} else if(defValue instanceof Integer) {
				value = new Integer(prefs.getInt(key, (Integer) defValue));
			} else {
				// Other defaults are read as strings; a null default returns the stored string or
				// null, and a non-String default fails the cast and falls into the recovery below.
				Log.w(this.getClass().getName(), "unknown pref type, try name match on all pref items");
				value = prefs.getString(key, (String) defValue);
			}
		} catch(ClassCastException e) {	
			
			// Recovery example: "42" stored as a String but read with an Integer default makes
			// getInt throw, so "42" is removed, parsed to 42, written back with putInt and
			// returned. A stored value that is not a String leaves the default to be written over
			// it.
			value = prefs.getAll().get(key);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
			
			// A string that does not parse throws NumberFormatException out of getPref after the
			// key has already been removed.
			if(value instanceof String) {			
				if(defValue instanceof Float) {
					defValue = new Float(Float.parseFloat((String) value));
				} else if(defValue instanceof Boolean) {
					defValue = new Boolean(Boolean.parseBoolean((String) value));
				} else if(defValue instanceof Long) {
					defValue = new Long(Long.parseLong((String) value));
				} else if(defValue instanceof Integer) {
					defValue = new Integer(Integer.parseInt((String) value));
				}
			}
			
			this.setPref(key, defValue);
			value = defValue;
		}
		
		return value;
	}
	
	public void registerListener(final OnSharedPreferenceChangeListener listener) {
		instance.prefs.registerOnSharedPreferenceChangeListener(listener);
	}
	
	/**
	 * The value's class picks the putter and commit writes synchronously; other types are stored
	 * through toString, so a null value throws.
	 */
	public void setPref(final String key, final Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		
		if(value instanceof String) {
			editor.putString(key, (String) value);
		} else if(value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if(value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if(value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if(value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			Log.w(this.getClass().getName(), "unknown pref type, try write as string: key="+key);
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	
}
