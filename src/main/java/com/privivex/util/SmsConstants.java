/*
 * Holds fixed build settings for the SMS pay code: game and channel ids, game version, the SDK
 * version taken from Version.VER, the package name, the MM app id and key, a debug switch, and the
 * province tables.
 */
package com.privivex.util;

import com.privivex.Version;

public class SmsConstants {
	/** Letters of the random part of a trade id. */
	public static final String[] AZ = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public static final String GAMEID = "YOUR_GAME_ID";
	public static final String GAMEVERSION = "1.0";
	public static final String CHANNEL = "default";
	public static final String SDKVERSION = Version.VER;
	public static final String PACKAGENAME = "com.ixderia.slithersg";
	public static final String MM_APPID = "YOUR_MM_APPID";
	public static final String MM_APPKEY = "YOUR_MM_APPKEY";
	public static final boolean ISDEBUG = false;

	/** Province names and, at the same index, their two-digit SIM ICCID codes. */
	public static final String[] PROVINCES_NAME = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁",
			"吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南",
			"广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆",
			"重庆" };
	/**
	 * Pairs with PROVINCES_NAME by index, so both arrays must keep the same length and order; each
	 * has 31 entries, and 上海 at index 8 pairs with "09".
	 */
	public static final String[] PROVINCES_CODE = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
			"24", "25", "26", "27", "28", "29", "30", "31" };
}
