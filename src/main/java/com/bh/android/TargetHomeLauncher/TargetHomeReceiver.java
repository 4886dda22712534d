/*
 * Keeps the launcher function's enabled state in step with system events, with that state held in
 * TargetHomeConfigure. After boot it re-applies the setting if it is stored as enabled. When this
 * app's own package is replaced, it re-enables the function only if it was enabled and this app is
 * the default home app; otherwise it disables it.
 */
package com.bh.android.TargetHomeLauncher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class TargetHomeReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = "BH_TargetHomeReceiver";
	private boolean DBG;

	public static boolean isEnableAutoRotate = false;

	private NotificationManager mNotificationManager = null;
	private Handler mHandler;

	private Context mContext = null;

	public TargetHomeReceiver() {
		DBG = FeatureList.DBG;
		if (DBG)
			Log.v(LOG_TAG, "OoO Constructor");
		// In a new instance mHandler is still null here, so a Handler is always created on the
		// constructing thread's Looper.
		if (mHandler == null) {
			if (DBG)
				Log.v(LOG_TAG, "OoO newHandler");
			mHandler = new Handler();
		}

	}

	public void init(Context context) {
		if (DBG)
			Log.d(LOG_TAG, "OoO init");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		mContext = context;

		if (mNotificationManager == null) {
			if (DBG)
				Log.d(LOG_TAG, "OoO getSystemServer ");
			// The notification manager is looked up only once per receiver instance.
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (DBG)
			Log.d(LOG_TAG, "OoO onReceiveIntent " + action);

		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (TargetHomeConfigure.isFunctionEnabled(context)) {
				if (DBG)
					Log.d(LOG_TAG, "OoO Enabling Function");
				// Re-applies the stored enabled state after boot rather than toggling it.
				TargetHomeConfigure.setFunctionEnabled(context, true);
			} else {
				if (DBG)
					Log.d(LOG_TAG, "OoO not to Enabling Function");
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
			//check if current home app is our own
			String data = intent.getDataString();
			// contains() also matches any package string that includes this package name as a
			// substring.
			if (data.contains(context.getPackageName())) {  //TargetHomeLauncher App.
				//Re-Config current home app saved.
				if (TargetHomeConfigure.isFunctionEnabled(context) && 
						TargetHomeConfigure.isDefaultHomeApp(context, context.getPackageName())) {
					// Both conditions must hold; if either one fails, the function is switched
					// off.
					TargetHomeConfigure.setFunctionEnabled(context, true);
				} else {
					TargetHomeConfigure.setFunctionEnabled(context, false);
				}
			}
		}
	}
}
