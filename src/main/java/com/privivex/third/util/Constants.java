package com.privivex.third.util;

public class Constants {
	public static final String ALIPAY = "alipay";
	public static final String WXPAY = "wxpay";
	/** The game's key at the pay center, set by PayUtil.initPay. */
	public static String APPKEY = "";
}
