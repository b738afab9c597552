/*
 * Backs the file list view with FileItem rows held in memory. The activity fills it through clear
 * and add, and getView inflates R.layout.fileitem when no recycled view is given, then passes it
 * to bindView. Folders show a name and icon. Files also show their size, an extension label for
 * video types, and the current and total time read from PlayHistoryDb by media key.
 */
package com.dallevel.rockplayer.android;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevel.rockplayer.android.unified.R;

import java.util.ArrayList;
import java.util.List;

class FileListAdapter extends BaseAdapter {
	
	/**
	 * Raw list of FileItem. The order of add calls is the display order, and getItemId is simply
	 * the position.
	 */
	private List items = null;
	private FileListActivity activity = null;
	
	public FileListAdapter(FileListActivity activity) {
		super();
		this.activity = activity;
		this.items = new ArrayList();
	}
	
	/**
	 * A null item leaves the recycled view as it was. Only TYPE_FILE entries show extension,
	 * size and play history.
	 */
	private void bindView(View view, FileItem file) {
		if(file==null) return;
		TextView fileNameView = (TextView) view.findViewById(R.id.tvFileName);
		TextView modTimeView = (TextView) view.findViewById(R.id.tvTime);
		TextView extValueView = (TextView) view.findViewById(R.id.tvExt);
		ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
		LinearLayout llFileInfo = (LinearLayout) view.findViewById(R.id.llFileInfo);
		TextView tvFileSizeView = (TextView) view.findViewById(R.id.tvFileSize);	
		if(file.fileType==FileItem.TYPE_FOLDER) {
			imageView.setImageResource(R.drawable.file);
			extValueView.setVisibility(View.GONE);
			llFileInfo.setVisibility(View.GONE);
			fileNameView.setText(file.filePath);
		} else if(file.fileType==FileItem.TYPE_FILE) {
			llFileInfo.setVisibility(View.VISIBLE);
			String extValue = file.getExtension();
			if (!MediaExtensions.isVideoExtension(extValue)) {
				fileNameView.setText(file.filePath);
				extValueView.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.file1png);
			} else {
				imageView.setImageResource(R.drawable.movie_icon);
				extValueView.setVisibility(View.VISIBLE);
				extValueView.setText(extValue.toLowerCase());
				// A setting decides whether video names keep their extension. With it off, "a.mkv"
				// shows as "a" while the tvExt label still shows "mkv".
				boolean showExt = (Boolean)Setting.getSetting(Setting.showFileExtNameKey, Setting.defaultShowFileExtName);
				if (showExt) {
					fileNameView.setText(file.filePath);
				} else {
					fileNameView.setText(file.getBaseName());
				}
			}
			
			tvFileSizeView.setText(AppUtils.formatSize(file.fileSize)+"B");
			
			// time
			PlayFileInfo playInfo = PlayHistoryDb.getPlayInfo(file.mediaKey);
			if (playInfo == null) {
				modTimeView.setVisibility(View.GONE);
			} else {
				modTimeView.setVisibility(View.VISIBLE);
				// With both times zero the label is made visible, but its text and colour are left
				// as they were.
				if (playInfo.mCurrentTime > 0 || playInfo.mDurationTime > 0)
				{
					// Magenta marks an entry that has a start time but no current position.
					if (playInfo.mCurrentTime == 0 && playInfo.mStartTime > 0) {
						modTimeView.setTextColor(Color.MAGENTA);
					} else {
						// a recycled row may have shown magenta; the size label keeps the default
						modTimeView.setTextColor(tvFileSizeView.getTextColors());
					}
					String timeStr = String.format("  [%s / %s]",
							AppUtils.formatDuration(playInfo.mCurrentTime),
							AppUtils.formatDuration(playInfo.mDurationTime));
					modTimeView.setText(timeStr);
				}
			}
		}
	}
	
	public FileItem getItem(int position) {
		FileItem item = null;
		// Positions past the end give null, which bindView ignores. A negative position still
		// reaches List.get and throws.
		if (position < this.items.size())
			item = (FileItem) this.items.get(position);
		return item;
	}
	
	public void clear() {
		this.items.clear();
	}
	
	public void add(FileItem data) {
		this.items.add(data);
	}
	
	/**
	 * position must be below getCount(). Beyond it getItem returns null and reading fileType
	 * throws.
	 */
	public int getItemType(int position) {
		return this.getItem(position).fileType;
	}
	
	public int getCount() {
		return this.items.size();
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and bindView overwrites the views it sets for the
		// row's type.
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.fileitem, null);
		}
		bindView(convertView, this.getItem(position));
		return convertView;
	}
	
	
}
