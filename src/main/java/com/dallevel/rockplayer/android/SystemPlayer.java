/*
 * Full-screen activity that plays one file through Android's MediaPlayer; launch starts it with
 * the file path and start position as intent extras. onCreate builds the layout, subtitles and
 * control bindings, then creates the shared Handler, the auto-hide and periodic refresh tasks, and
 * the player with a single event listener. The overlay panel is shown on start and hidden after a
 * delay, while updateProgress syncs the time labels, seek bar, subtitle and battery text from the
 * player. onStop always tears everything down, saves the position to play history and finishes, so
 * a stopped activity never resumes.
 */
package com.dallevel.rockplayer.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevel.rockplayer.android.unified.R;

public class SystemPlayer extends BasePlayer {

	private BatteryMonitor infoProvider;
	private static final String LOG_TAG = "RockPlayer.SystemPlayer";
	private String filePath = null;
	/**
	 * startTime comes from the intent; currentTime and duration hold the last values read by
	 * updateProgress, in milliseconds.
	 */
	long startTime = 0;
	long currentTime = 0;
	long duration = 0;
	MediaPlayer mediaPlayer = null;
	Handler handler = null;
	static long seekStepMs = 1000;
	HideControlsTask hideControlsTask = null;
	PeriodicRefreshTask progressUpdater = null;
	/**
	 * Delay in milliseconds before hideControlsTask runs after the panel is shown.
	 */
	static long hideControlsDelayMs = 5000;
	boolean controlsVisible = false;
	boolean playbackFailed = false;

	private SubtitleLoader subtitleLoader;
	/**
	 * Subtitles are looked up this many milliseconds ahead of the playback position.
	 */
	private static long subtitleOffsetMs = 500;

	/**
	 * Resizes the video surface to the given pixel size, centred in its FrameLayout.
	 */
	private void setSurfaceSize(int width, int height) {
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(width, height,
				Gravity.CENTER);
		((SurfaceView) findViewById(R.id.SurfaceView01))
				.setLayoutParams(layout);
	}

	/**
	 * The extra keys must match what onCreate reads; 9515 is the request code reported back to the
	 * parent, and stopPlayback sets the result extra.
	 */
	public static void launch(Activity parent, long startPosition,
			String filePath) {
		Intent intent = new Intent(parent, SystemPlayer.class);
		intent.putExtra("EXT_START_TIME", startPosition);
		intent.putExtra("EXT_FILE_PATH", filePath);

		parent.startActivityForResult(intent, 9515);
	}

