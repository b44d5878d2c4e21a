package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.privivex.util.DeviceUtil;

public class SGOperator {
	/** One of TelephonyManager's SIM_STATE values; SIM_STATE_UNKNOWN when it cannot be read. */
	public static int getSIMStatus(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
	}

	/** chinamobile, chinaunicom, chinatele or unknow, from the SIM's subscriber id. */
	public static String getOperator(Context context) {
		return DeviceUtil.getOperator(context);
	}
}
