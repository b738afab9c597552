/*
 * Untitled dialog that lists audio, video and subtitle streams as radio groups. Each setter
 * rebuilds its group from a set of StreamInfo, pre-checks one button and records that stream's
 * index. Pressing OK reads the checked button in each group, overwrites the matching index from
 * the button's tag, and dismisses the dialog. Until OK is pressed, the getters return the
 * pre-selected indices.
 */
package com.dallevel.rockplayer.android;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dallevel.rockplayer.android.unified.R;

import java.util.HashSet;

public class StreamSelectDialog extends Dialog implements View.OnClickListener {
	private Button okButton = null;
    /**
     * -2 means the matching setter has not run; populateGroup gives -1 for an empty set, so the
     * two cases stay distinct.
     */
    private int audioIndex = -2;
    private int videoIndex = -2;
    private int subtitleIndex = -2;

	public StreamSelectDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.stream_select);
		okButton = (Button) findViewById(R.id.StreamSelectOk);
		okButton.setOnClickListener(this);
	}

    /**
     * Null or empty sets leave the group untouched and give -1. Otherwise the group is rebuilt and
     * the last button in HashSet iteration order is checked; its stream index is returned.
     */
    private int populateGroup(int groupId, HashSet streams) {
        if (streams == null || streams.size() == 0)
            return -1;
        RadioGroup group = (RadioGroup) this.findViewById(groupId);
        // Clearing first means a repeated setter call replaces the earlier buttons instead of
        // appending to them.
        group.removeAllViews();
        RadioButton lastButton = null;
        for (Object o : streams) {
            StreamInfo info = (StreamInfo) o;
            lastButton = new RadioButton(getContext());
            lastButton.setTag(info);
            lastButton.setText(info.desc);
            // Button ids pack the stream type's ordinal above the low 8 bits, with the index
            // below; for example, ordinal 1 and index 3 give 259.
            lastButton.setId((info.type.ordinal() << 8) | info.index);
            group.addView(lastButton);
        }
        group.check(lastButton.getId());
        return ((StreamInfo) lastButton.getTag()).index;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioStreams(HashSet streams) {
        // the checked stream's index, or -1 for an empty set
        audioIndex = populateGroup(R.id.StreamSelectAudioGroup, streams);
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoStreams(HashSet streams) {
        videoIndex = populateGroup(R.id.StreamSelectVideoGroup, streams);
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleStreams(HashSet streams) {
        subtitleIndex = populateGroup(R.id.StreamSelectSubtitleGroup, streams);
    }

	public void onClick(View v) {
		// Only the OK button is handled; any other click routed here does nothing.
		if (v == okButton) {
            RadioGroup group = (RadioGroup)findViewById(R.id.StreamSelectAudioGroup);
            RadioButton radio;
            if (group != null) {
                // With no checked button the id is -1 and the lookup yields null, so the stored
                // index is kept.
                radio = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());
                if (radio != null) {
                    StreamInfo info = (StreamInfo)radio.getTag();
                    // The tag set in populateGroup carries the stream, so its index is read back
                    // directly instead of being decoded from the packed id.
                    audioIndex = info.index;
                }
            }
            group = (RadioGroup)findViewById(R.id.StreamSelectVideoGroup);
            if (group != null) {
                radio = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());
                if (radio != null) {
                    StreamInfo info = (StreamInfo)radio.getTag();
                    videoIndex = info.index;
                }
            }
            group = (RadioGroup)findViewById(R.id.StreamSelectSubtitleGroup);
            if (group != null) {
                radio = (RadioButton)group.findViewById(group.getCheckedRadioButtonId());
                if (radio != null) {
                    StreamInfo info = (StreamInfo)radio.getTag();
                    subtitleIndex = info.index;
                }
            }
			this.dismiss();
		}
	}

}
