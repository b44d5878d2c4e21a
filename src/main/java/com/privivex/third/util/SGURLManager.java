package com.privivex.third.util;

/**
 * The pay center's addresses by key (ALIPAY_SERVICE, WXPAY_SERVICE).
 */
public class SGURLManager {
	public static String getURL(String urlKey) {
		return SGPRDURLManager.getURL(urlKey);
	}
}
