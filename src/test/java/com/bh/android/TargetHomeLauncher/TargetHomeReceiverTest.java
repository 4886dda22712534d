/*
 * Robolectric tests of TargetHomeReceiver that call onReceive directly with boot-completed and
 * package-replaced intents. The enabled flag is written straight into the default shared
 * preferences, and the preferred home is set through the package manager. Results are read from
 * the static TargetHomeConfigure accessors and from the notification posted under the configure
 * layout's id.
 */
package com.bh.android.TargetHomeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetHomeReceiverTest {
	private Context context;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Uses commit so the flag is written before the receiver reads it.
	 */
	private void setFlag() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(TargetHomeConfigure.TARGET_HOME_LAUNCHER_KEY, true).commit();
	}

	/**
	 * A package-replaced intent carries this app's own package URI as data, as the system sends
	 * for an update. Other actions get no data.
	 */
	private void receive(String action) {
		Intent intent = new Intent(action);
		if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			intent.setData(Uri.parse("package:" + context.getPackageName()));
		}
		new TargetHomeReceiver().onReceive(context, intent);
	}

	private Notification notification() {
		return shadowOf(notifications).getNotification(R.layout.target_home_configure);
	}

	@Test
	public void bootRepostsNotificationOnlyWhenFlagIsSet() {
		receive(Intent.ACTION_BOOT_COMPLETED);
		assertNull(notification());
		setFlag();
		receive(Intent.ACTION_BOOT_COMPLETED);
		assertNotNull(notification());
	}

	@Test
	public void packageReplacedReenablesWhileDefaultHome() {
		// This app is the preferred home, so the update keeps the flag on and posts the
		// notification.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		context.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null,
				new ComponentName(context, TargetHomeLauncher.class));
		setFlag();
		receive(Intent.ACTION_PACKAGE_REPLACED);
		assertTrue(TargetHomeConfigure.isFunctionEnabled(context));
		assertNotNull(notification());
	}

	@Test
	public void packageReplacedDisablesWhenNoLongerDefaultHome() {
		// There is no preferred home but a target is stored, so the update turns the flag off and
		// empties the stored package name.
		setFlag();
		TargetHomeConfigure.setDefaultHomeApp(context, "com.example.home", "com.example.home.Main");
		receive(Intent.ACTION_PACKAGE_REPLACED);
		assertFalse(TargetHomeConfigure.isFunctionEnabled(context));
		assertEquals("", TargetHomeConfigure.getDefaultHomeAppPkgName(context));
	}

	@Test
	public void notificationIsOngoingAndOpensHomeChooser() {
		setFlag();
		receive(Intent.ACTION_BOOT_COMPLETED);
		Notification n = notification();
		// Masking checks only these two bits, so the notification must be ongoing and not
		// clearable, whatever other flags it has.
		assertEquals(Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT,
				n.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
		// The tap intent must start an activity: the resolver chooser for a HOME-category intent.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isActivity());
		assertEquals("com.android.internal.app.ResolverActivity", tap.getComponent().getClassName());
		assertTrue(tap.hasCategory(Intent.CATEGORY_HOME));
	}
}
