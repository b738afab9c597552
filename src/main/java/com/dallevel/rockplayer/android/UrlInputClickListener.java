/*
 * Button listener that finds the UrlEditor field by searching from the clicked view's root view.
 * It passes that field's text to PlayListLoader.playPlaylist together with the activity.
 */
package com.dallevel.rockplayer.android;

import android.view.View;
import android.widget.EditText;

import com.dallevel.rockplayer.android.unified.R;

class UrlInputClickListener implements View.OnClickListener {
final FileListActivity	activity;

	UrlInputClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        AppUtils.applyDefaultOffset(this.activity);
        EditText urlEditor = (EditText) view.getRootView().findViewById(R.id.UrlEditor);
        String url = urlEditor.getText().toString();
        PlayListLoader.playPlaylist(this.activity, url);		
	}
}
