package com.bh.android.TargetHomeLauncher;

public class FeatureList {
	/** Enable the log of the whole application */
	public static final boolean DBG = false;

	/**
	 * If define this value is true, allow user to download samsung applications.
	 */
	public static final boolean FEATURE_SAMSUNG_APPS = true;
	
}
