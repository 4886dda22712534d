/*
 * Robolectric tests of the TargetHomeConfigure screen. Each test installs fake launcher and home
 * packages into the shadow package manager, and may make one of them, or this app's
 * TargetHomeLauncher, the preferred home. It then starts the activity and drives it through list
 * clicks, option menus, dialogs and pause/resume cycles. Background AsyncTask work only waits in a
 * queue, so each test decides when app loading and header flashing run and can check state between
 * those steps. Idling the main looper then delivers the posted results, and assertions read views,
 * toasts, started intents, notifications and the static preference accessors.
 */
package com.bh.android.TargetHomeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TargetHomeConfigureTest {
	/**
	 * Class name the tests expect on any started intent that offers a home chooser.
	 */
	private static final String CHOOSER = "com.android.internal.app.ResolverActivity";

	/** LoadAppsTask and flashCursorTask wait here until the test runs them. */
	private final List<Runnable> tasks = new ArrayList<>();
	private Context context;
	private PackageManager pm;
	private ComponentName otherHome;
	/**
	 * Kept so a test can pause and resume the same activity instance to make it reload.
	 */
	private ActivityController<TargetHomeConfigure> controller;

	@Before
	public void setUp() {
		// execute() now only appends to the list. Without this, loads would run unseen and no test
		// could catch the list in its old state.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		context = RuntimeEnvironment.getApplication();
		pm = context.getPackageManager();
		// Zeta is installed before Alpha so the sorting test can see a real sort. The home app's
		// component is kept so tests can make it the preferred home.
		install("com.example.zeta", "Zeta", Intent.CATEGORY_LAUNCHER);
		install("com.example.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
		otherHome = install("com.example.home", "Other Home", Intent.CATEGORY_HOME);
	}

	/**
	 * Registers a package with versionName "2.0" and the given label, and adds one activity named
	 * pkg + ".Main". That activity gets a MAIN filter with the given category, so launcher or home
	 * queries find it. Returns that activity's component.
	 */
	private ComponentName install(String pkg, String label, String category) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "2.0";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
		shadowOf(pm).installPackage(info);
		ComponentName name = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		shadowOf(pm).addIntentFilterForActivity(name, filter);
		return name;
	}

	/**
	 * Registers home as the preferred activity for MAIN/HOME intents, so the package manager
	 * reports it as the default home.
	 */
	private void makeDefaultHome(ComponentName home) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, home);
	}

	private void makeThisDefaultHome() {
		makeDefaultHome(new ComponentName(context, TargetHomeLauncher.class));
	}

	/**
	 * Runs queued tasks in order, including any added while draining, then idles the looper so
	 * their posted results reach the UI. Tasks queued by those posted results stay queued, which
	 * is why some tests still find one task afterwards.
	 */
	private void runTasks() {
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setup() takes the activity through create, start and resume. The queued load is then run so
	 * the returned activity already shows its list.
	 */
	private TargetHomeConfigure start() {
		controller = Robolectric.buildActivity(TargetHomeConfigure.class).setup();
		runTasks();
		return controller.get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks with a null view, passing the position as both position and id.
	 */
	private void clickItem(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.list_all_apps);
		list.performItemClick(null, position, position);
	}

	/**
	 * Builds a fresh menu, lets the activity fill it and triggers each item whose title matches
	 * the string. If no title matches, nothing happens and only later assertions fail.
	 */
	private void clickMenu(Activity activity, int titleId) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(activity.getString(titleId))) {
				menu.performItemAction(menu.getItem(i), 0);
			}
		}
		idle();
	}

	/**
	 * Checks that the latest dialog shows the expected message and presses its positive button.
	 * Returns the next activity started, or null if none.
	 */
	private Intent clickDialogOk(Activity activity, int messageId) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Five rows come from three installed packages plus this app. Launcher entries come first,
	 * sorted by title with this app among them. Home entries follow, this app and then Other Home.
	 */
	@Test
	public void loadListsLauncherAppsSortedThenHomeAppsAndShowsDefaultHome() {
		makeDefaultHome(otherHome);
		TargetHomeConfigure activity = start();
		ListView list = activity.findViewById(R.id.list_all_apps);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((ApplicationInfo) list.getItemAtPosition(i)).title.toString());
		}
		assertEquals(Arrays.asList("Alpha", "Target Home Launcher", "Zeta", "Target Home Launcher", "Other Home"),
				titles);
		// After loading, the progress area is hidden and the header shows the preferred home's
		// label and its versionName with a "v" prefix.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.process_area).getVisibility());
		assertEquals("Other Home", text(activity, R.id.home_app_name));
		assertEquals("v2.0", text(activity, R.id.home_app_version));
	}

	@Test
	public void reloadKeepsTheShownListUntilItIsRebound() {
		TargetHomeConfigure activity = start();
		ListView list = activity.findViewById(R.id.list_all_apps);
		int shown = list.getCount();
		install("com.example.beta", "Beta", Intent.CATEGORY_LAUNCHER);
		// The pause/resume queues a new load. Running only that task, without idling, leaves the
		// adapter at the old count. The extra Beta row appears only once the looper delivers the
		// result.
		controller.pause().resume();
		tasks.remove(0).run();
		assertEquals(shown, list.getAdapter().getCount());
		idle();
		assertEquals(shown + 1, list.getCount());
	}

	@Test
	public void reloadAfterTargetUninstalledBlanksHeader() {
		makeThisDefaultHome();
		TargetHomeConfigure activity = start();
		// Row 0 (Alpha) becomes the target while this app is the default home. The task that click
		// queued is dropped, then Alpha is removed, so the reload finds no target package and
		// blanks the header name.
		clickItem(activity, 0);
		tasks.clear();
		shadowOf(pm).deletePackage("com.example.alpha");
		controller.pause().resume();
		runTasks();
		assertEquals("", text(activity, R.id.home_app_name));
	}

	@Test
	public void resumeSyncsEnabledFlagWithDefaultHome() {
		makeThisDefaultHome();
		// While this app is the preferred home, the flag is on and a notification is posted under
		// the layout id.
		TargetHomeConfigure activity = start();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(TargetHomeConfigure.isFunctionEnabled(context));
		assertNotNull(shadowOf(nm).getNotification(R.layout.target_home_configure));

		TargetHomeConfigure.setDefaultHomeApp(context, "com.example.alpha", "com.example.alpha.Main");
		// Storing a target and then clearing this app's preferred activity makes the resume show
		// the off toast. The flag is cleared, the notification is cancelled and the stored package
		// becomes empty.
		pm.clearPackagePreferredActivities(context.getPackageName());
		controller.pause().resume();
		assertEquals(activity.getString(R.string.indicator_off), ShadowToast.getTextOfLatestToast());
		assertFalse(TargetHomeConfigure.isFunctionEnabled(context));
		assertNull(shadowOf(nm).getNotification(R.layout.target_home_configure));
		assertEquals("", TargetHomeConfigure.getDefaultHomeAppPkgName(context));
	}

	@Test
	public void clickWhileDefaultHomeStoresLauncherOrHomeEntry() {
		makeThisDefaultHome();
		TargetHomeConfigure activity = start();
		// Row 0 is the launcher entry Alpha. Its package and ".Main" class are stored, the header
		// updates, and one task is left queued and unrun.
		clickItem(activity, 0);
		assertEquals("com.example.alpha", TargetHomeConfigure.getDefaultHomeAppPkgName(context));
		assertEquals("com.example.alpha.Main", TargetHomeConfigure.getDefaultHomeAppClassName(context));
		assertEquals("Alpha", text(activity, R.id.home_app_name));
		assertEquals("v2.0", text(activity, R.id.home_app_version));
		assertEquals(1, tasks.size());

		// Row 4 is the home entry Other Home, so home rows can be picked as targets too.
		clickItem(activity, 4);
		assertEquals("com.example.home.Main", TargetHomeConfigure.getDefaultHomeAppClassName(context));
		assertEquals("Other Home", text(activity, R.id.home_app_name));
	}

	@Test
	public void clickWithoutDefaultHomeOffersHomeChooser() {
		// With no preferred home, a click shows the set-default dialog, and OK opens the home
		// chooser.
		TargetHomeConfigure activity = start();
		clickItem(activity, 0);
		Intent started = clickDialogOk(activity, R.string.dialog_msg_notify_setup_default);
		assertEquals(CHOOSER, started.getComponent().getClassName());
	}

	@Test
	public void clickWithOtherDefaultHomeOffersItsDetails() {
		// With another app as preferred home, the dialog asks to clear its default. OK opens the
		// app-details settings page for that app's package.
		makeDefaultHome(otherHome);
		TargetHomeConfigure activity = start();
		clickItem(activity, 0);
		Intent started = clickDialogOk(activity, R.string.dialog_msg_notify_clear_default);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
		assertEquals("package:com.example.home", started.getDataString());
	}

	@Test
	public void resetDropsThisDefaultHomeAndReloads() {
		makeThisDefaultHome();
		TargetHomeConfigure activity = start();
		// Reset removes this app as preferred home and clears the flag. It shows the progress area
		// and queues one reload, which stays unrun, so the area is still visible.
		clickMenu(activity, R.string.menu_reset);
		assertFalse(TargetHomeConfigure.isDefaultHomeApp(context, context.getPackageName()));
		assertFalse(TargetHomeConfigure.isFunctionEnabled(context));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.process_area).getVisibility());
		assertEquals(1, tasks.size());
	}

	@Test
	public void resetWhenNotDefaultHomeHasNothingToDo() {
		// Without being the default home, reset only shows a toast.
		TargetHomeConfigure activity = start();
		clickMenu(activity, R.string.menu_reset);
		assertEquals(activity.getString(R.string.msg_no_need_reset), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuHomeOpensHomeChooser() {
		TargetHomeConfigure activity = start();
		// The Home item starts the chooser with a HOME-category intent.
		clickMenu(activity, R.string.menu_home);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CHOOSER, started.getComponent().getClassName());
		assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void menuAboutShowsVersionAndMailLink() {
		TargetHomeConfigure activity = start();
		// The About dialog shows the app's versionName and a mail line whose span is a mailto
		// link.
		clickMenu(activity, R.string.menu_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
		Spanned mail = (Spanned) ((TextView) dialog.findViewById(R.id.act_sendmail)).getText();
		assertEquals("mailto:support@mail.example", mail.getSpans(0, mail.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void menuMoreAppsOpensStoreSearch() {
		TargetHomeConfigure activity = start();
		// More Apps opens a market search as an ACTION_VIEW intent.
		clickMenu(activity, R.string.menu_more_apps);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=pub:Example_Dev", started.getDataString());
	}

	@Test
	public void headerFlashesOnlyForANewDefaultHome() {
		makeDefaultHome(otherHome);
		// The startup load is run by hand instead of through start(). Its posted result queues one
		// further task.
		controller = Robolectric.buildActivity(TargetHomeConfigure.class).setup();
		tasks.remove(0).run();
		idle();
		assertEquals(1, tasks.size());
		// Running that task and then exactly one looper message catches the header mid-flash with
		// a yellow background. The later idle lets the flash finish.
		tasks.remove(0).run();
		shadowOf(Looper.getMainLooper()).runOneTask();
		View header = controller.get().findViewById(R.id.home_app);
		assertEquals(Color.YELLOW, ((ColorDrawable) header.getBackground()).getColor());
		idle();

		// After a reload with the same preferred home, running the load leaves the queue empty.
		controller.pause().resume();
		tasks.remove(0).run();
		assertTrue(tasks.isEmpty());
	}
}
