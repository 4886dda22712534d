/*
 * Static helpers for launching an intent from any context and for reading this package's version
 * name. A missing launch target is reported with a toast and a log entry instead of an exception.
 */
package com.bh.android.TargetHomeLauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

public class BHAppUtility {
	private static final String LOG_TAG = "BH_BHAppUtility";
	private final static boolean DBG =  FeatureList.DBG;


	public static void startActivitySafely(Context context, Intent intent) {
		// NEW_TASK lets a non-Activity context start the activity. The flag is added to the
		// caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "Does not have the permission to launch " + intent +
					".Make sure to create a MAIN intent-filter for the corresponding activity" +
					"or use the exported attribute for this activity");
		}

	}
	/**
	 *
	 * @param context
	 * @return SoftwareVersion or "1.00"
	 */
	public static String getSoftwareVersion(Context context) {

		// Fallback value that is returned when the package lookup throws NameNotFoundException.
		String softwareVer = "1.00";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// This log call is not gated by DBG.
			Log.v(LOG_TAG,pinfo.versionName);
			softwareVer = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG,"Package name not found", e);
		}
		return softwareVer;
	}
	


	
}
