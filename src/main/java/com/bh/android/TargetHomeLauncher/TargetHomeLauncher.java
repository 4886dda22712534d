/*
 * Acts as a trampoline activity with no UI of its own. On creation it reads the saved home app's
 * package and class names from TargetHomeConfigure. It starts that activity, or the configure
 * screen when either name is empty, and then finishes at once.
 */
package com.bh.android.TargetHomeLauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class TargetHomeLauncher extends Activity {
	@SuppressWarnings("unused")
	private final boolean DBG = false;
	@SuppressWarnings("unused")
	private final String LOG_TAG = "BH_TargetHomeLauncher";

	@SuppressWarnings("unused")
	private Context mContext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContext(this);
		launchTargetHomeLauncher();
		// Finishing right after the launch request leaves none of this activity's own screen
		// behind.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * set the context reference
	 * @param context
	 */
	private void setContext(Context context) {
		mContext = context;
	}

	private void launchTargetHomeLauncher() {
	    String pkgName = TargetHomeConfigure.getDefaultHomeAppPkgName(this);
	    String pkgClass = TargetHomeConfigure.getDefaultHomeAppClassName(this);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Both names must be present. TextUtils.isEmpty treats null and an empty string alike, so
		// a half-saved choice falls back to the configure screen.
		if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(pkgClass)) {
			intent.setClassName(pkgName, pkgClass);
		} else {
			//Open TargetHomeConfigure UI.
			intent.setClass(this, TargetHomeConfigure.class);
		}
		BHAppUtility.startActivitySafely(TargetHomeLauncher.this, intent);
	}

}
