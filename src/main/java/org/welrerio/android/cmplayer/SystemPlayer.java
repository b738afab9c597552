/*
 * Plays one video file with Android's MediaPlayer in a full-screen activity, drawing onto a
 * SurfaceView under a controller panel, seek bar, subtitle line and a time-and-battery line.
 * onCreate reads the path and start time from the intent, wires the controls and starts a
 * one-second timer. The player that actually plays is built only in surfaceCreated, prepared there
 * synchronously, and started from onPrepared, which seeks to the requested start time. Each timer
 * tick, run on the UI thread, polls position and duration to refresh the labels, seek bar and
 * subtitles, while video-size callbacks drive the surface layout through three display modes.
 * Leaving hands the current position and duration back to the caller as the activity result.
 */
package org.welrerio.android.cmplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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

import com.dallevel.rockplayer.android.BatteryMonitor;
import com.dallevel.rockplayer.android.SubtitleLoader;
import com.dallevel.rockplayer.android.unified.R;

import java.util.Timer;
import java.util.TimerTask;

public class SystemPlayer extends Activity implements MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {	
	/**
	 * Created with the activity so that lifecycle and control code always has a player object to
	 * call; surfaceCreated releases it and binds a new one to the surface.
	 */
	public MediaPlayer mSysMp = new MediaPlayer();
	public String strPath = null;
	ImageView btnPlay;
	ImageView btnSeek;
	ImageView btnSeekBack;
	ImageView btnClose;
	SeekBar playerSeekBar;
    private TextView tvCurrTime;		
    private TextView tvMidCurrentTime;

	private TextView tvDtime;	
	private TextView tvInfo;
	private TextView tvFps;
	private LinearLayout llMid;
	private String mCurrentPath;
	
	private SubtitleLoader mSubtitle;
	private TextView tvSubtitle;
	
	TextView  tvMessage;
	LinearLayout mTopMessagePanel;
	private BatteryMonitor mBatteryInfo;
	
	/**
	 * While the user drags the seek bar, the timer tick skips its updates so the thumb and time
	 * labels are not pulled back to the playing position.
	 */
	boolean isPlayerSeekBarTracking = false;
	
	private static final int PLAY_STATE_STOP = 2;
	int playerState = PLAY_STATE_STOP;
	
	/**
	 * Start position in milliseconds taken from the intent; onPrepared seeks to it only when it is
	 * positive.
	 */
	private long mStartTime = 0; 
	
	SurfaceView mSysSufView;
	SurfaceHolder surfaceHolder;
	ImageView btnInfo;
	ImageView btnFullScreen;

	private FrameLayout flMain;
	
	LinearLayout mPlayContollerPanel;
	
	
	
