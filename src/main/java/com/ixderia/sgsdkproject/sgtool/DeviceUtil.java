/*
 * Reads facts from the app's manifest meta-data, its package info and the telephony service. Each
 * getter returns "" instead of throwing when its value cannot be read. The app key and both
 * channel getters go through getMetaData, and getChannel gives the same value as getUmengChannel.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * Device and app facts the SG SDK sends with its requests. The app key and channel are the
 * manifest's meta-data.
 */
public class DeviceUtil {
	public static final String META_APPKEY = "SG_APPKEY";
	public static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";

	/**
	 * Meta-data that is not text is turned into text by String.valueOf, so an integer 100 gives
	 * "100". A missing bundle, a missing key or an unknown package all give "".
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppKey(Context context) {
		return getMetaData(context, META_APPKEY);
	}

	public static String getUmengChannel(Context context) {
		return getMetaData(context, META_UMENG_CHANNEL);
	}

	public static String getChannel(Context context) {
		return getUmengChannel(context);
	}

	public static String getVersionName(Context context) {
		try {
			// Returns "" only when the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** "" when the phone state cannot be read. */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null id becomes "". Any exception, such as a denied permission or a null
			// TelephonyManager, is logged and also gives "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			SGLog.e("getIMEI: " + e.getMessage());
		}
		return "";
	}
}
