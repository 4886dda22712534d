/*
 * Lets the user pick which home app to launch while this package stays the system's preferred
 * home, and shows that pick next to the list of candidates. Each resume runs LoadAppsTask in the
 * background: it fills mAppsList with launcher activities, then appends home-category activities,
 * and records the system's current default home in mDefaultHomeApp. When the task finishes,
 * mHandler binds the list, the click listener and the home header on the UI thread. Shared
 * preferences hold the enabled flag, the chosen home package and class, and the home package seen
 * at the last pause; the static helpers read and write them.
 */
package com.bh.android.TargetHomeLauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity is its own list click listener; bindButtons registers it once the list has loaded.
 */
public class TargetHomeConfigure extends Activity implements AdapterView.OnItemClickListener {

	// for logcat
	private static final String LOG_TAG = "BH_TargetHomeLauncher";
	// for debug
	public static final boolean DBG = false;

	/**
	 * Prefix for the package-name extra that the SDK-4-and-lower settings screen reads in
	 * showAppInfoDetail.
	 */
	public static final String APP_PKG_PREFIX = "com.android.settings.";
	public static final String EXTRA_KEY_APP_PKG_NAME_1_6 = APP_PKG_PREFIX + "ApplicationPkgName";
	// extra key for SDK levels 5 to 8.
	private static final String EXTRA_KEY_APP_PKG_NAME = "pkg";
	/**
	 * The value is not read anywhere in this class.
	 */
	private static final int MAX_RECENT_TASKS = 25;

	/**
	 * Preference keys: the enabled flag, the home package seen at the last pause, and the chosen
	 * home's package and class.
	 */
	public static final String TARGET_HOME_LAUNCHER_KEY = "target_home_launcher_key";
	public static final String PRE_HOME_APP_PKG_KEY = "pre_home_pkg_key";
	public static final String DEFAULT_HOME_APP_PKG_KEY = "default_home_pkg_key";
	public static final String DEFAULT_HOME_APP_CLS_KEY = "default_home_class_key";

	// option menu item ids.
	private static int MENU_ITEM_BASE_INDEX = 0;
	/**
	 * Static initializers run in textual order, so the post-increments give 0, 1, 2 and 3 to these
	 * four ids.
	 */
	private static final int MENU_ITEM_VIEW_MORE_APPS = MENU_ITEM_BASE_INDEX++;
	private static final int MENU_ITEM_ABOUT = MENU_ITEM_BASE_INDEX++;
	private static final int MENU_ITEM_HOME_MENU = MENU_ITEM_BASE_INDEX++;
	private static final int MENU_ITEM_RESET = MENU_ITEM_BASE_INDEX++;

	// for async-task.
	private static final int WM_LOAD_APPS_COMPLETE = 1001;
	/**
	 * The two flash messages toggle the home header's background; flashCursorTask sends them with
	 * sleeps between.
	 */
	private static final int WM_FLASH_ITEM_YELLOW = 1002;
	private static final int WM_FLASH_ITEM_WHITE = 1003;
	private static final int WM_LOADING_APP_START = 1004;
	/**
	 * The value is not read anywhere in this class.
	 */
	public static int mLoadingAppsCounter = 0;

	/**
	 * Created on the activity's thread, so the background tasks post here to touch views, never
	 * touching them directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On load-complete, the adapter must be bound before bindButtons, because bindButtons
			// uses the mlistOfAllApps that bindApplications just looked up.
			switch (msg.what) {
			case WM_LOAD_APPS_COMPLETE:
				showNowLoading(false);
				bindApplications();
				bindButtons();
				bindHomeApp();

				// hide progress bar.
				setProgressBarIndeterminateVisibility(false);
				break;
			case WM_FLASH_ITEM_YELLOW:
				findViewById(R.id.home_app).setBackgroundColor(Color.YELLOW);
				break;
			case WM_FLASH_ITEM_WHITE:
				findViewById(R.id.home_app).setBackgroundColor(Color.WHITE);
				break;
			// Sent by readToLoadApps before each load starts, so the loading area is shown again
			// when a reload follows a reset.
			case WM_LOADING_APP_START:
				showNowLoading(true);
				// show progress bar.
				setProgressBarIndeterminateVisibility(true);
				break;
			}
		}
	};

	/**
	 * Set in onCreate; the background task and dialog callbacks use it as the activity context.
	 */
	private Context mContext = null;
	private PackageManager mPkgMgr = null;
	private ListView mlistOfAllApps = null;
	private ApplicationsAdapter mApplicationsAdapter = null;
	ImageView homeImg = null;
	TextView homeAppVer = null;
	TextView homeAppTitle = null;
	/**
	 * Filled by the load task; loadApplications starts a new list each time, so the adapter bound
	 * to the last one keeps reading an unchanged list until the next bind.
	 */
	private ArrayList<ApplicationInfo> mAppsList = null;

