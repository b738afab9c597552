/*
 * Browses the storage tree below a configurable root and plays the media files the user picks,
 * remembering a playback position for each file. listFile fills the ExpBaseAdapter with FileItem
 * rows for the current directory. A click on a row either enters a directory or goes through
 * onMovieSelected to openPlayFile, which picks SystemPlayer or CMPlayer and may resume from a
 * stored position. Player results come back in onActivityResult and go into the static
 * mPlayFileHashMap, which is read from a private file in onCreate and written in onDestroy.
 * Registration state (static mKey, registered, userChecked) is set by doUserCheck and controls an
 * extra ad row and the activate menu entry.
 */
package org.welrerio.android.cmplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.dallevel.rockplayer.android.CPUInfo;
import com.dallevel.rockplayer.android.FileHashUtil;
import com.dallevel.rockplayer.android.FileItem;
import com.dallevel.rockplayer.android.PlatformChecker;
import com.dallevel.rockplayer.android.PlayFileInfo;
import com.dallevel.rockplayer.android.RsaUtil;
import com.dallevel.rockplayer.android.unified.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.welrerio.android.register.Register;

public class FileListActivity extends Activity {

	/**
	 * Private app file holding the serialized position map; initHashMap reads it and saveHashMap
	 * overwrites it.
	 */
	private static final String PLAYER_LIST_FILE = "player.ser";
	public static final int MSG_ID_CLEAR_HISTORY = 3;
	/**
	 * Static map from a file's absolute path to its last position and duration. Every instance and
	 * the static openPlayFile share it. updateView reads it for each file row, so initHashMap must
	 * fill it before any row is drawn.
	 */
	static HashMap<String, PlayFileInfo> mPlayFileHashMap;

	/**
	 * Default top of navigation; onCreate replaces it with the kRoot setting. listFile and
	 * onKeyDown compare paths to it by exact string equality.
	 */
	static String ROOT_PATH = "/sdcard";
	private static final String KEY_LAST_PLAYED_PATH = "KEY_LAST_PLAYED_PATH";
	private static final String KEY_LAST_PATH = "KEY_LAST_PATH";

	/**
	 * Ids that onContextItemSelected and onOptionsItemSelected switch on; each is a distinct
	 * offset from Menu.FIRST.
	 */
	static final int MENU_ID_PLAY_WITH_BEGIN = Menu.FIRST + 0;
	static final int MENU_ID_DELETE_FILE = Menu.FIRST + 1;
	static final int MENU_ID_PLAY_LAST_FILE = Menu.FIRST + 2;
	static final int MENU_ID_EXIT = Menu.FIRST + 3;
	static final int MENU_ID_ABOUT = Menu.FIRST + 4;
	static final int MENU_ID_ABOUT_US = Menu.FIRST + 5;
	static final int MENU_ID_PLAY_SAFE_MODE = Menu.FIRST + 6;
	static final int MENU_ID_CLEAR_ALL_PLAYED_HISTORY = Menu.FIRST + 7;
	static final int MENU_ID_ACTIVE = Menu.FIRST + 8;
	static final int MENU_ID_SETTING = Menu.FIRST + 9;

	/**
	 * Verified registration key, or null. Only doUserCheck sets it, and isRegistered reads it.
	 */
	static String mKey;
	ListView lv;
	ExpBaseAdapter ap;
	/**
	 * Directory whose contents the list shows. Row clicks and Back change it, onCreate restores it
	 * from KEY_LAST_PATH, and onStop saves it.
	 */
	private File mCurrentDirectory = new File(ROOT_PATH);

	/**
	 * Extra last row shown while unregistered. It starts as an invisible placeholder from
	 * getAdView and is replaced by an AdView when updateUI finishes.
	 */
	private View mAdView;

	/**
	 * Media extensions, lower case and without the dot. matchType looks them up through
	 * filesKnown, and checkMediaExt scans this array directly.
	 */
	private static final String[] fileEndings = { "avi", "mp3", "rmvb", "dat",
			"rm", "3gp", "wmv", "mp4", "mov", "mkv", "flv", "3gpp", "mpg",
			"mlv", "mpeg", "m2v", "m4v", "divx", "vob", "tp", "ts", "asf",
			"ra", "ram", "hlv", "ogg" };

	private static final HashSet<String> filesKnown = new HashSet<String>();

	static {
		for (String file : fileEndings) {
			filesKnown.add(file);
		}
	}

	/**
	 * Takes the text after the last dot and matches it case-insensitively. "Clip.MKV" gives "mkv"
	 * and matches; "README" has no dot and fails; "a.tar.gz" gives "gz" and fails.
	 */
	private boolean matchType(String fileName) {
		if (fileName.lastIndexOf(".") < 0) {
			return false;
		}
		String fileEnd = fileName.substring(fileName.lastIndexOf(".") + 1);
		return filesKnown.contains(fileEnd.toLowerCase());
	}

