/*
 * Robolectric tests of TargetHomeLauncher, which finishes at once after setup. With no stored
 * target it starts the configure screen. With a stored target it starts that component as a new
 * task, and it shows an activity-not-found toast when that component cannot be started.
 */
package com.bh.android.TargetHomeLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TargetHomeLauncherTest {

	/**
	 * Builds and sets up the activity and checks it is already finishing before returning it.
	 */
	private Activity home() {
		Activity activity = Robolectric.buildActivity(TargetHomeLauncher.class).setup().get();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void homeWithoutTargetOpensConfigureAndFinishes() {
		Intent started = shadowOf(home()).getNextStartedActivity();
		assertEquals(TargetHomeConfigure.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void homeStartsStoredTargetAsNewTask() {
		TargetHomeConfigure.setDefaultHomeApp(RuntimeEnvironment.getApplication(), "com.example.home",
				"com.example.home.Main");
		Intent started = shadowOf(home()).getNextStartedActivity();
		assertEquals("com.example.home/.Main", started.getComponent().flattenToShortString());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void storedTargetNotInstalledShowsActivityNotFound() {
		// Makes the shadow application check that started activities exist, so starting the stored
		// but never installed component fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TargetHomeConfigure.setDefaultHomeApp(RuntimeEnvironment.getApplication(), "com.example.gone",
				"com.example.gone.Main");
		Activity activity = home();
		assertEquals(activity.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
	}
}