	/**
	 * One listener receives error, completion, prepared and size-change callbacks; if the data
	 * source is rejected, the activity shows a toast and finishes at once.
	 */
	private void initMediaPlayer(PlayerEventListener listener) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mediaPlayer.setOnErrorListener(listener);
		mediaPlayer.setOnCompletionListener(listener);
		mediaPlayer.setOnPreparedListener(listener);
		mediaPlayer.setOnVideoSizeChangedListener(listener);
		try {
			mediaPlayer.setDataSource(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.toast_msg_nosupport,
					Toast.LENGTH_LONG).show();
			// finishing from onCreate skips onStop, which would release these
			mediaPlayer.release();
			unregisterScreenReceivers();
			finish();
		}
	}

	/**
	 * Does nothing when the panel is already in the requested state, so repeated calls don't
	 * restart the animation.
	 */
	private void setControllerVisible(boolean visible, boolean animate) {
		if (controlsVisible != visible) {
			if (!animate) {
				showControls(visible);
			} else {
				animateControllerPanel(visible);
			}
		}
	}

	/**
	 * Blocks the caller while prepare runs synchronously on a throwaway player; any exception
	 * counts as unplayable, and the player is always released.
	 */
	public static boolean isPlayable(String file) {
		MediaPlayer player = new MediaPlayer();
		boolean ret = true;
		try {
			player.setDataSource(file);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		player.release();

		return ret;
	}

	/**
	 * curr is in milliseconds; position 10000 looks up the subtitle at 10500, and no subtitle
	 * there clears the text.
	 */
	private void updateSubtitle(int curr) {
		boolean showSub = (Boolean) Setting.getSetting(
				Setting.showSubtitleKey, Setting.defaultAutoUpdate);
		TextView tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);

		if (subtitleLoader == null || !showSub) {
			tvSubtitle.setVisibility(View.GONE);
		} else {
			tvSubtitle.setVisibility(View.VISIBLE);
		}

		if (subtitleLoader != null && showSub) {
			String strSubt = subtitleLoader.subtitleAt(curr + subtitleOffsetMs);
			if (strSubt == null)
				strSubt = "";
			tvSubtitle.setText(Html.fromHtml(strSubt));
		}
	}

	private void showControls(boolean show) {
		findViewById(R.id.LLControllerPanel).setVisibility(
				show ? View.VISIBLE : View.GONE);
		// The top middle block shows only together with the panel and only when the battery
		// message setting is on.
		if ((Boolean) Setting.getSetting(
				Setting.showBatteryMsgKey, Setting.defaultShowBatteryMsg)
				&& show)
			findViewById(R.id.llTopMid).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.llTopMid).setVisibility(View.GONE);

		controlsVisible = show;
		// Every show schedules an automatic hide after hideControlsDelayMs.
		if (show)
			handler.postDelayed(hideControlsTask, hideControlsDelayMs);
	}

	final void setAudioOnlyHint(boolean show) {
		// For a file that is not audio, the hint view is left untouched.
		if (MediaExtensions.isAudioFile(filePath)) {
			((TextView) findViewById(R.id.tvAudioOnly))
					.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void animateControllerPanel(final boolean show) {
		float start;
		float end;
		// Offsets are fractions of the panel's own height: showing slides it up from one height
		// below into place, and hiding slides it back down, over 500 ms.
		if (show) {
			start = 1.0f;
			end = 0.0f;
		} else {
			start = 0.0f;
			end = 1.0f;
		}

		Animation translate = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f, Animation.RELATIVE_TO_SELF, start,
				Animation.RELATIVE_TO_SELF, end);
		translate.setDuration(500);

		translate.setAnimationListener(new AnimationVisibilityListener(this,
				show));
		findViewById(R.id.LLControllerPanel).startAnimation(translate);
	}

	private void setupLayout() {
		// The content view must exist before any findViewById below.
		setContentView(R.layout.systemplayer);

		setupSubtitles();

		FrameLayout flMain = (FrameLayout) findViewById(R.id.FLMain);
		flMain.setOnClickListener(new ToggleControlsListener(this));

		addIconOverlay(flMain, this);

		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.SurfaceView01))
				.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		holder.addCallback(new SurfaceCallback(this));
		findViewById(R.id.tvMidCurrentTime).setVisibility(View.GONE);

		bindControls();
	}

	/**
	 * A SubtitleLoader is kept only when the setting is on and a subtitle was found for filePath;
	 * otherwise the view is hidden and subtitleLoader stays null, which updateSubtitle checks.
	 */
	private void setupSubtitles() {
		TextView tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		int visibility = View.GONE;
		if ((Boolean) Setting.getSetting(Setting.showSubtitleKey,
				Setting.defaultAutoUpdate)) {
			subtitleLoader = new SubtitleLoader(this);
			if (subtitleLoader.loadSubtitleFor(filePath)) {
				visibility = View.VISIBLE;
			} else {
				subtitleLoader = null;
			}
		}
		tvSubtitle.setVisibility(visibility);
		tvSubtitle.setText("");

		SharedPreferences setting = PreferenceManager
				.getDefaultSharedPreferences(this);

		String textSize = setting.getString(
				getResources().getString(R.string.setting_key_subtitle_textsize),
				"14");

		// Sizes outside 5 to 100 are ignored, and the layout's text size is kept.
		if (Integer.parseInt(textSize) <= 100 && Integer.parseInt(textSize) >= 5) {
			tvSubtitle.setTextSize(Float.valueOf(textSize));
		}

		tvSubtitle.setTextColor(Color.parseColor(setting.getString(
				getResources().getString(R.string.setting_key_fontcolor_test),
				"#FFFFFF")));
	}

	private void bindControls() {
		ImageView btnPlay = (ImageView) findViewById(R.id.BtnPlay);
		btnPlay.setOnClickListener(new PlayPauseClickListener(this));

		// Receivers registered here are unregistered in releaseResources or on the data source
		// failure path.
		registerScreenReceivers();

		((ImageView) findViewById(R.id.BtnSeek))
				.setOnClickListener(new SkipClickListener(this, true));

		((ImageView) findViewById(R.id.BtnSeekBack))
				.setOnClickListener(new SkipClickListener(this, false));

		SeekBar sb = ((SeekBar) findViewById(R.id.seek));
		sb.setOnSeekBarChangeListener(new ProgressSeekListener(this));

		((ImageView) findViewById(R.id.BtnFullScreen))
				.setOnClickListener(new TapToShowListener(this));
	}

	/**
	 * The seek bar works in whole seconds: a duration of 125400 ms and a position of 61900 ms give
	 * max 125 and progress 61.
	 */
	final void updateProgress() {
		if (mediaPlayer != null) {
			currentTime = mediaPlayer.getCurrentPosition();
			duration = mediaPlayer.getDuration();

			updateSubtitle((int) currentTime);

			((TextView) findViewById(R.id.tvCurrTime)).setText(AppUtils
					.formatDuration(currentTime));
			((TextView) findViewById(R.id.tvDTime)).setText(AppUtils
					.formatDuration(duration));

			SeekBar sb = ((SeekBar) findViewById(R.id.seek));
			sb.setMax((int) (duration / 1000));
			sb.setProgress((int) (currentTime / 1000));

			updateMessage();
		}
	}

	private void updateMessage() {
		TextView tvInfo = (TextView) findViewById(R.id.tvMessage);
		String strInfo = infoProvider.getTimeAndBattery();
		tvInfo.setText(strInfo);
		// INVISIBLE rather than GONE keeps the layout space when the message is turned off.
		tvInfo.setVisibility((Boolean) Setting.getSetting(
				Setting.showBatteryMsgKey, Setting.defaultShowBatteryMsg) ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * isPlaying and stop can throw in an error state; that is logged, and release still runs.
	 */
	private void releasePlayer() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer.release();
	}

	@Override
	protected void seekTo(long time) {
		try {
			mediaPlayer.seekTo((int) time);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStateChanged(int newState) {
		// newState selects the scale mode; an unknown video size, as with audio, returns before
		// the surface changes.
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		if (videoWidth == 0 || videoHeight == 0)
			return;
		int scaleBtnIcon = 0;
		int strResId = 0;
		switch (newState) {
		case 0:
			screenWidth = videoWidth;
			screenHeight = videoHeight;
			scaleBtnIcon = R.drawable.video_player_ratio_normal;
			strResId = R.string.scale_mode_original_size;
			break;
		case 1:
			// Keep aspect: a screen of 800x480 and a video of 640x360 compare 288000 with 307200,
			// so the width stays 800 and the height becomes 800*360/640 = 450.
			if (screenWidth * videoHeight > videoWidth * screenHeight) {
				screenWidth = videoWidth * screenHeight / videoHeight;
			} else {
				screenHeight = screenWidth * videoHeight / videoWidth;
			}
			scaleBtnIcon = R.drawable.video_player_ratio_keepaspect;
			strResId = R.string.scale_mode_keep_aspect;
			break;
		case 2:
			scaleBtnIcon = R.drawable.video_player_ratio_overlookaspect;
			strResId = R.string.scale_mode_stretch;
			break;
		// Unknown states fall back to original size but show the keep-aspect icon.
		default:
			screenWidth = videoWidth;
			screenHeight = videoHeight;
			scaleBtnIcon = R.drawable.video_player_ratio_keepaspect;
			strResId = R.string.scale_mode_original_size;
			break;
		}
		setSurfaceSize(screenWidth, screenHeight);

		((ImageView) findViewById(R.id.BtnFullScreen))
				.setImageResource(scaleBtnIcon);
		Toast.makeText(this, getString(strResId), Toast.LENGTH_SHORT).show();
	}

	@Override
	void stopPlayback() {
		// Returns the played path to the launching activity and records the last known position
		// and duration, flagged for auto play, in play history.
		Intent intent = new Intent();
		intent.putExtra("EXT_FILE_PATH", filePath);
		setResult(RESULT_OK, intent);

		PlayFileInfo info = new PlayFileInfo();
		info.mCurrentTime = currentTime;
		info.mDurationTime = duration;
		info.mAutoPlay = true;
		PlayHistoryDb.savePlayInfo(filePath, info);
	}

	@Override
	void releaseResources() {
		unregisterScreenReceivers();
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings and play history are opened first because later setup reads settings and
		// stopPlayback writes history.
		Setting.init(this);
		PlayHistoryDb.open(this);

		// Window features must be requested before setupLayout sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		filePath = getIntent().getStringExtra("EXT_FILE_PATH");
		startTime = getIntent().getLongExtra("EXT_START_TIME", 0);
		// Without a path there is nothing to play, so the activity closes before anything is
		// registered.
		if (filePath == null) {
			finish();
			return;
		}

		Log.d(LOG_TAG, String.format(
				"onCreate. filename = %1$s, startTime = %2$d.", filePath,
				startTime));

		infoProvider = new BatteryMonitor(this);
		infoProvider.register();

		setupLayout();

		// The handler and tasks are created before onStart, whose showControls posts the hide
		// task.
		handler = new Handler();
		hideControlsTask = new HideControlsTask(this);
		progressUpdater = new PeriodicRefreshTask(this);

		initMediaPlayer(new PlayerEventListener(this));
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		// infoProvider is null when onCreate finished early.
		if (infoProvider != null)
			infoProvider.unregister();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(LOG_TAG, "onPause");
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(LOG_TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.d(LOG_TAG, "onStart");
		super.onStart();

		// Shows the panel without animation, which also schedules its automatic hide.
		setControllerVisible(true, false);
	}

	@Override
	protected void onStop() {
		Log.d(LOG_TAG, "onStop");
		// Pending tasks are removed before the release so that none touches the released player;
		// stopPlayback then saves the values from the last updateProgress, since the player can no
		// longer be queried.
		handler.removeCallbacks(progressUpdater);
		handler.removeCallbacks(hideControlsTask);
		releasePlayer();

		stopPlayback();
		// releaseResources finishes the activity, so a stopped player is never resumed.
		releaseResources();

		super.onStop();
	}

	public native String nativeGetPlayInfo();
}