	public static final int WAIT_DIALOG_KEY = 1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is the only place the position map is written, so positions gathered by this
		// instance are kept across launches only once it runs.
		saveHashMap(this);
	}

	/* function of IMEI */
	private static boolean userChecked = false;
	/**
	 * Both flags are static, so a check made by one instance holds for the whole process.
	 * registered alone is not enough: isRegistered also needs userChecked and a non-null mKey.
	 */
	private static boolean registered = false;

	/**
	 * @param menu
	 * @param view
	 * @param menuInfo
	 *            createContextMenu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (view == lv) {
			try {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// type 0 is a file
				if (ap.getItemType(info.position) == 0)
				{
					menu.setHeaderTitle(getResources().getString(
							R.string.app_name));
					menu.add(0, MENU_ID_PLAY_WITH_BEGIN, 1, getResources()
							.getString(R.string.play_again))
							.setIcon(R.drawable.ic_menu_restore_video_links);
					menu.add(0, MENU_ID_DELETE_FILE, 1, getResources()
							.getString(R.string.delete_file)).setIcon(
							R.drawable.ic_menu_remove);
					// The alternate-mode entry is labelled with the player that is not the
					// default. onContextItemSelected inverts the same setting, so the label and
					// the action agree.
					if (Setting.get(Setting.kSystemPlayerDefault,
							Setting.defaultSystemPlayerDefault)) {
						menu.add(0, MENU_ID_PLAY_SAFE_MODE, 2, getResources()
								.getString(R.string.play_normal_mode));
					} else {
						menu.add(0, MENU_ID_PLAY_SAFE_MODE, 2, getResources()
								.getString(R.string.play_sys_mode));
					}

				}
			} catch (ClassCastException e) {
				Log.e("tag", "bad menuInfo", e);
			}
		}
	}

	/**
	 * @param item
	 * @return onContextItemSelected
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			// info.position indexes the adapter directly, because item ids equal positions.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			switch (item.getItemId()) {
			// starWithLast is false here, so playback starts at 0 even when a position is saved.
			case MENU_ID_PLAY_WITH_BEGIN: {
				openPlayFile(this, ap.getItem(info.position).mediaKey, false,
						Setting.get(Setting.kSystemPlayerDefault,
								Setting.defaultSystemPlayerDefault));
				break;
			}
			case MENU_ID_DELETE_FILE: {
				File file = new File(ap.getItem(info.position).mediaKey);
				file.delete();
				// Relists the current directory so the deleted file's row goes away.
				listFile(mCurrentDirectory);
				break;
			}
			// Resumes from the saved position using the opposite of the default player choice.
			case MENU_ID_PLAY_SAFE_MODE: {
				openPlayFile(this, ap.getItem(info.position).mediaKey, true,
						!Setting.get(Setting.kSystemPlayerDefault,
								Setting.defaultSystemPlayerDefault));
				break;
			}
			default:
				break;
			}
			// Returns true for every id, including unhandled ones; false only when the menu info
			// is not adapter info.
			return true;
		} catch (ClassCastException e) {
			Log.e(this.getClass().getName(), "bad menuInfo", e);
		}
		return false;
	}

	/**
	 * @param keyCode
	 * @param event
	 * @return onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one level until the path string equals ROOT_PATH. At the root it finishes
		// the activity and still passes the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mCurrentDirectory.getPath().equals(ROOT_PATH)) {
				mCurrentDirectory = mCurrentDirectory.getParentFile();
				listFile(mCurrentDirectory);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// string of IMEI
	String mImei;

	/**
	 * @return getIMEI
	 */
	public String getIMEI() {
		// Returns the telephony device id. If there is none and airplane mode is off, it falls
		// back to the Wi-Fi MAC with a fixed prefix. It returns null when airplane mode is on, or
		// when no MAC is available, in which case a toast is shown first. userCheck and
		// doUserCheck must therefore accept null.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {

			if (android.provider.Settings.System.getInt(getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
				Log.d(this.getClass().getName(), "Airplane mode is on");
				return imei;
			} else {
				// Get MAC if no IMEI and no flight mode
				WifiManager wifiMan = (WifiManager) this
						.getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMan.getConnectionInfo();
				String macAddr = wifiInfo.getMacAddress();

				if (macAddr != null) {
					imei = "JVSVZNP" + macAddr;
				} else {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.cannot_get_device_id),
							Toast.LENGTH_LONG).show();
				}

			}
		}

		Log.v("tag", "IMEI=" + imei);
		return imei;
	}

	public void userCheck() {

		// Reads the device id and the stored key, then runs doUserCheck to set the static
		// registration state. The registration dialog appears only when no key was stored at all;
		// a stored key that fails verification does not bring it up here. Called from onCreate,
		// from the first file pick, and from the activate menu entry.
		final String imei = getIMEI();
		final SharedPreferences shareRegister = getSharedPreferences(
				Setting.SHAREDP_REGISTER_NAME, 0);
		final SharedPreferences.Editor regiterEditor = shareRegister.edit();
		String strKey = shareRegister.getString(
				Setting.SHAREDP_REGISTER_KEYNAME, null);

		// user check when change view
		doUserCheck(imei, strKey);

		if (strKey == null) {

			{
				Resources res = getResources();
				AlertDialog.Builder dialogActive = new AlertDialog.Builder(this);
				dialogActive.setTitle(res.getString(R.string.dialog_message));

				LayoutInflater factory = LayoutInflater.from(this);

				View registerView = factory.inflate(R.layout.dialog_register,
						null);
				TextView tvMsg = (TextView) registerView
						.findViewById(R.id.tvMsg);
				String msg = "";
				// The slow-CPU hint is put in front only on slow CPUs. The combined text is parsed
				// as HTML, and the movement method makes its links clickable.
				if (PlatformChecker.hasSlowCPU()) {
					msg += String
							.format(res
									.getString(R.string.hint_cpu_slow,
											CPUInfo.bogoMIPS));
				}
				
				tvMsg.setText(Html.fromHtml(msg
						+ res.getString(R.string.dialog_instructions)));

				tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

				TextView tvIMEI = (TextView) registerView
						.findViewById(R.id.tvIMEI);
				String imeiMsg = res.getString(R.string.phone_imei) + imei;
				tvIMEI.setText(imeiMsg);

				dialogActive.setView(registerView);

				dialogActive.setPositiveButton(res.getString(R.string.buy),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the purchase URL with the device id appended as the
								// phoneImei query parameter.
								Uri buyUri = Uri.parse(Register.URL_FOR_BUY
										+ "?phoneImei=" + imei);
								Intent buyIntent = new Intent(
										Intent.ACTION_VIEW, buyUri);
								startActivity(buyIntent);
							}

						});

				dialogActive.setNeutralButton(res.getString(R.string.active),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// A null reply means the server could not be reached. A reply that
								// passes RsaUtil.verify is stored as the key, and the activity
								// finishes.
								String registerCodeWeb = Register
										.registerOnServer(imei);
								if (registerCodeWeb == null) {
									showNetDialog(FileListActivity.this);
								} else if (RsaUtil.verify(imei,
										registerCodeWeb)) {
									regiterEditor.putString(
											Setting.SHAREDP_REGISTER_KEYNAME,
											registerCodeWeb);
									regiterEditor.commit();

									Toast.makeText(
											FileListActivity.this,
											FileListActivity.this
													.getResources()
													.getString(
															R.string.active_success),
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(
											FileListActivity.this,
											FileListActivity.this
													.getResources()
													.getString(
															R.string.active_failure),
											Toast.LENGTH_SHORT).show();
								}
							}

						});

				dialogActive.setNegativeButton(
						getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {

							// Back only dismisses the dialog.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				dialogActive.show();

			}
		}

	}

	/**
	 * @param activity
	 * @return getAdView
	 */
	View getAdView(Activity activity) {
		// Created on first use. The first call installs an invisible placeholder and starts
		// updateUI; later calls return that placeholder until updateUI swaps in the AdView.
		if (null != mAdView)
			return mAdView;
		else {
			TextView dumbView = new TextView(activity);
			dumbView.setBackgroundColor(0xFF000000);
			dumbView.setTextColor(0xFFFFFFFF);
			dumbView.setText("AdMob loading ..."); //$NON-NLS-1$
			dumbView.setClickable(false);
			dumbView.setTag("dumb");
			dumbView.setVisibility(View.INVISIBLE);
			mAdView = dumbView;
			updateUI();
			return mAdView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences must load before ROOT_PATH is read, because the root comes from them.
		Setting.loadPrefs(this);
		ROOT_PATH = Setting.get(Setting.kRoot, Setting.defaultRoot);
		mCurrentDirectory = new File(ROOT_PATH);

		PlatformChecker.checkPlatform(this);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Remote url parsing.
		final boolean enableRemoteURL = false;
		if (enableRemoteURL) {
			ll.addView(getLayoutInflater().inflate(
					R.layout.remote_file_chooser, null));

			ll.findViewById(R.id.OpenUrlBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EditText urlEditor = (EditText) v.getRootView()
									.findViewById(R.id.UrlEditor);
							String url = urlEditor.getText().toString();
							onMovieSelected(url);
						}

					});

		}

		setTitle("RockPlayer");

		lv = new ListView(this);

		ll.addView(lv);
		setContentView(ll);

		// Loaded before the adapter exists, because every file row looks up its position in this
		// map.
		initHashMap();

		ap = new ExpBaseAdapter(this);
		lv.setAdapter(ap);
		registerForContextMenu(lv);

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			// Treats id as the position, which holds because getItemId returns the position. ".."
			// goes to the parent. Any other name is appended with a trailing slash, so /sdcard
			// plus Movies gives /sdcard/Movies/.
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// type 1 is a directory
				if (ap.getItemType((int) id) == 1) {
					String name = ap.getItem((int) id).filePath;

					String path;
					if (name.equals("..")) {
						path = mCurrentDirectory.getParent();
					} else {
						path = mCurrentDirectory.getPath() + "/" + name + "/";
					}
					mCurrentDirectory = new File(path);

					listFile(mCurrentDirectory);
				} else if (ap.getItem((int) id) != null) {
					// The first file pick in a process runs userCheck if no check has happened
					// yet.
					if (!isUserChecked())
						userCheck();
					onFileSelected(ap.getItem((int) id));
				}

			}
		};

		// Restores the directory saved by onStop only if it still exists as a directory; otherwise
		// the root stays. The listing itself waits for onResume.
		String lastPath = getLastFilePath();
		if (null != lastPath) {
			File tempDir = new File(lastPath);
			if (tempDir.exists() && tempDir.isDirectory())
				mCurrentDirectory = tempDir;
		}

		lv.setOnItemClickListener(itemClickListener);

		// getFileName may call finish(), but this method still continues and runs userCheck.
		getFileName();

		userCheck();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;
		ProgressDialog progressDialog;

		switch (id) {
		// Indeterminate, cancelable wait dialog; any other id yields null.
		case WAIT_DIALOG_KEY:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(getResources().getString(
					R.string.dialog_message));
			progressDialog.setMessage(getResources().getString(
					R.string.waiting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;

		default:
			dialog = null;
		}

		return dialog;

	}

	/**
	 * Loads the r.png asset into the static rpng drawable, rewinds the stream, and passes its hash
	 * to getMM. getMM ends the activity unless the hash passes its check.
	 */
	private void getFileName() {
		String[] list = new String[0];
		String deviceid = null;

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();

		checked = true;

		for (int i = 0; i < list.length; i++) {
			if (list[i] != null && list[i].equals(deviceid))
				checked = true;
		}

		if (!checked) {
			gotoNext();
		}

		InputStream is = null;
		try {
			is = getAssets().open("r.png");
			rpng = Drawable.createFromStream(is, "r.png");

			// createFromStream consumes the stream, so reset() rewinds it before hashStream reads
			// the same bytes. An IOException here is ignored.
			is.reset();
		} catch (IOException e) {

		}

		String mm = FileHashUtil.hashStream(is);

		try {
			is.close();
		} catch (IOException e) {

		}

		getMM(mm);
	}

	/**
	 * Parses the last six characters of the hash as a decimal integer and keeps only the bits
	 * above the low eight. Values outside 0xb8000..0xb80ff (753,664..753,919) finish the activity.
	 * A hash shorter than six characters, or one with a non-digit tail, leaves i at 0, which also
	 * fails.
	 */
	void getMM(String mm) {
		String m1 = null;
		int i = 0;
		try {
			m1 = mm.substring((mm.length() - 6), mm.length());

			i = Integer.valueOf(m1);
		} catch (Exception e) {
		}

		if (i >> 8 != 0xb80) {
			finish();
		}
	}

	/**
	 * getFileName sets this; gotoNext runs only when it is false.
	 */
	boolean checked;

	/**
	 * Opens a web page in the browser, then finishes this activity.
	 */
	private void gotoNext() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://mediaplayer.example"));
		startActivity(intent);
		finish();
	}

	/**
	 * Public static drawable that getFileName fills from the r.png asset.
	 */
	public static Drawable rpng;

	/**
	 * Lists the current directory<br>
	 * 
	 * @param aDirectory
	 */
	private void listFile(File aDirectory) {
		// A null directory falls back to the root. Every call clears the adapter and refills it
		// from scratch.
		if (aDirectory == null || null == aDirectory.getPath()) {
			aDirectory = new File(ROOT_PATH);
		}
		ap.clearItems();

		// Add ".." to go to parent directory
		if (!aDirectory.getPath().equals(ROOT_PATH)
				&& !ROOT_PATH.startsWith(aDirectory.getPath())
				&& !aDirectory.getPath().equals(File.pathSeparator)) {
			// ".." is left out at the root and at any directory whose path is a string prefix of
			// ROOT_PATH. For example, "/" is left out when the root is /sdcard.
			FileItem fd = new FileItem();
			fd.filePath = "..";
			fd.fileType = 1;
			ap.addItem(fd);
		}
		// When list() returns null (not a directory, or unreadable), only the optional ".." row
		// remains.
		if (aDirectory.list() != null) {
			for (File f : FileHashUtil.listSorted(aDirectory)) {

				// Hidden entries, by file system flag or leading dot, are skipped unless
				// kShowHiddenFile is set. This applies to directories as well as files.
				if (!Setting.get(Setting.kShowHiddenFile,
						Setting.defaultShowHideFile)
						&& (f.isHidden() || f.getName().startsWith("."))) {
					continue;
				}

				if (f.isDirectory()) {
					FileItem fd = new FileItem();
					fd.filePath = f.getName();
					fd.fileType = 1;
					ap.addItem(fd);
				} else {
					FileItem fd = new FileItem();
					fd.filePath = f.getName();
					fd.fileType = 0;
					fd.fileSize = f.length();
					fd.mediaKey = f.getAbsolutePath();

					// With kShowMediaFile on, only files whose extension is in filesKnown are
					// listed; directories are listed either way.
					if (Setting.get(Setting.kShowMediaFile,
							Setting.defaultShowMediaFile)) {
						if (null != fd.filePath && matchType(fd.filePath))
							ap.addItem(fd);
					} else {
						ap.addItem(fd);
					}

				}

			}
		}

		ap.notifyDataSetChanged();
		lv.postInvalidate();
		lv.scrollBy(0, 0);

	}

	/**
	 * Exact lower-case comparison against fileEndings. updateView passes it the value from
	 * FileItem.getExtension.
	 */
	private boolean checkMediaExt(String checkItsEnd) {
		checkItsEnd = checkItsEnd.toLowerCase();
		for (String aEnd : fileEndings) {
			if (checkItsEnd.equals(aEnd))
				return true;
		}
		return false;
	}

	/**
	 * @param caller
	 * @param fullPath
	 * @param starWithLast
	 * @param useSystemPlayer
	 * 
	 */
	public static void openPlayFile(Activity caller, String fullPath,
			boolean starWithLast, boolean useSystemPlayer) {
		// A null path does nothing. With starWithLast, playback begins at the saved mCurrentTime
		// for this path if an entry exists, otherwise at 0.
		if (null != fullPath) {
			long beginTime = 0;

			PlayFileInfo pfi = null;
			if (mPlayFileHashMap != null) {
				pfi = mPlayFileHashMap.get(fullPath);
			}
			if (pfi != null && starWithLast) {
				beginTime = pfi.mCurrentTime;
			}

			boolean needCheckSys = useSystemPlayer;

			// With useSystemPlayer, SystemPlayer is used only if checkPlayerSystemMode accepts the
			// path; otherwise a "not supported" toast appears and nothing plays. Without it,
			// CMPlayer.startPlayer is called.
			if (useSystemPlayer) {
				if (SystemPlayer.checkPlayerSystemMode(fullPath)) {
					SystemPlayer.startPlayer(caller, beginTime, fullPath);
				} else {
					Toast.makeText(
							caller,
							caller.getResources().getString(
									R.string.toast_msg_nosupport),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (needCheckSys && SystemPlayer.checkPlayerSystemMode(fullPath)) {
					SystemPlayer.startPlayer(caller, beginTime, fullPath);
				} else {
					CMPlayer.startPlayer(caller, beginTime, fullPath);
				}
			}

		}
	}

	/**
	 * @param file
	 *            onFileSelected<br>
	 */
	protected void onFileSelected(FileItem file) {
		// Plays the row's absolute path (mediaKey), not its display name.
		onMovieSelected(file.mediaKey);
	}

	/**
	 * @param movie
	 *            onMovieSelected<br>
	 */
	protected void onMovieSelected(final String movie) {
		// With kShowModeSelection on, a dialog asks which player to use, and both buttons resume
		// from the saved position. Otherwise the default player starts at once, also resuming.
		if (Setting.get(Setting.kShowModeSelection,
				Setting.defaultShowModeSelect)) {
			final String showAgain = getResources()
					.getString(R.string.showagain);
			CharSequence cs[] = { showAgain };
			boolean b[] = { false };

			AlertDialog.Builder modedialog = new AlertDialog.Builder(this);
			modedialog.setTitle(getResources().getString(R.string.modeselect));
			modedialog
					.setMultiChoiceItems(
							cs,
							b,
							new DialogInterface.OnMultiChoiceClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									// Each tap flips the stored setting instead of writing
									// isChecked, so two taps restore the original value.
									Setting.set(
											Setting.kShowModeSelection,
											!Setting.get(
													Setting.kShowModeSelection,
													Setting.defaultShowModeSelect));

								}

							});
			modedialog.setPositiveButton(
					getResources().getString(R.string.systemmode_name),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							openPlayFile(FileListActivity.this, movie, true,
									true);
						}
					});

			modedialog.setNeutralButton(
					getResources().getString(R.string.normal_mode),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							openPlayFile(FileListActivity.this, movie, true,
									false);
						}
					});
			modedialog.show();
		} else {
			openPlayFile(this, movie, true,
					Setting.get(Setting.kSystemPlayerDefault,
							Setting.defaultSystemPlayerDefault));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only results with RESULT_OK and an intent are used. A path whose times are both 0 stores
		// no position but is still saved as the last-played path.
		if (resultCode == RESULT_OK && null != data) {

			String path = data.getStringExtra(CMPlayer.EXT_FILE_PATH);
			long currTime = data.getLongExtra(CMPlayer.EXT_START_TIME, 0);
			long durationTime = data.getLongExtra(CMPlayer.EXT_TOTAL_TIME, 0);

			if ((path != null) && !(currTime == 0 && durationTime == 0)) {

				// Example: with duration 60000 and current 56000, 56000 + 5000 = 61000 exceeds
				// 60000, so the saved position becomes 0.
				if (currTime + 5000 > durationTime) { // Restart from the
														// beginning if near the end.
					currTime = 0;
				}

				PlayFileInfo pfi = new PlayFileInfo();
				pfi.mCurrentTime = currTime;
				pfi.mDurationTime = durationTime;
				// Replaces any earlier entry for the same path.
				mPlayFileHashMap.put(path, pfi);

				Log.d("tag", "!!!!!get player info!!!! current=" + currTime
						+ ",durationTime=" + durationTime);
			}

			saveLastPlayedFilePath(path);

			// Redraws the rows so the new [current / duration] text appears.
			refrashListView();
		}
	}

	@Override
	protected void onRestart() {
		mImei = getIMEI();

		super.onRestart();
		if (Setting.get(Setting.kClearHistory, Setting.defaultClearHistory)) {
			// Clears only the in-memory map; the file on disk changes at the next saveHashMap.
			mPlayFileHashMap.clear();
		}
	}

	private void refrashListView() {
		final ExpBaseAdapter sAdapter = (ExpBaseAdapter) lv.getAdapter();
		sAdapter.notifyDataSetChanged();
		lv.invalidate();

	}

	/**
	 * onPrepareOptionsMenu <br>
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is shown. "Play last file" appears only while a
		// last-played path is stored, and "activate" only while isRegistered is false.
		menu.clear();

		if (getLastPlayedFilePath() != null) {
			menu.add(0, MENU_ID_PLAY_LAST_FILE, 0, R.string.play_last_file)
					.setIcon(R.drawable.ic_menu_restore_video_links);
		}
		menu.add(0, MENU_ID_EXIT, 1, R.string.exit).setIcon(
				R.drawable.ic_menu_cancel);

		if (!isRegistered())
			menu.add(0, MENU_ID_ACTIVE, 3, R.string.active).setIcon(
					R.drawable.ic_menu_details);

		menu.add(0, MENU_ID_SETTING, 4, R.string.setting).setIcon(
				R.drawable.ic_menu_setting);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * onOptionsItemSelected<br>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (null == item)
			return false;

		switch (item.getItemId()) {
		case MENU_ID_PLAY_LAST_FILE: {
			openPlayFile(this, getLastPlayedFilePath(), true,
					Setting.get(Setting.kSystemPlayerDefault,
							Setting.defaultSystemPlayerDefault));
			break;
		}
		case MENU_ID_EXIT: {
			finish();
			break;
		}

		case MENU_ID_ACTIVE: {
			userCheck();
			break;
		}

		case MENU_ID_SETTING: {
			final Intent intent = new Intent(this, Setting.class);
			startActivity(intent);
			break;
		}

		default: {

		}
		}
		// Returns true for every item, including unknown ids.
		return true;
	}

	/**
	 * function of initHashMap <br>
	 */
	@SuppressWarnings("unchecked")
	void initHashMap() {
		// Any failure is logged and leaves the static map as it was; this includes a missing file
		// on first launch or stored data that does not deserialize. If the map is still null
		// afterwards, it becomes an empty one.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(PLAYER_LIST_FILE);
			ois = new ObjectInputStream(fis);
			mPlayFileHashMap = (HashMap<String, PlayFileInfo>) ois
					.readObject();
		} catch (Throwable e) {
			Log.e("tag", "", e);
		} finally {
			try {
				if (null != ois)
					ois.close();
				if (null != fis)
					fis.close();
			} catch (IOException e) {
				Log.e("tag", "", e);
			}
		}

		if (mPlayFileHashMap == null)
			mPlayFileHashMap = new HashMap<String, PlayFileInfo>();
	}

	/**
	 * function of saveHashMap<br>
	 */
	public static void saveHashMap(Activity activity) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Overwrites the file with the whole map in private mode; errors are only logged. The
			// closes in finally repeat the close done in try.
			fos = activity.openFileOutput(PLAYER_LIST_FILE, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(mPlayFileHashMap);
			oos.close();
		} catch (Throwable e) {
			Log.e("tag", "", e);
		} finally {
			try {
				if (null != oos)
					oos.close();
				if (null != fos)
					fos.close();
			} catch (IOException e) {
				Log.e("tag", "", e);
			}
		}
	}

	public void showNetDialog(Context context) {
		// The dialog is built on the given context, but its strings come from this activity's
		// resources. Its button only dismisses it.
		AlertDialog.Builder dialogAboutNet = new AlertDialog.Builder(context);

		dialogAboutNet
				.setTitle(getResources().getString(R.string.dialog_message));
		dialogAboutNet.setMessage(getResources().getString(
				R.string.connect_net_failure));
		dialogAboutNet
				.setNeutralButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

		dialogAboutNet.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onCreate reads this back through getLastFilePath.
		saveLastPath();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Preferences are reloaded on every start, so values changed while another activity was in
		// front are read again before the launch counter goes up.
		Setting.loadPrefs(this);

		int launches = Setting.get(Setting.kLaunchCounter,
				Setting.defaultLaunchCounter);
		Setting.set(Setting.kLaunchCounter, launches + 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relists on every resume, so deleted files and changed display settings show up after
		// returning from another screen.
		listFile(mCurrentDirectory);
	}

	/* File Size format <BEGIN> */
	/**
	 * FormatSize<br>
	 * 
	 * @param size
	 * @return formatSize
	 */
	public static String formatSize(long size) {
		// Divides by 1024 at most twice, using integer division. 1,048,575 bytes gives 1023, which
		// stays below 1024, so the result is "1,023K". 5,000,000 gives 4882 and then 4, so the
		// result is "4M". Sizes under 1024 get no suffix, and callers append "B".
		String suffix = null;

		if (size >= 1024) {
			suffix = "K";
			size /= 1024;
			if (size >= 1024) {
				suffix = "M";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Inserts commas every three digits from the right. "1023" has length 4, so the offset is
		// 1, giving "1,023"; the next offset is -2, which stops the loop.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/* EndSize format <END> */

	private void saveLastPlayedFilePath(String path) {
		Setting.getPreference().setPref(KEY_LAST_PLAYED_PATH, path);
	}

	/**
	 * @return getLastPlayedFilePath
	 */
	private String getLastPlayedFilePath() {
		// Returns null when nothing is stored; onPrepareOptionsMenu uses that to hide the
		// play-last entry.
		return (String) Setting.getPreference().getPref(KEY_LAST_PLAYED_PATH,
				(String) null);
	}

	private void saveLastPath() {
		Setting.getPreference().setPref(KEY_LAST_PATH,
				mCurrentDirectory.getPath());
	}

	/**
	 * function of getLastFilePath
	 * 
	 * @return the last file path
	 */
	private String getLastFilePath() {
		return (String) Setting.getPreference().getPref(KEY_LAST_PATH, (String) null);
	}

	private final void updateUI() {
		// The background step sends three GET requests to the ad hosts and ignores their failures.
		// onPostExecute then runs on the UI thread: it builds the AdView from the returned
		// activity, stores it in mAdView, and notifies the adapter so the last row redraws with
		// it.
		new AsyncTask<Activity, Integer, Activity>() {

			@Override
			protected void onPostExecute(Activity result) {
				AdView adView = new AdView(result);
				// set the keywords which in this app
				adView.setKeywords("moive music video");
				adView.setRequestInterval(10);
				// Set the primary ad background color
				adView.setBackgroundColor(0xFF000000);
				// Set the Secondary Ad text color
				adView.setSecondaryTextColor(0xFFCCCCCC);
				// Set the primary Ad text color
				adView.setPrimaryTextColor(0xFFFFFFFF);

				mAdView = adView;
				ap.notifyDataSetChanged();
			}

			@Override
			protected Activity doInBackground(Activity... params) {
				// Hit the ad servers
				HttpClient hc = new DefaultHttpClient();
				HttpGet apiRequest = new HttpGet("http://api.admob.com/"); //$NON-NLS-1$
				try {
					hc.execute(apiRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpGet mmRequest = new HttpGet("http://mm.admob.com/"); //$NON-NLS-1$
				try {
					hc.execute(mmRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpGet rRequest = new HttpGet("http://r.admob.com/"); //$NON-NLS-1$
				try {
					hc.execute(rRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params[0];
			}
		}.execute(this);
	}

	/**
	 * function of ExpBaseAdapter
	 * 
	 */
	private class ExpBaseAdapter extends BaseAdapter {

		/**
		 * Rows in display order. The ad row is not stored here; it sits at index size().
		 */
		private Vector<FileItem> mItems = new Vector<FileItem>();

		/**
		 * @param context
		 */
		public ExpBaseAdapter(Context context) {
		}

		/**
		 * add Item
		 * 
		 * @param it
		 */
		public void addItem(FileItem it) {
			mItems.add(it);
		}

		/**
		 * function of get Item
		 * 
		 * @param it
		 * @return Item
		 */
		public FileItem getItem(int it) {
			// Positions at or past size(), including the ad row, return null instead of throwing.
			return it >= mItems.size() ? null : mItems.elementAt(it);
		}

		/**
		 * function of get Count
		 * 
		 * @return Count
		 */
		public int getCount() {
			// Adds one row while unregistered, and getView fills it with the ad view. For example,
			// 5 listed entries give 6 rows.
			return isRegistered() ? mItems.size() : mItems.size() + 1;
		}

		/**
		 * function of get ItemId
		 * 
		 * @return ItemId
		 */
		public long getItemId(int position) {
			return position;
		}

		LayoutInflater inflater = getLayoutInflater();

		/**
		 * function of get ItemType
		 * 
		 * @return Item
		 */
		public int getItemType(int position) {
			// -1 for the ad row, which holds no file
			return getItem(position) == null ? -1 : getItem(position).fileType;
		}

		/**
		 * function of clear Items<br>
		 */
		public void clearItems() {
			mItems.clear();
		}

		/**
		 * Fills one freshly inflated row. Directories get a folder icon and no size line. Files
		 * get an icon chosen by whether the extension is media, a size such as "4MB", and playback
		 * text when the map has an entry for their path.
		 */
		private void updateView(View layout, FileItem item) {

			if (null != item) {
				TextView name = (TextView) layout.findViewById(R.id.tvFileName);
				TextView tvTime = (TextView) layout.findViewById(R.id.tvTime);

				TextView tvExt = (TextView) layout.findViewById(R.id.tvExt);
				ImageView ivImg = (ImageView) layout
						.findViewById(R.id.ivImage);
				LinearLayout llFileInfo = (LinearLayout) layout
						.findViewById(R.id.llFileInfo);

				String size = null;
				TextView tvFileSize = (TextView) layout
						.findViewById(R.id.tvFileSize);

				if (item.fileType == 1) {
					ivImg.setImageResource(R.drawable.file);
					tvExt.setVisibility(View.GONE);
					llFileInfo.setVisibility(View.GONE);
					name.setText(item.filePath);
				} else if (item.fileType == 0) {// is FILE
					String fileExt = item.getExtension();

					// FILETYPE
					if (!checkMediaExt(fileExt)) {
						name.setText(item.filePath);
						tvExt.setVisibility(View.GONE);
						ivImg.setImageResource(R.drawable.file1png);
					} else {// MEDIATYPE
						ivImg.setImageResource(R.drawable.movie_icon);
						tvExt.setText(fileExt.toLowerCase());
						// Full names are shown when the extension setting is on. Otherwise
						// getBaseName() is used.
						if (Setting.get(Setting.kShowFileExtension,
								Setting.defaultShowFileExtension))
							name.setText(item.filePath);
						else
							name.setText(item.getBaseName());
					}

					// FILESIZE
					size = FileListActivity.formatSize(item.fileSize);
					tvFileSize.setText(size + "B");

					PlayFileInfo pfi = mPlayFileHashMap.get(item.mediaKey);

					if (null == pfi) {
						tvTime.setVisibility(View.GONE);
					} else if (!(pfi.mCurrentTime <= 0 && pfi.mDurationTime <= 0)) {
						tvTime.setText(String.format("  [%s / %s]",
								CMPlayer.playtime2Display(pfi.mCurrentTime),
								CMPlayer.playtime2Display(pfi.mDurationTime)));
					}

				}

			}

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;

			// A new row is inflated on every call, so no visibility or text set for an earlier row
			// carries over.
			layout = inflater.inflate(R.layout.fileitem, null);

			View row = null;
			// The position just past the stored items is the ad row. It exists only when getCount
			// adds it.
			if (position == mItems.size()) {
				row = getAdView(FileListActivity.this);

			} else {
				updateView(layout, getItem(position));
				row = layout;
			}

			return row;
		}

	}

	public static final int MSG_SHOW_NET_DIALOG = 2;

	private void doUserCheck(final String imei, String strKey) {
		// Clears mKey first. A stored key counts as registered if RsaUtil.verify accepts it for
		// this id, or if the id is null while airplane mode is on; otherwise the key is dropped
		// and registered is cleared. With no stored key, mKey stays null, so isRegistered is
		// false. userChecked becomes true in every case.
		mKey = null;
		if (strKey != null) {
			if (RsaUtil.verify(imei, strKey)) {
				registered = true;
			} else {
				if ( imei == null
						&& android.provider.Settings.System.getInt(
								getContentResolver(),
								Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
					registered = true;
				} else {
					strKey = null;
					registered = false;
				}
			}

			mKey = strKey;
		}

		userChecked = true;
	}

	private boolean isUserChecked() {
		return userChecked;
	}

	public static boolean isRegistered() {

		// Needs a completed check, a kept key, and the registered flag; it is false until
		// doUserCheck has run.
		return userChecked ? (mKey != null) && registered : false;
	}

	public static void setRegistered(boolean val) {
		// Changes only the flag; isRegistered still needs userChecked and a non-null mKey.
		registered = val;
	}

}
