/*
 * Handles the confirm button of an activation dialog: it gets a signed string from
 * ImeiChecker.postImei for the stored path and checks it with ActivationManager. A verified string
 * is stored under Setting.registerKey and the activity closes. A failed check shows a failure
 * toast, and a null string shows the activity's network error.
 */
package com.dallevel.rockplayer.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dallevel.rockplayer.android.unified.R;

class ActivationClickListener implements
		android.content.DialogInterface.OnClickListener {
	final FileListActivity	activity;
	final SharedPreferences.Editor editor;
	final String path;

	ActivationClickListener(FileListActivity activity,String path,SharedPreferences.Editor editor) {
		this.activity = activity;
		this.path = path;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.applyDefaultOffset(this.activity);
		String signedStr = ImeiChecker.postImei(path);
		if(signedStr!=null){
			boolean verifyResult = ActivationManager.getInstance().verify(path, signedStr,this.activity);
			  if(verifyResult){
				  // The signed string is written only after it verifies, so a rejected one never
				  // reaches the preferences.
				  editor.putString(Setting.registerKey, signedStr);
				  editor.commit();
				  Toast.makeText(this.activity,
						  this.activity.getResources().getString(R.string.active_success), Toast.LENGTH_LONG).show(); 	
				  this.activity.finish();
			  }else{
				  Toast.makeText(this.activity,
						  this.activity.getResources().getString(R.string.active_failure), Toast.LENGTH_LONG).show();	
			  }
		}else{
			this.activity.showNetworkError();
		}
	    
	}
}