	private static ApplicationInfo applicationInfo = new ApplicationInfo();
	/**
	 * Replaced by LoadHomeApps on each load and filled only when a home-category package has
	 * preferred activities; otherwise its fields stay null.
	 */
	DefaultHomeHolder mDefaultHomeApp = new DefaultHomeHolder();

	private ProgressDialog mDialog = null;
	private boolean mNeedFirstSearch = true;

	private void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Each onResume reloads the lists, so onCreate only sets up the window.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BHAppUtility.getSoftwareVersion(this);
		setContext(this);
		mPkgMgr = getPackageManager();
		// make it to a progress bar style window.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(true);
		setContentView(R.layout.target_home_configure);

	}

	/**
	 * Toggles the loading area between VISIBLE and INVISIBLE; INVISIBLE keeps its space in the
	 * layout.
	 */
	private void showNowLoading(boolean show) {
		View displayLoading = findViewById(R.id.process_area);
		if (show) {
			displayLoading.setVisibility(View.VISIBLE);
		} else {
			displayLoading.setVisibility(View.INVISIBLE);
		}
	}

	// check target home application is whether current default launcher.
	private void checkFunctionEnabled() {
		// Keeps the stored flag in step with whether this package has preferred activities. On a
		// change to enabled, setFunctionEnabled posts the ongoing notification. On a change to
		// disabled, the user gets a toast and the stored target is cleared.
		if (isDefaultHomeApp(this, getPackageName())) {
			if (!isFunctionEnabled(this)) {
				setFunctionEnabled(this, true);
			}
		} else {
			if (isFunctionEnabled(this)) {
				Toast.makeText(this, R.string.indicator_off, Toast.LENGTH_SHORT).show();
				setFunctionEnabled(this, false);
			}

		}
	}

	/**
	 * Re-checks on every resume because the user may have changed the default home in the system
	 * chooser or in settings while away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkFunctionEnabled();
		readToLoadApps();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Records the default home seen now; the next load flashes the header only if the default
		// home has changed since this point.
		setPreHomeApp(this, mDefaultHomeApp.pkgName);
		mNeedFirstSearch = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each call starts a new LoadAppsTask; nothing cancels a load that is still running.
	 */
	private void readToLoadApps() {
		mHandler.sendEmptyMessage(WM_LOADING_APP_START);
		new LoadAppsTask().execute();
	}

	private void sleep(long t) {
		try {
			Thread.sleep(t);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over the shared list each time, then moves the selection back to the
	 * top.
	 */
	private void bindApplications() {
		mlistOfAllApps = findViewById(R.id.list_all_apps);

		if (null == mAppsList) {
			Log.e(LOG_TAG, "mAppsList is null object");
		}

		mApplicationsAdapter = new ApplicationsAdapter(this, mAppsList);

		if (null == mlistOfAllApps) {
			Log.e(LOG_TAG, "mlistOfAllApps is null object");
		} else {
			mlistOfAllApps.setAdapter(mApplicationsAdapter);
			// set cursor to first entry.
			mlistOfAllApps.setSelection(0);
		}
	}

	private void bindHomeApp() {
		homeImg = findViewById(R.id.home_app_icon);
		homeAppVer = findViewById(R.id.home_app_version);
		homeAppTitle = findViewById(R.id.home_app_name);

		// Shows the system's default home when no target is stored or this package is not the
		// preferred home. Otherwise it shows the target stored in preferences.
		if (TextUtils.isEmpty(getDefaultHomeAppPkgName(this)) || !isDefaultHomeApp(this, getPackageName())) {
			homeImg.setImageDrawable(mDefaultHomeApp.appIcon);
			homeAppTitle.setText(mDefaultHomeApp.textAppName);
			if (TextUtils.isEmpty(mDefaultHomeApp.textVersion)) {
				homeAppVer.setText("");
			} else {
				homeAppVer.setText("v" + mDefaultHomeApp.textVersion);
			}
		} else {
			bindTargetHomeApp();
		}

	}

	public static Drawable getAppDrawable(Context context) {
		return null;
	}

	// show icon, label and version of the home application chosen in this launcher.
	private void bindTargetHomeApp() {
		// 1. getting default home application name.
		String target_home_pkg = getDefaultHomeAppPkgName(this);
		// Looks up the stored package by name; the package and application records give the
		// version, icon and label.
		PackageInfo p_info = null;
		android.content.pm.ApplicationInfo a_info = null;
		try {
			p_info = mPkgMgr.getPackageInfo(target_home_pkg, 0);
			a_info = mPkgMgr.getApplicationInfo(target_home_pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// the stored target is no longer installed, so the header is left blank.
			homeImg.setImageDrawable(null);
			homeAppTitle.setText("");
			homeAppVer.setText("");
			return;
		}

		// 2. icon and label.
		if (null != mPkgMgr.getApplicationIcon(a_info)) {
			homeImg.setImageDrawable(mPkgMgr.getApplicationIcon(a_info));
		}
		if (null != a_info.loadLabel(mPkgMgr)) {
			homeAppTitle.setText(a_info.loadLabel(mPkgMgr));
		}
		// 3. version.
		if (null != p_info.versionName) {
			homeAppVer.setText("v" + p_info.versionName);
		}
	}

	/**
	 * Must run after bindApplications, which sets mlistOfAllApps.
	 */
	private void bindButtons() {
		mlistOfAllApps.setOnItemClickListener(this);
	}

	/**
	 * Writes the flag first, then applies its side effect. Enabling posts the ongoing
	 * notification. Disabling cancels it, drops this package's preferred activities so it stops
	 * being the default home, and blanks the stored target.
	 */
	public static void setFunctionEnabled(Context context, boolean enabled) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = shared_pref.edit();
		editor.putBoolean(TARGET_HOME_LAUNCHER_KEY, enabled);
		// TODO: check returned value.
		editor.commit();

		if (enabled) {
			setMood(context, R.drawable.icon_48x48, R.string.indicator_on, true);
		} else {
			// Cancels by the same id, R.layout.target_home_configure, that setMood uses to post.
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.layout.target_home_configure);

			// clear preferred setup if home application is not default launcher.
			context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
			setDefaultHomeApp(context, "", "");
		}
	}

	/**
	 * Defaults to false when the flag has never been written.
	 */
	public static boolean isFunctionEnabled(Context context) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		return shared_pref.getBoolean(TARGET_HOME_LAUNCHER_KEY, false);
	}

	/**
	 * May store null when no default home was found, because mDefaultHomeApp.pkgName is then null.
	 */
	public static void setPreHomeApp(Context context, String name) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = shared_pref.edit();
		editor.putString(PRE_HOME_APP_PKG_KEY, name);
		// TODO: check returned value.
		editor.commit();
	}

	/**
	 * Returns an empty string when nothing is stored, so callers can call equals on the result.
	 */
	public static String getPreHomeAppPkgName(Context context) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		return shared_pref.getString(PRE_HOME_APP_PKG_KEY, "");
	}

	/**
	 * Both names are written in one commit; passing two empty strings, as setFunctionEnabled does,
	 * counts as no target.
	 */
	public static void setDefaultHomeApp(Context context, String pkg_name, String class_name) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = shared_pref.edit();
		editor.putString(DEFAULT_HOME_APP_PKG_KEY, pkg_name);
		editor.putString(DEFAULT_HOME_APP_CLS_KEY, class_name);
		editor.commit();
	}

	/**
	 * Empty when no target has been chosen; bindHomeApp treats empty as unset.
	 */
	public static String getDefaultHomeAppPkgName(Context context) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		return shared_pref.getString(DEFAULT_HOME_APP_PKG_KEY, "");
	}

	public static String getDefaultHomeAppClassName(Context context) {
		SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(context);
		return shared_pref.getString(DEFAULT_HOME_APP_CLS_KEY, "");
	}

	/**
	 * Opens the system app-details screen for a package, picking the request form by SDK level.
	 */
	private void showAppInfoDetail(String package_name) {
		// Reads the SDK level from the system property ro.build.version.sdk. Levels up to 4 pass
		// the package name under the prefixed extra key. Levels 9 and up use the details action
		// with a package URI. For example, level 7 falls to the last branch and passes it under
		// "pkg".
		int sdk_level = Integer.parseInt(SystemProperties.get("ro.build.version.sdk"));
		if (sdk_level <= Build.VERSION_CODES.DONUT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(EXTRA_KEY_APP_PKG_NAME_1_6, package_name);
			mContext.startActivity(intent);

		} else if (sdk_level >= Build.VERSION_CODES.GINGERBREAD) {
			// A URI such as "package:com.example" carries the package name for the level-9 details
			// action.
			String scheme = "package";
			Uri packageUri = Uri.parse(scheme + ":" + package_name);
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
			intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			mContext.startActivity(intent);

		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(EXTRA_KEY_APP_PKG_NAME, package_name);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Runs the whole load off the UI thread and reports back only through mHandler.
	 */
	public class LoadAppsTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Launcher apps come first and are sorted. Home apps are then appended unsorted, so
			// they always follow the launcher apps in the list.
			loadApplications(true, mContext);
			LoadHomeApps(true);

			// Flashes only when a default home was found, it is not this package, and it differs
			// from the one recorded at the last pause, so each new default is flashed once.
			if (!mContext.getPackageName().equals(mDefaultHomeApp.pkgName)
					&& !getPreHomeAppPkgName(mContext).equals(mDefaultHomeApp.pkgName)
					&& !TextUtils.isEmpty(mDefaultHomeApp.pkgName)) {
				new flashCursorTask().execute();
			}
			// Sent last, so the list is bound only after both loads have filled mAppsList.
			mHandler.sendEmptyMessage(WM_LOAD_APPS_COMPLETE);
			return null;
		}
	}

	// flash new home app.
	public class flashCursorTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Yellow for 500 ms, white for 200 ms, yellow for 200 ms, then white; the header always
		 * ends white.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			mHandler.sendEmptyMessage(WM_FLASH_ITEM_YELLOW);
			sleep(500);
			mHandler.sendEmptyMessage(WM_FLASH_ITEM_WHITE);
			sleep(200);
			mHandler.sendEmptyMessage(WM_FLASH_ITEM_YELLOW);
			sleep(200);
			mHandler.sendEmptyMessage(WM_FLASH_ITEM_WHITE);
			return null;
		}
	}

	/**
	 * The action depends on whether this package has preferred activities.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isDefaultHomeApp(mContext, mContext.getPackageName())) {
			// If no other default home was found, the OK button opens the home chooser. If another
			// app is the default, OK opens its app-details screen, where the user can clear its
			// defaults.
			if (TextUtils.isEmpty(mDefaultHomeApp.pkgName)) {
				// show setup target launcher as default home job.
				new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(android.R.string.dialog_alert_title).setMessage(R.string.dialog_msg_notify_setup_default)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								showHomeMenu();
							}
						}).setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// do nothing
								dialog.dismiss();
							}
						}).show();

			} else {
				// popup info application detail.
				new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(android.R.string.dialog_alert_title).setMessage(R.string.dialog_msg_notify_clear_default)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								showAppInfoDetail(mDefaultHomeApp.pkgName);
							}
						}).setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// do nothing
								dialog.dismiss();
							}
						}).show();
			}
		} else {
			// Launcher entries carry an intent with a component, but home entries set only pkgName
			// and className, so each name is read from whichever is present.
			ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
			// home app entries carry no intent, only package and class names.
			String pkg_name = null;
			if (app.intent != null) {
				pkg_name = app.intent.getComponent().getPackageName();
			} else {
				pkg_name = app.pkgName.toString();
			}
			String class_name = null;
			if (null != app.intent) {
				class_name = app.intent.getComponent().getClassName();
			} else {
				class_name = app.className.toString();
			}

			// Stores the pick, flashes the header and rebinds it right away; no reload is needed.
			setDefaultHomeApp(mContext, pkg_name, class_name);
			new flashCursorTask().execute();
			bindHomeApp();
		}
	}

	/**
	 * Returns true if the package has any preferred activity at all, not only one for the home
	 * category.
	 */
	public static boolean isDefaultHomeApp(Context context, String my_pkg_name) {
		android.content.pm.PackageManager pm = context.getPackageManager();
		boolean ret = false;
		List<IntentFilter> intent_filter_list = new ArrayList<IntentFilter>();
		List<ComponentName> intent_list = new ArrayList<ComponentName>();
		// Fills the two lists in place with the package's preferred filters and components; only
		// the filter count is used.
		pm.getPreferredActivities(intent_filter_list, intent_list, my_pkg_name);
		if (intent_filter_list.size() > 0) {
			// the package has preferred activities, so it is the default home.
			ret = true;
		}

		return ret;
	}

	/**
	 * Queries every activity that handles the home intent and appends one entry per activity to
	 * mAppsList. The one whose package has preferred activities is copied into mDefaultHomeApp.
	 */
	private void LoadHomeApps(boolean need_load) {
		if (need_load) {
			// first scan all home applications.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> apps = mPkgMgr.queryIntentActivities(mainIntent, 0);
			// Resets the holder first, so a default home that has gone away does not stay shown
			// from an earlier load.
			cleanHomeAppInfo();
			if (apps != null) {
				final int count = apps.size();

				for (int i = 0; i < count; i++) {
					ResolveInfo info = apps.get(i);
					String pkg_name = info.activityInfo.applicationInfo.packageName;

					ApplicationInfo application = new ApplicationInfo();
					PackageInfo p_info = null;
					try {
						p_info = getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
						application.version = p_info.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					application.title = info.loadLabel(mPkgMgr);
					application.icon = info.activityInfo.loadIcon(mPkgMgr);
					application.pkgName = pkg_name;
					application.className = info.activityInfo.name;

					// If more than one home package has preferred activities, the last one in the
					// query order is kept.
					if (isDefaultHomeApp(this, pkg_name)) {
						makeCloneOfHomeAppInfo(application);
					}
					mAppsList.add(application);
				}
			}
		}
	}

	/**
	 * Gives a fresh holder with all fields null, which the empty checks elsewhere treat as no
	 * default home.
	 */
	private void cleanHomeAppInfo() {
		mDefaultHomeApp = new DefaultHomeHolder();
	}

	/**
	 * Copies the fields into the holder; the icon Drawable is shared with the list entry, not
	 * duplicated.
	 */
	private void makeCloneOfHomeAppInfo(ApplicationInfo application) {
		mDefaultHomeApp.appIcon = application.icon;
		mDefaultHomeApp.className = application.className.toString();
		mDefaultHomeApp.pkgName = application.pkgName.toString();
		mDefaultHomeApp.textAppName = application.title.toString();
		mDefaultHomeApp.textVersion = application.version;
	}

	/**
	 * Rebuilds mAppsList from every activity that handles the main launcher intent, then sorts it.
	 * A new list is started only when the query returns a result; the sort runs in either case.
	 */
	public void loadApplications(boolean isLaunching, Context context) {
		// The fallback covers callers that run before onCreate has set mPkgMgr.
		if (mPkgMgr == null) {
			mPkgMgr = context.getPackageManager();
		}

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> apps = mPkgMgr.queryIntentActivities(mainIntent, 0);

		if (apps != null) {
			final int count = apps.size();

			mAppsList = new ArrayList<ApplicationInfo>(count);

			for (int i = 0; i < count; i++) {
				ApplicationInfo application = new ApplicationInfo();
				ResolveInfo info = apps.get(i);

				application.title = info.loadLabel(mPkgMgr);
				// The flags start the app in its own task, and bring an existing task back to its
				// launch state if needed.
				application.setActivity(new ComponentName(info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				application.icon = info.activityInfo.loadIcon(mPkgMgr);

				PackageInfo p_info = null;
				try {
					p_info = getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
					application.version = p_info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// The forward-lock bit of the application flags.
				final int FLAG_FORWARD_LOCK = 1 << 20;

				// only apps already on external storage count as movable.
				boolean moveDisable = true;
				// Looks the package up again with GET_UNINSTALLED_PACKAGES so the source directory
				// and flags come back with it.
				try {
					android.content.pm.ApplicationInfo appInfo = mPkgMgr.getApplicationInfo(info.activityInfo.packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
					String apkDir = appInfo.sourceDir;
					// A source path under /data/app or /system/app marks the app as internal;
					// other paths leave isInternal unchanged.
					if (apkDir.indexOf("/data/app") != -1 || apkDir.indexOf("/system/app") != -1) {
						application.isInternal = true;
					}

					// Only the external-storage bit makes an app movable. Forward-lock and all
					// other cases leave moveDisable true.
					if ((appInfo.flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
						moveDisable = false;
					} else if ((appInfo.flags & FLAG_FORWARD_LOCK) != 0) {
						moveDisable = true;
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(LOG_TAG, "Exception when retrieving package: " + info.activityInfo.packageName, e);
				}
				application.isMovable = !moveDisable;

				mAppsList.add(application);
			}
		}

		// Sorts ascending by each entry's getOrder(), with both values compared as Strings.
		Collections.sort(mAppsList, new Comparator<ApplicationInfo>() {

			@Override
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				return ((String) lhs.getOrder()).compareTo((String) rhs.getOrder());
			}
		});
	}

	/**
	 * Resolves the intent to one activity and returns null when nothing matches. The result holds
	 * the activity's icon and label, with an empty string when the label is null.
	 */
	private static ApplicationInfo getApplicationInfo(android.content.pm.PackageManager manager, Intent intent) {
		final ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);

		if (resolveInfo == null) {
			return null;
		}

		final ApplicationInfo application = new ApplicationInfo();
		final ActivityInfo activityInfo = resolveInfo.activityInfo;

		application.icon = activityInfo.loadIcon(manager);
		if (application.title == null || application.title.length() == 0) {
			application.title = activityInfo.loadLabel(manager);
		}
		if (application.title == null) {
			application.title = "";
		}

		return application;
	}

	/**
	 * Resource id 0 is passed because getView inflates each row itself.
	 */
	private class ApplicationsAdapter extends ArrayAdapter<ApplicationInfo> {
		public ApplicationsAdapter(Context context, ArrayList<ApplicationInfo> apps) {
			super(context, 0, apps);
		}

		/**
		 * Inflates a row only when there is none to recycle, and caches its views in a ViewHolder
		 * tag so recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				final LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.application, parent, false);

				holder = new ViewHolder();
				holder.appIcon = convertView.findViewById(R.id.app_icon);
				holder.appName = convertView.findViewById(R.id.app_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads the list the adapter was built on, not mAppsList, which a reload replaces.
			ApplicationInfo info = getItem(position);

			holder.appIcon.setImageDrawable(info.icon);
			holder.appName.setText(info.title);

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}

	/**
	 * Resets only when this package is the preferred home. It drops those preferences, re-syncs
	 * the flag, which turns the feature off and clears the target, then reloads the lists.
	 */
	private MenuItem.OnMenuItemClickListener mReset = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			if (isDefaultHomeApp(mContext, mContext.getPackageName())) {
				// clear preferred setup if home application is not default launcher.
				getPackageManager().clearPackagePreferredActivities(mContext.getPackageName());
				checkFunctionEnabled();
				readToLoadApps();
			} else {
				Toast.makeText(mContext, R.string.msg_no_need_reset, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	};

	/**
	 * Builds the About dialog from a layout showing the version and a clickable mail link.
	 */
	private MenuItem.OnMenuItemClickListener mAbout = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			final View textEntryView = factory.inflate(R.layout.about, null);
			TextView app_ver = textEntryView.findViewById(R.id.app_version);
			app_ver.setText(BHAppUtility.getSoftwareVersion(mContext));
			TextView act_sendmail = textEntryView.findViewById(R.id.act_sendmail);
			// The link span covers the whole sendmail string; LinkMovementMethod makes the span
			// respond to taps.
			SpannableString mail_text = new SpannableString(getText(R.string.sendmail).toString());
			mail_text.setSpan(new URLSpan("mailto:support@mail.example"), 0, getText(R.string.sendmail).toString().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			act_sendmail.setText(mail_text);
			act_sendmail.setMovementMethod(LinkMovementMethod.getInstance());
			new AlertDialog.Builder(mContext).setIcon(R.drawable.icon).setTitle(R.string.app_name).setView(textEntryView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
			return true;
		}
	};

	/**
	 * Opens a store search, and leaves it to BHAppUtility.startActivitySafely to open it.
	 */
	private MenuItem.OnMenuItemClickListener mMoreApps = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			Uri uri = Uri.parse("market://search?q=pub:Example_Dev");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			BHAppUtility.startActivitySafely(mContext, intent);
			return true;
		}

	};

	private MenuItem.OnMenuItemClickListener mHomeMenu = new MenuItem.OnMenuItemClickListener() {
		public boolean onMenuItemClick(MenuItem item) {
			showHomeMenu();
			return true;
		}

	};

	/**
	 * Adds Reset, Home, About and More apps; each item carries its own click listener, so
	 * onOptionsItemSelected is not overridden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ITEM_RESET, Menu.NONE, R.string.menu_reset).setOnMenuItemClickListener(mReset)
				.setIcon(android.R.drawable.ic_menu_revert);
		menu.add(Menu.NONE, MENU_ITEM_HOME_MENU, Menu.NONE, R.string.menu_home).setOnMenuItemClickListener(mHomeMenu)
				.setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(Menu.NONE, MENU_ITEM_ABOUT, Menu.NONE, R.string.menu_about).setOnMenuItemClickListener(mAbout)
				.setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, MENU_ITEM_VIEW_MORE_APPS, Menu.NONE, R.string.menu_more_apps).setOnMenuItemClickListener(mMoreApps)
				.setIcon(android.R.drawable.ic_menu_search);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	// launcher for home menu.
	private void showHomeMenu() {
		// popup home menu.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Aims the home intent at the framework's ResolverActivity, so the system chooser opens
		// even when a default home is set.
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setClassName("android", "com.android.internal.app.ResolverActivity");
		BHAppUtility.startActivitySafely(mContext, intent);
	}

	/**
	 * Filled by makeCloneOfHomeAppInfo; every field stays null until a default home is found.
	 */
	static class DefaultHomeHolder {
		Drawable appIcon;
		String textAppName;
		String pkgName;
		String className;
		String textVersion;
	}

	/**
	 * Posts an ongoing notification. When showTicker is false the ticker text is null.
	 */
	public static void setMood(Context context, int moodId, int tickerId, boolean showTicker) {
		String tickerText = showTicker ? context.getString(tickerId) : null;
		Notification n = new Notification(moodId, tickerText, System.currentTimeMillis());
		// FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep it from being swiped or cleared, so it stays
		// until setFunctionEnabled(false) cancels it.
		n.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

		// open the system home chooser from this notification.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setClassName("android", "com.android.internal.app.ResolverActivity");
		// Tapping the notification opens the system home chooser; FLAG_UPDATE_CURRENT reuses any
		// existing PendingIntent with request code 0 and replaces its extras.
		PendingIntent pendingTargetLauncher = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.setLatestEventInfo(context, context.getText(R.string.app_name), context.getText(R.string.notice_msg),
				pendingTargetLauncher);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses R.layout.target_home_configure as the notification id, the same id
		// setFunctionEnabled cancels.
		nm.notify(R.layout.target_home_configure, n);
	}
}
