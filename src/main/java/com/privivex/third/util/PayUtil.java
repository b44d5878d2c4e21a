/*
 * Static entry point and shared state for payments. initPay must run first to store the Activity,
 * the app key and both channel objects, and setPayCallBack registers the receiver of results. pay
 * starts at most one payment at a time, guarded by isPaying. The channel objects read goods,
 * price, channel and serverName back from these static fields and report through PayResult.
 * PayResult calls the matching callback on the UI thread, clears isPaying and finishes the stored
 * Activity.
 */
package com.privivex.third.util;

import android.app.Activity;
import android.widget.Toast;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.third.customui.CustomLoadingDialog;
import com.privivex.third.pay.alipay.AilPay;
import com.privivex.third.pay.wx.WXPlay;

public class PayUtil {
	/**
	 * PayResult sends PAY_OK to PayOk and PAY_CANCEL to PayCancel. Every other code, including
	 * PAY_WAIT and PAY_TIMEOUT, goes to PayFailed.
	 */
	public static final int PAY_OK = 0;
	public static final int PAY_FAILED = 1;
	public static final int PAY_WAIT = -1;
	public static final int PAY_CANCEL = -2;
	public static final int PAY_TIMEOUT = -3;

	public static String ALIPAY = "alipay";
	public static String WXPAY = "wxpay";

	static AilPay ailpay;
	static WXPlay wxpay;
	static Activity _activity;
	private static PayCallBack pcb = null;
	/**
	 * Set in pay and cleared either by PayResult or by any early exit from pay that starts no
	 * channel.
	 */
	private static boolean isPaying = false;
	private static String _goods = "";
	private static String _price = "";

	static CustomLoadingDialog customDialog;

	static String gameOrder = "";

	public static String channel = "unkow";
	public static String serverName = "unkow";

	public static void initPay(Activity activity, String appKey) {
		_activity = activity;
		Constants.APPKEY = appKey;
		ailpay = new AilPay(activity);
		wxpay = new WXPlay(activity);
		ResTool.init(activity.getApplicationContext());

		customDialog = new CustomLoadingDialog(activity, "正在加载...");

		customDialog.show();
		customDialog.dismiss();
	}

	public static void setPayCallBack(PayCallBack pcb) {
		PayUtil.pcb = pcb;
	}

	public static void pay(Activity context, String userId, String channel,
			String serverName, String gameOrder, String goods, String body,
			double price, String payChannel) {
		// These three fields are stored before the init and busy checks, so a rejected call still
		// overwrites them.
		PayUtil.channel = channel;
		PayUtil.serverName = serverName;
		PayUtil.gameOrder = gameOrder;
		if (_activity == null) {
			SGLog.e("payUtil", "init must be called before pay");
			return;
		}

		// A second call while one payment is pending only shows the loading dialog; the pending
		// payment's goods and price are kept.
		if (isPaying) {
			showDialog("支付订单处理中，请稍后支付...");
			return;
		} else {
			isPaying = true;
		}

		_goods = goods;
		
		// Converted by string concatenation: 6.0 becomes "6.0" and 0.01 becomes "0.01".
		_price = price + "";

		if (payChannel.equals(ALIPAY)) {
			ailpay.pay(userId, gameOrder, goods, body, _price);

		} else if (payChannel.equals(WXPAY)) {
			long time_s = System.currentTimeMillis();
			// Without the com.tencent.mm package installed, a toast is shown and the flag is
			// cleared. No callback is sent.
			if (!Util.isInstalled(context, "com.tencent.mm")) {
				showToast(context, "您还没有安装微信，请选择其他支付渠道");
				isPaying = false;
			} else {
				SGLog.d("payUtil",
						"判断wx安装调用时间->"
								+ (System.currentTimeMillis() - time_s));
				showDialogRunUI();
				wxpay.pay(userId, gameOrder, goods, body, _price);
			}
		} else {
			// An unknown channel clears the flag without calling any callback.
			SGLog.d("payUtil", "Invalid pay");
			isPaying = false;
		}
	}

	public static void PayResult(final int result, final String goods,
			final String money) {
		_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (pcb != null && result == PAY_OK) {
					pcb.PayOk(goods, money, gameOrder, result);
				} else if (pcb != null && result == PAY_CANCEL) {
					pcb.PayCancel(goods, money, gameOrder, result);
				} else if (pcb != null) {
					pcb.PayFailed(goods, money, gameOrder, result);
				} else {
					SGLog.w("Soulpay", "payCallBack is null !");
				}
				isPaying = false;
				// Every result finishes the Activity passed to initPay, whichever callback ran.
				_activity.finish();
			}
		});
	}

	public static void showDialogRunUI() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialog("正在加载...");
				}
			});
		}
	}

	public static void dissmissDialogRunUI() {
		if (_activity != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dissmissDialog();
				}
			});
		}
	}

	public static void showDialog(String msg) {
		if (customDialog != null) {
			if (!customDialog.isShowing())
				customDialog.show();
		}
	}

	public static void dissmissDialog() {

		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		}
	}

	public static String getGoods() {
		return _goods;
	}

	public static String getPrice() {
		return _price;
	}

	public static void showToast(final Activity activity, final String msg) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
