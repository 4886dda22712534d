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

	@Test
	public void homeWithoutTargetOpensConfigureAndFinishes() {
		Activity activity = Robolectric.buildActivity(TargetHomeLauncher.class).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TargetHomeConfigure.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
