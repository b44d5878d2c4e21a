package com.ixderia.sgsdkproject.sgsdk;

import android.app.Activity;
import android.content.Intent;

import com.privivex.third.util.PayCallBack;

/**
 * The SG SDK's entry: it keeps the app key and shows the pay view for an order.
 */
public class SGSDKManagerJNI {
	static String mAppKey = "";
	static PayCallBack mPayCallBack = null;
	private static Activity mActivity = null;

	public static void init(Activity activity, String appKey) {
		mActivity = activity;
		mAppKey = appKey;
	}

	/**
	 * Opens the pay view with the order; the result reaches callBack and the view closes.
	 */
	public static void showPayView(String userId, String serverName, String outTradeNo,
			String goods, String body, double price, PayCallBack callBack) {
		mPayCallBack = callBack;
		Intent intent = new Intent(mActivity, SGPayActivity.class);
		intent.putExtra(SGPayActivity.EXTRA_USER_ID, userId);
		intent.putExtra(SGPayActivity.EXTRA_SERVER_NAME, serverName);
		intent.putExtra(SGPayActivity.EXTRA_OUT_TRADE_NO, outTradeNo);
		intent.putExtra(SGPayActivity.EXTRA_GOODS, goods);
		intent.putExtra(SGPayActivity.EXTRA_BODY, body);
		intent.putExtra(SGPayActivity.EXTRA_PRICE, price);
		mActivity.startActivity(intent);
	}
}