	 /**
	  * Probes a path with a throwaway player prepared synchronously: it returns true whenever
	  * setDataSource and prepare succeed, false if anything in the try throws, and releases the
	  * probe player on every path.
	  */
	 public static boolean checkPlayerSystemMode(String path) {
		 MediaPlayer mSysMp = new MediaPlayer();		 		 
		 try {		
 			mSysMp.setDataSource(path);
			mSysMp.prepare();			
			if (mSysMp.getVideoHeight() > 0) {
				mSysMp.release();
				return true; 
			}
			else {
				mSysMp.release();
				return true;
			}
		} catch (Exception e) {
			mSysMp.release();
		}	
		
		return false;
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// With no path there is nothing to play, so the activity closes before the layout is set
		// and none of the view fields get assigned.
		String fileName = getIntent().getStringExtra(CMPlayer.EXT_FILE_PATH);	
		if (fileName == null) {
			finish();
			return;
		}
		setContentView(R.layout.systemplayer);

		  tvCurrTime = (TextView) findViewById(R.id.tvCurrTime);		 
		  tvDtime = (TextView) findViewById(R.id.tvDTime);
		  tvInfo = (TextView) findViewById(R.id.tvInfo);		 
		  tvFps = (TextView) findViewById(R.id.tvFps);
		  btnInfo = (ImageView) findViewById(R.id.BtnInfo);
		  flMain = (FrameLayout)findViewById(R.id.FLMain);
		  llMid	= (LinearLayout)findViewById(R.id.llMid);
		  llMid.setVisibility(View.GONE);
		  tvMidCurrentTime = (TextView) findViewById(R.id.tvMidCurrentTime);
		  tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
		  
		  SharedPreferences sharep = PreferenceManager.getDefaultSharedPreferences(this);            
		  // Both subtitle settings are stored as strings: the size defaults to "18" and is parsed
		  // to a float for setTextSize, the colour defaults to "#FFFFFF" and is parsed by
		  // Color.parseColor.
		  String textSize = sharep.getString(getResources().getString(R.string.setting_key_subtitle_textsize), "18");		  
		  tvSubtitle.setTextSize(Float.valueOf(textSize));
		  String textColor = sharep.getString(getResources().getString(R.string.setting_key_fontcolor_test), "#FFFFFF");		
		  tvSubtitle.setTextColor(Color.parseColor(textColor));
		  
		  tvMessage = (TextView) findViewById(R.id.tvMessage);
		  mTopMessagePanel = (LinearLayout) findViewById(R.id.llTopMid);
		  
		  mBatteryInfo = new BatteryMonitor(this);
		  mBatteryInfo.register();
		  		  
		  
		  // 读取字幕 
		  if (Setting.get(Setting.kShowSubtitle, Setting.defaultShowSubtitle)) {
			  // mSubtitle is set only when a subtitle is found for the file; otherwise it stays
			  // null and procTitle does nothing on each tick.
			  SubtitleLoader sub = new SubtitleLoader(this);
			  if (sub.loadSubtitleFor(fileName)) {
				  mSubtitle = sub;
				  tvSubtitle.setVisibility(View.VISIBLE);
			  } else {
				  tvSubtitle.setVisibility(View.GONE);
			  }		
		 } else {
			  tvSubtitle.setVisibility(View.GONE);
		 }
		
		  // A tap anywhere in the main frame toggles the controller panel.
		  flMain.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				switchPlayContollerPanel();				
			}
		});
		
		  btnInfo.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
				}
		});
		  
   		 // The path is read again into mCurrentPath, which surfaceCreated hands to the player as
   		 // its data source.
   		 mStartTime = getIntent().getLongExtra(CMPlayer.EXT_START_TIME, 0);
		 mCurrentPath = getIntent().getStringExtra(CMPlayer.EXT_FILE_PATH);
		
		 mSysSufView = (SurfaceView) findViewById(R.id.SurfaceView01);
		 surfaceHolder = mSysSufView.getHolder();
		 // Push buffers is the surface type older Android releases need for video output; the
		 // callback makes surfaceCreated build the player once the surface exists.
		 surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		 surfaceHolder.addCallback(this);
 	    
		mPlayContollerPanel = (LinearLayout) findViewById(R.id.LLControllerPanel);
		btnPlay = (ImageView) findViewById(R.id.BtnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The icon shows the action the next tap will take; a player that is not in a
					// playable state throws IllegalStateException, which is reported with a toast.
					if (mSysMp.isPlaying()) {
						mSysMp.pause();
						btnPlay.setImageResource(R.drawable.video_player_control_play_h);									
					}	else {
						mSysMp.start();						
						btnPlay.setImageResource(R.drawable.video_player_control_pause_h);
					}	
				}catch(IllegalStateException ex) {
					Toast.makeText(SystemPlayer.this, "System Palyer is in IllegalState", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		btnSeek = (ImageView) findViewById(R.id.BtnSeek);
		btnSeek.setOnClickListener(seekOnClickListener);
		
		playerSeekBar = (SeekBar) findViewById(R.id.seek);		
		// The seek bar counts whole seconds, so progress times 1000 gives milliseconds: progress
		// 75 shows as 75,000 ms. The player seeks only when the drag ends, and llMid shows the
		// time mid-screen during the drag.
		playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {					
			private int currentprogress = 0;
							
			public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {				
				currentprogress = progress;				
				String currText = CMPlayer.playtime2Display(progress * 1000);
				tvCurrTime.setText(currText);
				tvMidCurrentTime.setText(currText);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {				
				isPlayerSeekBarTracking = true;	
				llMid.setVisibility(View.VISIBLE);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {																
				isPlayerSeekBarTracking = false;					
				playerSeek(seekBar.getProgress() * 1000);				
				currentprogress = 0;
				llMid.setVisibility(View.GONE);
			}
		});				
		
			
		btnSeekBack = (ImageView) findViewById(R.id.BtnSeekBack);
		btnSeekBack.setOnClickListener(seekOnClickListener);
		
		btnFullScreen = (ImageView) findViewById(R.id.BtnFullScreen);
		btnFullScreen.setOnClickListener(mFullScreenOnClickListener);		
			
		// The timer fires on its own thread, first at once and then every 1000 ms; TimerMethod
		// posts the work to the UI thread because each tick touches views.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);
		
		CMPlayer.addHeader(flMain, this);
	}
	
	/**
	 * Returns 0 whenever the player throws, for example before prepare or after release, so
	 * callers never see the exception; mgetDuration does the same.
	 */
	private int mgetCurrentPosition() {
		int ret = 0;
		try {
			ret = mSysMp.getCurrentPosition();						
		} catch (Exception ex) {
		}	
		return ret;
	}
		
	private int mgetDuration() {
		int ret = 0;
		try {
			ret = mSysMp.getDuration();
		} catch (Exception ex) {			
		}		
		return ret;
	}	
	
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);		
	}
	
	// 定时器程序
	private Runnable Timer_Tick = new Runnable() {
		// Each tick reads position and duration and turns both into labels and seek-bar values. If
		// both reads fail they are 0, so the end check below holds.
		public void run() {
			if (!isPlayerSeekBarTracking) {
				long currentTime = mgetCurrentPosition();
				long totalTime = mgetDuration();

				Log.v("timer", "currentTime=" + currentTime);
				Log.v("timer", "totalTime=" + totalTime);				
				// 显示字幕
				if (Setting.get(Setting.kShowSubtitle, Setting.defaultShowSubtitle)) {
					procTitle(currentTime);
				} else {
					tvSubtitle.setVisibility(View.GONE);
				}
				
				// 结束播放
				if (currentTime  >= totalTime) {
						// isPlaying is guarded because it throws on a released player; isPlay then
						// stays false and the player is not stopped or released a second time.
						boolean isPlay = false;
					try {
						isPlay = mSysMp.isPlaying();
					} catch (Exception ex) {
						
					}
					
					if (isPlay) {
						mSysMp.stop();
						mSysMp.release();
					}
				}						
			
				tvCurrTime.setText(CMPlayer.playtime2Display(currentTime));
				tvDtime.setText(CMPlayer.playtime2Display(totalTime));
								
				// The cast applies before the division, so milliseconds become whole seconds: a
				// duration of 3,600,500 ms gives a maximum of 3600, and a position of 65,400 ms
				// gives progress 65.
				playerSeekBar.setMax((int)totalTime / 1000);
				playerSeekBar.setProgress((int)currentTime / 1000);
			
				// The battery text is refreshed only while the top panel shows, and the panel is
				// forced hidden on every tick while the battery setting is off.
				if (mTopMessagePanel.getVisibility() == View.VISIBLE) {
					tvMessage.setText(mBatteryInfo.getTimeAndBattery());
				}				
				
				if (!Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg)) {
					mTopMessagePanel.setVisibility(View.GONE);
				}					
			}		
		}
	};	
		
	/**
	 * Subtitles are looked up this many milliseconds ahead of the playback position, so each cue
	 * appears early: at 10,000 ms the lookup uses 10,500.
	 */
	public long SUBTITLE_DEFER_TIME = 500;
	private String lastSubtitleText;	
		
	private void procTitle(long currentTime) {
		if (mSubtitle != null) {			
			String text = mSubtitle.subtitleAt(currentTime + SUBTITLE_DEFER_TIME);
			// The view is only updated when subtitleAt returns a different object than last
			// time; a null result clears it.
			if (lastSubtitleText != text) {
				lastSubtitleText = text;
				if (text != null) {
					// Html.fromHtml lets markup inside a subtitle cue render as styled text.
					tvSubtitle.setText(Html.fromHtml(lastSubtitleText));
				} else {
					tvSubtitle.setText("");
				}
			}
		}
	}
	
	/**
	 * Takes milliseconds and casts them to int for seekTo; an IllegalStateException, as before
	 * prepare or after release, is logged and the seek is dropped.
	 */
	public void playerSeek(long seekTime) {
		try {
			mSysMp.seekTo((int) seekTime);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Shared by the forward and back buttons, told apart by view identity. The step is the shared
	 * seek value times 1000 ms, and the target is clamped to 0 through the duration: with a step
	 * of 10 at 5,000 ms, going back gives −5,000, which becomes 0.
	 */
	View.OnClickListener seekOnClickListener = new View.OnClickListener() {		
		public void onClick(View v) {
			int currentPosition = mgetCurrentPosition();
			int totalTime = mgetDuration();
			
			Log.v("hx", "CurrentPosition=" + currentPosition);
			Log.v("hx", "Duration=" + totalTime);
					
			if (v == btnSeek) {
				currentPosition += CMPlayer.SEEK_INTERVAL_MIN *1000;
			} else {
				currentPosition -= CMPlayer.SEEK_INTERVAL_MIN *1000;
			}			

			Log.v("hx", "seek to=" + currentPosition);			
			
			if (currentPosition > totalTime ) {
				currentPosition = totalTime;			 
			} 			
			
			if (currentPosition < 0) {
				currentPosition = 0;
			}
									
			playerSeek(currentPosition);
		}
	};
	
	
	/**
	 * Modes cycle 0, 1, 2, 0 on each press of the display-mode button.
	 */
	private static final int PLAY_DISPLAY_MODE_NORMAL = 0;
	private static final int PLAY_DISPLAY_MODE_FULL_SCREEN = 1;
	private static final int PANEL_ANM_TIME = 500;
	
	private static final int PLAY_DISPLAY_MODE_FILL = 2;
	
	int displayMode = PLAY_DISPLAY_MODE_NORMAL;	 
	View.OnClickListener mFullScreenOnClickListener = new View.OnClickListener() {		
		public void onClick(View v) {			

			// Nothing changes until onVideoSizeChanged has reported a size, which also keeps the
			// ratio below from dividing by zero.
			if(videoWidth <= 0 || videoHeight <= 0) {
				return;
			}
			float ratio = (float)videoWidth / videoHeight;
			displayMode++;
			if (displayMode > PLAY_DISPLAY_MODE_FILL) {
				displayMode = PLAY_DISPLAY_MODE_NORMAL;
			}									
			
			int vheight = getWindowManager().getDefaultDisplay().getHeight();
			int vwidth = getWindowManager().getDefaultDisplay().getWidth();

			
			int img = 0;	
			int surfaceHeight = 0;
			int surfaceWidth = 0;
			
			if (displayMode == PLAY_DISPLAY_MODE_NORMAL) {
				surfaceWidth = videoWidth;
				surfaceHeight = videoHeight;				
				img = R.drawable.video_player_ratio_normal;
			} else if (displayMode == PLAY_DISPLAY_MODE_FULL_SCREEN) {
				// Keep-aspect mode fits the video to the display: a 1280×720 video (ratio 1.778)
				// on an 800×480 display gives vvwidth 853 and vvheight 450; 800 is not greater
				// than 853, so the surface becomes 800×450.
				int vvwidth = (int)(vheight * ratio);
				int vvheight = (int)(vwidth / ratio);
				
				if (vwidth > vvwidth ) {
					surfaceWidth = vvwidth;
					surfaceHeight = vheight;
				} else {
					surfaceWidth = vwidth;
					surfaceHeight = vvheight;
				}				
				img = R.drawable.video_player_ratio_keepaspect;
			} else {
				// Fill mode takes the whole display whatever the video's aspect ratio.
				surfaceWidth = vwidth;
				surfaceHeight = vheight;				
				img = R.drawable.video_player_ratio_overlookaspect;
			}	
			btnFullScreen.setImageResource(img);

			// Height comes first in this call; normal mode passes the native video size, which
			// setSurfaceVideoSize shrinks only when it does not fit the display.
			setSurfaceVideoSize(surfaceHeight, surfaceWidth);	
		}
	};	
		
	/**
	 * The panel starts visible. The flag flips at once on each toggle, but a hidden panel stays on
	 * screen until its slide-out animation ends.
	 */
	boolean mShownPlayContollerPanel = true;
	Timer mTimer;	
	
    private static final int ANM_HIDE_TIME = 8;
    
	private static final int MSG_ID_HIDE_CONTROLLPANEL_AUTO	= 0;	
    // 设置显示或隐藏播放控制面板
	void switchPlayContollerPanel() {
		mShownPlayContollerPanel = !mShownPlayContollerPanel;
		if (mShownPlayContollerPanel) {								
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			if (Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg)) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}
		} else {
			// Hiding slides the panel down by its own height over PANEL_ANM_TIME ms, and
			// mAnmHideListener hides it and the top panel when the slide ends; showing above takes
			// effect at once.
			TranslateAnimation ai = 
					new TranslateAnimation(
										Animation.ABSOLUTE,0.0f, 
										Animation.ABSOLUTE, 0.0f,
										Animation.RELATIVE_TO_SELF,0.0f, 
										Animation.RELATIVE_TO_SELF,1.0f);
			ai.setDuration(PANEL_ANM_TIME);
			ai.setAnimationListener(mAnmHideListener);
			mPlayContollerPanel.startAnimation(ai);			
		}
	}
	
	Animation.AnimationListener mAnmShowListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			mPlayContollerPanel.setVisibility(View.VISIBLE);
			if (Setting.get(Setting.kShowBattoryMsg, Setting.defaultShowBattoryMsg)) {
				mTopMessagePanel.setVisibility(View.VISIBLE);
			} else {
				mTopMessagePanel.setVisibility(View.GONE);
			}			
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}			
	};	
	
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
	 * Built during activity construction on the main thread, so its messages run
	 * switchPlayContollerPanel on the UI thread even when sent from HideControllPanelThread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_ID_HIDE_CONTROLLPANEL_AUTO:
				switchPlayContollerPanel();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sleeps ANM_HIDE_TIME seconds (8 s) and then requests a toggle only if the panel is shown at
	 * that moment; one is started on each onStart.
	 */
	public class HideControllPanelThread extends Thread {
		public void run() {
			try {					
				Thread.sleep(ANM_HIDE_TIME * 1000);
				if (mShownPlayContollerPanel) {
					Message msg = new Message();
					msg.what = MSG_ID_HIDE_CONTROLLPANEL_AUTO;
					handler.sendMessage(msg);
				} 													
			} catch (InterruptedException ie) {
				ie.printStackTrace();						
			}
		}
	}; 
	
	
	/**
	 * Request code 9515; the caller's onActivityResult receives the position and duration that
	 * setPlayerResult stores under EXT_START_TIME and EXT_TOTAL_TIME.
	 */
	public static void startPlayer(Activity parent, long startTime, String fileName) {
		Intent intent = new Intent(parent, SystemPlayer.class);
		intent.putExtra(CMPlayer.EXT_START_TIME, startTime);		
		intent.putExtra(CMPlayer.EXT_FILE_PATH, fileName);					
		parent.startActivityForResult(intent, 9515);				
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		// The seek step is shared with CMPlayer; a positive setting replaces it, as there.
		if (Setting.get(Setting.kSeekInterval, Setting.defaultSeekInterval) > 0)
			CMPlayer.SEEK_INTERVAL_MIN = Setting.get(Setting.kSeekInterval, Setting.defaultSeekInterval);
		new HideControllPanelThread().start();
	}
	
	/**
	 * The first size report triggers one press of the display-mode button, moving from normal to
	 * keep-aspect mode.
	 */
	boolean isFirstChangeVideoSize = true;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setPlayerResult();			
			finish();		
		}
		return false;	
		
		
	}
	
	/**
	 * Reuses the launching intent, so the path extra goes back as well; the position is stored
	 * under the start-time key so the caller can resume from it, and both values are 0 when the
	 * player cannot be read.
	 */
	void setPlayerResult() {
		Intent i = getIntent();
		long currentTime = mgetCurrentPosition();
		long totalTime = mgetDuration();
		i.putExtra(CMPlayer.EXT_START_TIME, currentTime);
		i.putExtra(CMPlayer.EXT_TOTAL_TIME, totalTime);		
		setResult(Activity.RESULT_OK, i);  
	}
		
	@Override
	protected void onStop() {
		
		// The activity finishes whenever it stops, so playback never outlives leaving the screen;
		// the result is set first so the position is kept.
		setPlayerResult();
		finish();
		super.onStop();
	}


	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("tag", String.format("surfaceChanged width = %d,height=%d", width, height));		
	}

	public void surfaceCreated(SurfaceHolder holder) {		

		// Each new surface gets a fresh player bound to it; the one before is released.
		mSysMp.release();
		mSysMp = new MediaPlayer();
		mSysMp.setScreenOnWhilePlaying(true);
		mSysMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mSysMp.setDisplay(surfaceHolder);
	  	// Any playback error closes the activity; returning false lets the player treat the error
	  	// as unhandled.
	  	mSysMp.setOnErrorListener( new MediaPlayer.OnErrorListener() {			
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish();
				return false;
			}
		});
		// 结束了
		mSysMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
	 	
		
		// prepare() blocks until ready. On failure the player says so and closes.
		try {
			mSysMp.setDataSource(mCurrentPath);
			mSysMp.prepare();
			// The video-size listener registered here drives the surface layout and the first
			// display-mode change.
			mSysMp.setOnPreparedListener(this);
			mSysMp.setOnVideoSizeChangedListener(this);
			
			
		} catch (Exception e) {
			Log.e("hx", "exception",e);			
			Toast.makeText(this, R.string.toast_msg_nosupport, Toast.LENGTH_LONG).show();
			finish();
		} 
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	/**
	 * Playback starts first and then seeks to the saved position, so a resumed file continues
	 * where the caller left it.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (mStartTime > 0) {
			mSysMp.start();
			playerSeek(mStartTime);					
		} else {
			mSysMp.start();
		}		
		
		
	}

	/**
	 * Does nothing until the video size is known. A requested size larger than the display in
	 * either dimension is refitted keeping the video's aspect: 1920×1080 on an 800×480 display
	 * gives svW 853 and svH 450, so the surface becomes 800×450, centred in the frame.
	 */
	void setSurfaceVideoSize(int height, int width) {		
		if (videoWidth >= 1 && videoHeight >= 1) {
			float videoRatio = (float)videoWidth / videoHeight;
			int windowH = getWindowManager().getDefaultDisplay().getHeight();
			int windowW = getWindowManager().getDefaultDisplay().getWidth();
			
		
			// 保证在屏幕内显示
			if (height > windowH || width > windowW) {	
				int svW = (int)(windowH * videoRatio);
				int svH = (int)(windowW / videoRatio);
				if (windowW > svW) {
					width = svW;
					height = windowH;					
				} else {
					width = windowW;
					height = svH;
				}								
			}
			
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					width,
					height,
					Gravity.CENTER);			
			mSysSufView.setLayoutParams(lp);
		}		
	}
	
	private int videoHeight = 0; 
	private int videoWidth	= 0;		
	
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoHeight = height;
		videoWidth = width;
		
		// Sizes the surface buffers to the video's own pixel dimensions; the layout size set below
		// decides how large it appears on screen.
		surfaceHolder.setFixedSize(width, height);	
		
		if (mSysSufView != null) {
			setSurfaceVideoSize(videoHeight, videoWidth); 
		}
		
		if (isFirstChangeVideoSize) {
			isFirstChangeVideoSize = false;
			mFullScreenOnClickListener.onClick(btnFullScreen);
		}				
		
		Log.v("hx", "surfaceViewW=" + videoWidth);
		Log.v("hx", "surfaceViewH=" + videoHeight);				
	}
	

	@Override
	public void onPause() {		
		super.onPause();
		// the timer tick releases the player when playback reaches its end
		try {
			// IllegalStateException is logged, as when the player is released or never prepared.
			mSysMp.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		try {
			// The player is stopped only if it is playing but always released; cancelling the
			// timer afterwards stops further ticks from touching it.
			if (mSysMp.isPlaying()) {
				mSysMp.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mSysMp.release();
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		Log.e("tag", "SystemPlayer::onDestroy");
		// Null when the activity closed at once for want of a file path.
		if (mBatteryInfo != null)
			mBatteryInfo.unregister();
	}		
 
	public native String nativeGetPlayInfo();
	
}
