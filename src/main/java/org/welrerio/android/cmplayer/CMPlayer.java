/*
 * An activity that plays one media file through a native decoder and reports the playback position
 * back to the activity that started it. onCreate loads the native library, builds the UI,
 * optionally loads subtitles, opens the file, takes a screen wake lock and starts a one-second
 * timer. Decoding and the move from STOP to PLAY happen only in streamSelected, either directly or
 * after an audio-stream dialog. Each timer tick runs TimerTaskListener on the UI thread, which
 * refreshes the time labels, seek bar, subtitles, fps and battery text, and finishes the activity
 * at the end of the media. playerState gates seeks and play/pause toggling, and displayMode picks
 * how the surface is sized.
 */
package org.welrerio.android.cmplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.dallevel.rockplayer.android.BatteryMonitor;
import com.dallevel.rockplayer.android.CrashHandler;
import com.dallevel.rockplayer.android.NativeLibHelper;
import com.dallevel.rockplayer.android.NativeSurfaceView;
import com.dallevel.rockplayer.android.OS;
import com.dallevel.rockplayer.android.StreamInfo;
import com.dallevel.rockplayer.android.StreamSelectDialog;
import com.dallevel.rockplayer.android.SubtitleLoader;
import com.dallevel.rockplayer.android.unified.R;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class CMPlayer extends Activity {

	/**
	 * Intent extra keys: the file path to open; the start position in ms coming in, replaced by
	 * the current position going out; and the total duration on the way out.
	 */
	public  static final String EXT_FILE_PATH  = "EXT_FILE_PATH";
	public  static final String EXT_START_TIME = "EXT_START_TIME";
	public  static final String EXT_TOTAL_TIME = "EXT_TOTAL_TIME";
	
	private static final String TAG = "player";
	/**
	 * Length in ms of the slide-out animation used when hiding the controller panel.
	 */
	private static final int PANEL_ANM_TIME = 500;
	private static final int PANEL_AUTO_HIDE_TIME = 2;
	/**
	 * Values of playerState: it starts at STOP until streamSelected switches to PLAY, then
	 * switchPlayState toggles between PLAY and PAUSE.
	 */
	private static final int PLAY_STATE_PAUSE = 0;
	private static final int PLAY_STATE_PLAY = 1;
	private static final int PLAY_STATE_STOP = 2;
	/**
	 * Set from settings in onCreate before setupUI runs; when false, setupUI removes the fps label
	 * and the timer tick skips the fps code.
	 */
	private static boolean showFps = false;

	/**
	 * Overwritten with the running package name in loadJNILib; getFFmpegLibPath uses it to build
	 * the native library path.
	 */
	private static String appPackageName = "com.dallevel.rockplayer.android.unified";
	
	/**
	 * Loads the generic native library (no NEON, tier 0) and returns at once on success; on
	 * UnsatisfiedLinkError it logs, shows a toast and calls finish(), which onCreate detects with
	 * isFinishing().
	 */
	private final void loadJNILib() {
		appPackageName   = getApplicationInfo().packageName;
		String libname   = null;
		try {
			libname  = NativeLibHelper.getLibName(false, 0);
			System.loadLibrary(libname);
			return ;
		} catch (UnsatisfiedLinkError e) {
			Log.d("LoadJNILib", "failed to load generic lib + "+libname);
		}
		Toast.makeText(this, 
		"Cannot load native libs, please try to uninstall any old version and reinstall", 
		Toast.LENGTH_LONG).show();
		finish();
	}
	
    /**
     * Static, so it needs no activity instance, but it gives the installed package's path only
     * after loadJNILib has set appPackageName.
     */
    public final static String getFFmpegLibPath(boolean usingNeon, int chipTier) {
    	return NativeLibHelper.getLibPath(usingNeon, chipTier, appPackageName);
    }
	public static int REQ_CODE_PLAYER = 9751;
	/**
	 * Started for a result so the caller gets the position and duration that setPlayerResult
	 * stores; beginTime is in ms, and 0 or less means play from the start.
	 */
	public static void startPlayer(Activity context, long beginTime, String filePath) {
		Intent i = new Intent(context, CMPlayer.class);
		i.putExtra(CMPlayer.EXT_START_TIME, beginTime);
		i.putExtra(CMPlayer.EXT_FILE_PATH, filePath);
		context.startActivityForResult(i, REQ_CODE_PLAYER);
	}
	
	/**
	 * Start position in ms from the intent, kept so streamSelected can seek again once playback
	 * has begun.
	 */
	private long mStartTime = 0;

	ImageView btnClose;
	ImageView btnInfo;
	ImageView btnPlay;
	ImageView btnSeek;
	ImageView btnSeekBack;
	ImageView btnFullScreen;

	private TextView tvDtime;

	LinearLayout mPlayContollerPanel;
	LinearLayout mTopMessagePanel;

	TextView tvMessage;

	/**
	 * STOP makes playerSeek ignore seeks until streamSelected starts playback.
	 */
	int playerState = PLAY_STATE_STOP;
	/**
	 * The full-screen button steps displayMode up by one and wraps to NORMAL after FILL.
	 */
	private static final int PLAY_DISPLAY_MODE_NORMAL = 0;
	private static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 0x01;
	private static final int PLAY_DISPLAY_MODE_FILL = 0x02;
	private static final int PLAY_DISPLAY_MODE_CROP = 0x03;
	int displayMode = PLAY_DISPLAY_MODE_NORMAL;
	
	NativeSurfaceView mSurfaceView;

	private LinearLayout llInfoPanel;
	SeekBar playerSeekBar;
	/**
	 * True while the user drags the seek bar; the timer tick then returns early so it does not
	 * overwrite the dragged position and labels.
	 */
	boolean isPlayerSeekBarTracking = false;
	Timer mTimer;

	private FrameLayout flMain;
	private LinearLayout llMid;
	private TextView tvMidCurrentTime;
	private TextView tvCurrTime;
	private String mMediaInfo;

	private TextView tvInfo;
	private TextView tvFps;
	private int videoHeight;
	private int videoWidth;

	private BatteryMonitor mBatteryInfo;
	private PowerManager.WakeLock wakeLock;

	private SubtitleLoader mSubtitle;
	private TextView tvSubtitle;
	private String lastSubtitleText;

	private AdView mAdView;

	/**
	 * Flipped first in switchPlayContollerPanel, then used to choose between showing and hiding.
	 */
	boolean mShownPlayContollerPanel = true;

	/**
	 * When a show animation ends, makes the controller panel visible and shows the top message
	 * panel only if the battery message setting is on.
	 */
	Animation.AnimationListener mAnmShowListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			if(Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg))
				mTopMessagePanel.setVisibility(View.VISIBLE);
			else
				mTopMessagePanel.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

	};

	/**
	 * Hides both panels only when the slide-out ends, so the panel is seen sliding away before it
	 * disappears.
	 */
	Animation.AnimationListener mAnmHideListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.GONE);
			mTopMessagePanel.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

	};
	
	/**
	 * Resizes the centred surface for the next display mode, and does nothing until both video
	 * sizes are positive. FULL_SCREEN keeps the aspect ratio: a 600x480 video (ratio 1.25) on an
	 * 800x480 display gives 800 > 600, so 600x480; a 960x480 video (ratio 2) gives 800 > 960
	 * false, so 800x400.
	 */
	View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (videoHeight <= 0 || videoWidth <= 0)
				return;
			float ratio = (float) videoWidth / videoHeight;
			
			// Incremented before the switch, so the first call, made from streamSelected, moves
			// NORMAL to FULL_SCREEN.
			displayMode++;
			if (displayMode > PLAY_DISPLAY_MODE_FILL) displayMode = PLAY_DISPLAY_MODE_NORMAL;
			int width = 0;
			int height = 0;
			int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
			int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
			switch (displayMode) {
			// FILL, and any value the switch does not list, stretches the surface to the whole
			// display and ignores the aspect ratio.
			default:
			case PLAY_DISPLAY_MODE_FILL:
				width = displayWidth;
				height = displayHeight;
				btnFullScreen
						.setImageResource(R.drawable.video_player_ratio_overlookaspect);
				break;
			// NORMAL shows the video at its own pixel size.
			case PLAY_DISPLAY_MODE_NORMAL:
				width = videoWidth;
				height = videoHeight;
				btnFullScreen
						.setImageResource(R.drawable.video_player_ratio_normal);
				break;
			case PLAY_DISPLAY_MODE_FULL_SCREEN:
				if (displayWidth > (int)(displayHeight * ratio)) {
					width = (int) (displayHeight * ratio);
					height = displayHeight;
				} else {
					width = displayWidth;
					height = (int) (displayWidth / ratio);
				}
				btnFullScreen
							.setImageResource(R.drawable.video_player_ratio_keepaspect);
				break;
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,
					Gravity.CENTER);
			mSurfaceView.setLayoutParams(lp);
		}

	};
	/**
	 * Added to the playback position before looking up subtitle text, so each line is fetched 500
	 * ms ahead of the current time.
	 */
	public long SUBTITLE_DEFER_TIME = 500;

	public static boolean needExit = false;
	/**
	 * Posted to the UI thread once a second through TimerMethod, because it updates views.
	 * fpsTotal and fpsCount build the running average.
	 */
	class TimerTaskListener implements Runnable {
		private long fpsTotal = 0;
		private long fpsCount = 0;

		public void run() {
			if (isPlayerSeekBarTracking)
				return;
			int decTime = nativeGetVideoDecAvgTime();
			long currTime = nativeGetCurrTime();
			long duration = nativeGetDurationTime();
			if(Setting.get(Setting.kShowSubtitle, Setting.defaultShowSubtitle))
				procTitle(currTime);
			else
				tvSubtitle.setVisibility(View.GONE);

			// Runs only while playing, so it fires once: switchPlayState moves the state to PAUSE
			// before the result is stored and the activity finishes.
			if (currTime >= duration && playerState == PLAY_STATE_PLAY) {
				switchPlayState();
				setPlayerResult();
				CMPlayer.this.finish();
			}
			// nativeGetFPS reports hundredths, so 2537 is shown as FPS:25.37. The average divides
			// the running total by the number of readings and then by 100 with integer division,
			// giving whole frames. Both counters reset if the total goes negative.
			if (playerState != PLAY_STATE_PAUSE && showFps) {
				int fps = nativeGetFPS();
				fpsTotal += fps;
				if (fpsTotal < 0) {
					fpsTotal = 0;
					fpsCount = 0;
				} else {
					++fpsCount;
				}
				String fpsString = "";
				if (fps >= 0) {
					fpsString = String.format(
							"FPS:%d.%d[vda:%d], Average FPS:%d", fps / 100,
							fps % 100, decTime, fpsTotal / fpsCount / 100);
				}
				tvFps.setText(fpsString);
			}
			String msg = playtime2Display(currTime);
			tvCurrTime.setText(msg);
			tvDtime.setText(playtime2Display(duration));

			// The seek bar works in whole seconds: 95,400 ms becomes progress 95, and the listener
			// multiplies by 1000 again when seeking.
			playerSeekBar.setMax((int) duration / 1000);
			playerSeekBar.setProgress((int) currTime / 1000);

			// Battery and time text is refreshed only while its panel is visible; the setting
			// check then hides the panel if the option was turned off.
			if (mTopMessagePanel.getVisibility() == View.VISIBLE) {
				tvMessage.setText(mBatteryInfo.getTimeAndBattery());
			}
			if(!Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg))
				mTopMessagePanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Seek step in seconds for both seek buttons, replaced in onStart by the setting when that is
	 * positive; static, so every instance shares it.
	 */
	public static int SEEK_INTERVAL_MIN = 84;
	/**
	 * btnSeek seeks forward and any other view seeks back, with the result clamped to 0..duration.
	 * At 30,000 ms with a step of 84, back gives -54,000, which is clamped to 0. Clicks are
	 * ignored while stopped.
	 */
	View.OnClickListener seekOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (playerState != PLAY_STATE_STOP) {
				long currTime = nativeGetCurrTime();
				long duration = nativeGetDurationTime();
				if (v == btnSeek) {
					currTime += SEEK_INTERVAL_MIN * 1000;
				} else {
					currTime -= SEEK_INTERVAL_MIN * 1000;
				}
				if (currTime > duration)
					currTime = duration;
				if (currTime < 0)
					currTime = 0;
				playerSeek(currTime);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate so it is in place for all of the setup that follows.
		CrashHandler.getInstance().install(this);
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which setupUI calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		// Preferences are loaded before any Setting.get, including the showFps value that setupUI
		// reads.
		Setting.loadPrefs(this);
		showFps = Setting.get(Setting.kShowFps, Setting.defaultShowFps);
		
		loadJNILib();
		// loadJNILib calls finish() when the native library fails to load: nothing can play then.
		if (isFinishing())
			return;

		// Without a file path there is nothing to open, so the activity finishes before the UI is
		// built.
		String fileName = getIntent().getStringExtra(EXT_FILE_PATH);
		if (fileName == null) {
			finish();
			return;
		}
		setupUI();
		
		// mSubtitle is set only when subtitles are enabled and a file loads; otherwise it stays
		// null and procTitle does nothing.
		if(Setting.get(Setting.kShowSubtitle, Setting.defaultShowSubtitle))
		{
			SubtitleLoader sub = new SubtitleLoader(this);
			if(sub.loadSubtitleFor(fileName)){
				mSubtitle = sub;
				tvSubtitle.setVisibility(View.VISIBLE);
			}else{
				tvSubtitle.setVisibility(View.GONE);
			}
		}
		else
		{
			tvSubtitle.setVisibility(View.GONE);
		}

		// A negative return means the file could not be opened. The activity then finishes before
		// the wake lock and timer exist, which is why onDestroy checks both for null.
		int ret = nativeOpen(fileName, OS.getSDKVersionNumber());
		if (ret < 0) {
			Toast.makeText(this,
					String.format("can't open %s to play", fileName),
					Toast.LENGTH_SHORT).show();
			Log.d(TAG, "onCreate return ");
			finish();
			return;
		}
		
		// Keeps the screen bright during playback; released in onDestroy.
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
	    		PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
	    		PowerManager.ON_AFTER_RELEASE,
			    "RockPlayer");
	    wakeLock.acquire();
		
		// First tick runs at once, then every 1000 ms on the Timer's own thread; cancelled in
		// onDestroy.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);
		// Either shows the audio dialog or calls streamSelected directly; playback starts only
		// there.
		selectStream();
		if(! FileListActivity.isRegistered())
			mPlayContollerPanel.addView(getAdView(this));
		// This seek takes effect only if streamSelected already ran during selectStream; while the
		// dialog is open the state is still STOP, and streamSelected repeats the seek.
		mStartTime = getIntent().getLongExtra(EXT_START_TIME, 0);
		if (mStartTime > 0){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) { e.printStackTrace(); }
			playerSeek(mStartTime);
		}
		Log.d(TAG, "onCreate end");
	}

	/**
	 * Groups the streams by type, but only the audio count decides the path: more than one opens a
	 * dialog, otherwise streamSelected(null) passes -1. When the native side returns null,
	 * streamSelected is not called from here.
	 */
	private void selectStream() {
		StreamInfo[] streamInfos = nativeGetStreamInfo();
		if(streamInfos!=null){
			HashSet<StreamInfo> audioStream = new HashSet<StreamInfo>();
			HashSet<StreamInfo> videoStream = new HashSet<StreamInfo>();
			HashSet<StreamInfo> subtitleStream = new HashSet<StreamInfo>();
			for (int i=0;i<streamInfos.length;i++) {
				switch(streamInfos[i].type){
				case AUDIO_STREAM: 
					audioStream.add(streamInfos[i]);
				    break;
				case VIDEO_STREAM: 
					videoStream.add(streamInfos[i]);
				    break;
				case SUBTITLE_STREAM: 
					subtitleStream.add(streamInfos[i]);
			    break;
				default:
					Log.d(getClass().getName(), "unkown stream type "+streamInfos[i].type);
				}
			}
			if(audioStream.size()>1){
				StreamSelectDialog ssd = new StreamSelectDialog(this);
				ssd.setAudioStreams(audioStream);
				// Dismiss and cancel both call streamSelected; its STOP check makes any second
				// call return early.
				ssd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						streamSelected((StreamSelectDialog) dialog);
					}
				});
				ssd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						streamSelected((StreamSelectDialog) dialog);
					}
				});
				ssd.show();
			}else{
				streamSelected(null);
			}
		}
	}

	
	
	/**
	 * Passes -1 when no choice was made. Video size is read only after decoding starts, and the
	 * state goes from STOP to PLAY here, so seeks are accepted from this point. Runs once: a
	 * cancelled dialog is dismissed too.
	 */
	protected void streamSelected(StreamSelectDialog streamSelectDialog) {//started decoding after stream selected
		if (playerState != PLAY_STATE_STOP)
			return;
		if(streamSelectDialog!=null){
			nativeSetAudioStream( streamSelectDialog.getAudioIndex());
		}else{
			nativeSetAudioStream(-1);
		}
		//start decoding at native
	    nativeStartDecoding();
		
		// refresh window display
		videoHeight = NativeSurfaceView.getVideoHeight();
		videoWidth = NativeSurfaceView.getVideoWidth();
		// Resizes only when the native side reports positive sizes; otherwise the display-sized
		// layout from setupUI stays.
		if (videoHeight > 0 && videoWidth > 0) {
			mSurfaceView.holder.setFixedSize(videoWidth, videoHeight);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight,
					Gravity.CENTER);
			mSurfaceView.setLayoutParams(lp);
		}
		
	    // start play
	    switchPlayState();
	    // After the stream dialog, onCreate's seek to the start position came while stopped.
	    if (mStartTime > 0)
	    	playerSeek(mStartTime);
		
		//simulate a click on the display mode button to apply the first display mode
		mFullScreenOnClickListener.onClick(btnFullScreen);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start, so a changed seek step applies when the user returns; 0 or less
		// keeps the current step.
		if(Setting.get(Setting.kSeekInterval, Setting.defaultSeekInterval)>0)
			SEEK_INTERVAL_MIN = Setting.get(Setting.kSeekInterval, Setting.defaultSeekInterval);
	}

	/**
	 * Compares strings by reference, so the view changes only when the loader returns a different
	 * object; null clears the text, and Html.fromHtml renders markup in subtitle lines.
	 */
	private void procTitle(long currTime) {
		if( mSubtitle != null ){		
			String text = mSubtitle.subtitleAt(currTime + SUBTITLE_DEFER_TIME);
			if(lastSubtitleText != text ){
				lastSubtitleText = text;
				if(lastSubtitleText!=null)
					tvSubtitle.setText(Html.fromHtml(lastSubtitleText));
				else
					tvSubtitle.setText("");
			}
		
		}
	}

	/**
	 * Runs on the Timer thread; runOnUiThread hands the tick to the main thread, where views may
	 * be touched.
	 */
	private void TimerMethod() {
		runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new TimerTaskListener();


	/**
	 * Converts ms to mm:ss, or to hh:mm:ss from one hour on, dropping the leftover ms. 3,725,000
	 * ms gives 3725 s, h=1, m=2, s=5, so 01:02:05; 95,400 ms gives 01:35.
	 */
	public static String playtime2Display(long time) {
		if (time == 0)
			return "00:00";
		int s = (int) (time / 1000);
		int h = (s / 3600);
		int m = (s % 3600 / 60);
		s = (s % 3600) % 60;
		String msg = h != 0 ? String.format("%02d:%02d:%02d", h, m, s) : String
				.format("%02d:%02d", m, s);
		return msg;
	}

	/**
	 * Any state other than PLAY, including STOP, goes to PLAY. The icon shows what the next press
	 * will do.
	 */
	void switchPlayState() {
		if (playerState != PLAY_STATE_PLAY) {
			nativePlay();
			btnPlay.setImageResource(R.drawable.video_player_control_pause_h);
			playerState = PLAY_STATE_PLAY;
		} else {
			nativePause();
			btnPlay.setImageResource(R.drawable.video_player_control_play_h);
			playerState = PLAY_STATE_PAUSE;
		}
	}

	/**
	 * Showing is immediate; hiding slides the panel down by its own height over PANEL_ANM_TIME,
	 * then mAnmHideListener sets it GONE.
	 */
	void switchPlayContollerPanel() {
		mShownPlayContollerPanel = !mShownPlayContollerPanel;
		if (mShownPlayContollerPanel) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			if(Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg))
				mTopMessagePanel.setVisibility(View.VISIBLE);
			else
				mTopMessagePanel.setVisibility(View.GONE);
		} else {
			TranslateAnimation ai = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1);
			ai.setDuration(PANEL_ANM_TIME);
			ai.setAnimationListener(mAnmHideListener);
			mPlayContollerPanel.startAnimation(ai);
		}
	}

	/**
	 * Static so other activities can add the same 48x48 top image to their own layout; it adds
	 * nothing when registered.
	 */
	public static void addHeader(ViewGroup mainView , Activity context) {
		if(! FileListActivity.isRegistered()){
	    	ImageView ivLog = new ImageView(context);
	        ivLog.setBackgroundDrawable(FileListActivity.rpng);
	        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(48, 48, Gravity.TOP);
	        mainView.addView(ivLog, lp);
    	}
    	
	}
	
	/**
	 * Built once per activity and then reused, with a transparent background and light text.
	 */
	AdView getAdView(Activity activity) {
		if (mAdView != null)
			return mAdView;
		mAdView = new AdView(activity);
		mAdView.setKeywords("moive music video");
		mAdView.setRequestInterval(200);
		mAdView.setBackgroundColor(0x00000000);
		mAdView.setSecondaryTextColor(0xffcccccc);
		mAdView.setPrimaryTextColor(0xffffffff);
		return mAdView;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back stores the result and finishes, then falls through: it is not a volume key, so the
		// method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setPlayerResult();
			finish();
		}
		int streamType = AudioManager.STREAM_MUSIC;
		int direction = 0;
		boolean isVolumeKey = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			isVolumeKey = true;
			direction = AudioManager.ADJUST_RAISE;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			direction = AudioManager.ADJUST_LOWER;
			isVolumeKey = true;
			break;
		default: 
			direction = -1;
			isVolumeKey = false;
		}
		// Volume keys adjust the music stream, show the system volume UI, and return true to
		// consume the key; other keys return false.
		if (isVolumeKey) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.adjustStreamVolume(streamType, direction,
					AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return false;
	}

	/**
	 * Reuses the launching intent, replacing EXT_START_TIME with the current position so the
	 * caller can resume from it.
	 */
	void setPlayerResult() {
		Intent i = getIntent();
		i.putExtra(EXT_START_TIME, nativeGetCurrTime());
		i.putExtra(EXT_TOTAL_TIME, nativeGetDurationTime());
		setResult(RESULT_OK, i);
	}
	/**
	 * Stops mean finishing, so leaving the screen ends playback instead of keeping it in the
	 * background.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		setPlayerResult();
		finish();
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only while playing, so a paused or stopped player is left as it is.
		if (playerState == PLAY_STATE_PLAY)
			switchPlayState();
	}

	/**
	 * Each release is guarded because onCreate may have returned before creating these objects.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(wakeLock!=null)
			wakeLock.release();
		Log.d(TAG, "onDestroy");
		// Null when the native library failed to load or no file was given: nothing was opened.
		if (mSurfaceView != null)
			nativeClose();
		if (mTimer != null)
			mTimer.cancel();
		// Stops and frees the track made by newAudioTrack.
		if (mAudio != null) {
			mAudio.stop();
			mAudio.release();
			mAudio = null;
		}
		if (mTimer != null)
			mTimer.cancel();
		if (mBatteryInfo != null) {
			mBatteryInfo.unregister();
		}
	}


	/**
	 * time is in ms; ignored while stopped.
	 */
	public void playerSeek(final long time) {
		if (playerState != PLAY_STATE_STOP) {
			nativeSeek(time);
			
		}
	}

	public AudioTrack mAudio = null;

	/**
	 * Stops and replaces any earlier track, then builds a 16-bit PCM streaming track on the music
	 * stream: channel 1 gives mono and any other value stereo, with the platform's minimum buffer
	 * size. It plays at once and is kept in mAudio so onDestroy can free it.
	 */
	public AudioTrack newAudioTrack(int samplerate, int channel, int bufsize) {

		if (mAudio != null) {
			mAudio.stop();
			mAudio.release();
			mAudio = null;
		}
		int channelConfig = channel == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO
				: AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		int minBufferSize = AudioTrack.getMinBufferSize(samplerate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		Log.v(TAG, String.format(
				"new AudioTrack rate =%d,channels =%d,bufsize =%d", samplerate,
				channelConfig, minBufferSize));
		mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
				channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
		mAudio.play();
		return mAudio;
	}

	private void setupUI() {
		View mainView = View.inflate(this, R.layout.player, null);
		// setContentView must come before the findViewById calls below, or they would not find the
		// inflated views.
		viewReady(mainView);

		tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);
		tvDtime = (TextView) findViewById(R.id.tvDTime);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		// With fps off, the label is removed and tvFps is null; the timer reads tvFps only when
		// showFps is true.
		if (showFps) {
			tvFps = (TextView) findViewById(R.id.tvFps);
			tvFps.setVisibility(View.VISIBLE);
		}else{
			tvFps = (TextView) findViewById(R.id.tvFps);
			if( tvFps != null){
				tvFps.setVisibility(View.GONE);
				((ViewGroup) mainView).removeView(tvFps);
				tvFps = null;
			}
		}
		btnInfo = (ImageView) findViewById(R.id.BtnInfo);
		flMain = (FrameLayout) findViewById(R.id.FLMain);
		llMid = (LinearLayout) findViewById(R.id.llMid);
		llInfoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
		llMid.setVisibility(View.GONE);
		tvMidCurrentTime = (TextView) findViewById(R.id.tvMidCurrentTime);
		tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);

		SharedPreferences sharep = PreferenceManager.getDefaultSharedPreferences(this);
		//load textsize parameter for Subtitle
		String textSize = sharep.getString(getResources().getString(R.string.setting_key_subtitle_textsize), "14");
		
		if(Integer.parseInt(textSize) <= 100 && Integer.parseInt(textSize) >= 5)
		tvSubtitle.setTextSize(Float.valueOf(textSize));
		
		//load textcolor for subtitle
		String textColor = sharep.getString(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF");//read from setting menu
		tvSubtitle.setTextColor(Color.parseColor(textColor));
		
		// Registered here and unregistered in onDestroy; its text fills the top message panel.
		mBatteryInfo = new BatteryMonitor(this);
		mBatteryInfo.register();

		// A tap anywhere on the main frame shows or hides the controller panel.
		flMain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchPlayContollerPanel();
			}
		});
		addHeader(flMain, this);
		btnInfo.setOnClickListener(new View.OnClickListener() {

			// Media info is read from the native side on the first press and cached; each press
			// toggles the info panel.
			public void onClick(View v) {
				if (mMediaInfo == null)
					mMediaInfo = nativeGetPlayInfo();
				tvInfo.setText(mMediaInfo);
				if (llInfoPanel.getVisibility() == View.GONE)
					llInfoPanel.setVisibility(View.VISIBLE);
				else
					llInfoPanel.setVisibility(View.GONE);
			}
		});

		mSurfaceView = (NativeSurfaceView) findViewById(R.id.swPlay);
		mSurfaceView.setFocusable(true);
		mSurfaceView.setFocusableInTouchMode(true);

		mPlayContollerPanel = (LinearLayout) findViewById(R.id.LLControllerPanel);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		mTopMessagePanel = (LinearLayout) findViewById(R.id.llTopMid);

		btnPlay = (ImageView) findViewById(R.id.BtnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switchPlayState();
			}
		});
		btnSeek = (ImageView) findViewById(R.id.BtnSeek);
		btnSeek.setOnClickListener(seekOnClickListener);

		playerSeekBar = (SeekBar) findViewById(R.id.seek);
		// Dragging only updates the labels and shows the middle time box; the seek to progress
		// times 1000 ms happens once, on release.
		playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int currentprogress = 0;

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentprogress = progress;
				String currText = playtime2Display(progress * 1000);
				tvCurrTime.setText(currText);
				tvMidCurrentTime.setText(currText);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				CMPlayer.this.isPlayerSeekBarTracking = true;
				llMid.setVisibility(View.VISIBLE);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				CMPlayer.this.isPlayerSeekBarTracking = false;
				playerSeek(seekBar.getProgress() * 1000);
				currentprogress = 0;
				llMid.setVisibility(View.GONE);
			}
		});

		btnSeekBack = (ImageView) findViewById(R.id.BtnSeekBack);
		btnSeekBack.setOnClickListener(seekOnClickListener);
		btnFullScreen = (ImageView) findViewById(R.id.BtnFullScreen);
		btnFullScreen.setOnClickListener(mFullScreenOnClickListener);
		// Until streamSelected reads the real video size, the surface and videoWidth/videoHeight
		// hold the display size.
		videoHeight = getWindowManager().getDefaultDisplay().getHeight();
		videoWidth = getWindowManager().getDefaultDisplay().getWidth();
		mSurfaceView.holder.setFixedSize(videoWidth, videoHeight);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, videoHeight,
				Gravity.CENTER);
		mSurfaceView.setLayoutParams(lp);
	}

	private final void viewReady(View view) {
		setContentView(view);
	}
	
	// in unit with milliseconds(ms)
	private native long nativeGetCurrTime();
	public native void nativeStartDecoding();



	/**
	 * Duration in ms, the same unit as nativeGetCurrTime; it is compared with and converted
	 * alongside it.
	 */
	private native long nativeGetDurationTime();
	public native int nativeOpen(String fileName, int sdkversion);
	public native void nativePause();

	
	public native void nativePlay();
	private native void nativeSeek(long time);
	private native void nativeInitAudioBuffer(byte[] ppPCMBuffer);
	public native void nativeSetAudioStream(int  audioStreamIndex);
	public native void nativeSetVideoStream(int videoStreamIndex);
	public native void nativeSetSubtitleStream(int  subtitleStreamIndex);
	public native StreamInfo[] nativeGetStreamInfo();
	public native String nativeGetPlayInfo();

	public native void nativeClose();
	public native String nativeGetFileInfo();


	public native int nativeGetFPS();// with 1/100 float

	/**
	 * Shown as the vda value in the fps line.
	 */
	public native int nativeGetVideoDecAvgTime();

}
