package com.privivex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.SoulPay;

public class DeviceUtil {

	private static Context context = null;
	private static TelephonyManager tm = null;
	
	private static final String TAG = DeviceUtil.class.getName();

	private static void init() {
		if (DeviceUtil.tm == null) {
			context = SoulPay.getActivity();
			try {
				tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
				SGLog.e("Exception:", e.getMessage());
			}
		} else {
			SGLog.e(TAG, "context is null!");
		}
	}

	public static String getDeviceSoftVersion() {
		if (tm == null) {
			init();
		}

		String retSoftVersion = "";
		try {
			retSoftVersion = tm.getDeviceSoftwareVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retSoftVersion;
	}
	
	// 运营商标志
	public static String getOperator() {
		if (tm == null) {
			init();
		}

		String ProvidersName = "unknow";
		
		try {
			String IMSI = tm.getSubscriberId();

			if (IMSI == null) {
				return ProvidersName;
			}

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007") || IMSI.startsWith("46008")
					|| IMSI.startsWith("46010")) {
				ProvidersName = "chinamobile";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")
					|| IMSI.startsWith("46009")) {
				ProvidersName = "chinaunicom";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
					|| IMSI.startsWith("46011")) {
				ProvidersName = "chinatele";
			}
		} catch (Exception e) {
			SGLog.e(TAG, "getOperator Exception: " + e.getMessage());
		}
		
		return ProvidersName;
	}
	
	
	public static String getOperator(Context app) {
		String ProvidersName = "unknow";
		
		try {
			context = app;
			tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = tm.getSubscriberId();

			if (IMSI == null) {
				return ProvidersName;
			}

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007") || IMSI.startsWith("46008")
					|| IMSI.startsWith("46010")) {
				ProvidersName = "chinamobile";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")
					|| IMSI.startsWith("46009")) {
				ProvidersName = "chinaunicom";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
					|| IMSI.startsWith("46011")) {
				ProvidersName = "chinatele";
			}
		} catch (Exception e) {
			SGLog.e(TAG, "getOperator Exception: " + e.getMessage());
		}
		
		return ProvidersName;
	}
	
	public static String getActionByOperator() {
		String action;
		String cpOperator = DeviceUtil.getOperator();
		
		if (cpOperator.equals("chinatele")) {
			action = "ctcc";
		} else if (cpOperator.equals("chinaunicom")) {
			action = "unicom";
		} else if (cpOperator.equals("chinamobile")) {
			action = "jd_mm";
			String simStr = getSIMNumber();
			String provincesStr = Control.getProvincesNumber(simStr);
			Control.setProvincesId(provincesStr);
		} else {
			action = "no_card";
		}
		
		return action;
	}

	// SIM卡状态
	public static String getSIMCardState() {
		if (tm == null) {
			init();
		}

		int nSatus = 0;
		String strSta = "未知状态";

		try {
			nSatus = tm.getSimState();
		} catch (Exception e) {
			SGLog.e(TAG, e.getMessage());
		}

		switch (nSatus) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			strSta = "未知状态";
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			strSta = "无卡";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			strSta = "需要PIN解锁";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			strSta = "需要PUK解锁";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			strSta = "需要NetworkPIN解锁";
			break;
		case TelephonyManager.SIM_STATE_READY:
			strSta = "正常";
			break;
		default:
			break;
		}

		return strSta;
	}

	// SIM卡状态
	public static int getSIMStatus() {
		if (tm == null) {
			init();
		}

		int simStatus = -1;
		try {
			simStatus = tm.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simStatus;
	}

	public static String getDeviceOS() {
		return "android";
	}

	// 电话号码
	public static String getPhoneNumber() {
		if (tm == null) {
			init();
		}
		String PhoneNumber = "";
		try {
			PhoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PhoneNumber;
	}

	// 国际移动设备识别码
	public static String getIMEI() {
		if (tm == null) {
			init();
		}
		String strImei = "";
		try {
			strImei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strImei;
	}

	// 国际移动用户识别码
	public static String getIMSI() {
		if (tm == null) {
			init();
		}
		String strImsi = "";
		try {
			strImsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strImsi;
	}

	// 设备型号
	public static String getDeviceModel() {
		
		String strModel = "";
		try {
			strModel = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strModel;
	}

	// 设备系统版本
	public static String getDeviceOSVersion() {
		String os_ver = "";
		try {
			os_ver = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return os_ver;
	}

	// 推广渠道
	public static String getPopularize() {
		if (tm == null) {
			init();
		}
		String name = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
			.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			name = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	public static String getSIMNumber() {
		if (tm == null) {
			init();
		}
		String simNumber = "";
		try {
			simNumber = tm.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simNumber;
	}
	
	public static String getMacAddress() {
		if (tm == null) {
			init();
		}
		
		String macAddress = "";
		try{
			WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			macAddress = info.getMacAddress();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return macAddress;
		}	
}
