package com.zenteto.myaudioeditor;

/**
 * Ad switches and publisher ids. With isActive_adMob false no screen sets up an ad.
 */
public class AdMsEdit_Const {

	public static boolean isActive_adMob = false;
	public static final String FB_NATIVE_AD_PUB_ID = "YOUR_PLACEMENT_ID";
	public static final String FB_BANNER_AD_PUB_ID = "YOUR_PLACEMENT_ID";
}
