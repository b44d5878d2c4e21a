/*
 * Holds the same two service keys and endpoints in a static table built at class load. getURL
 * gives null for an unknown key.
 */
package com.privivex.third.util;

import java.util.HashMap;
import java.util.Map;

public class SGPRDURLManager {
	private static Map<String, String> mPRDUrl = new HashMap<String, String>();
	static {
		mPRDUrl.put("ALIPAY_SERVICE",
				"http://pay-center.example/pay/aliPay.php");
		
		mPRDUrl.put("WXPAY_SERVICE",
				"http://pay-center.example/pay/wxPay.php");

	}

	protected static String getURL(String urlKey) {
		return mPRDUrl.get(urlKey);
	}

}
