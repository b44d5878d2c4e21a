/*
 * Runs a WeChat pay in three steps. On a new thread it asks the pay center for a prepay order and
 * turns the JSON answer into a PayReq. On the UI thread it then registers with WeChat and starts
 * the pay. Every outcome, including a failed order request, is reported through PayUtil.PayResult
 * with the goods and price PayUtil holds.
 */
package com.privivex.third.pay.wx;

import android.app.Activity;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.third.pay.alipay.AilPay;
import com.privivex.third.util.Constants;
import com.privivex.third.util.PayUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: the pay center (WXPAY_SERVICE) makes the prepay order, WeChat pays it, and the result
 * goes through PayUtil.PayResult.
 */
public class WXPlay {
	Activity activity = null;

	public WXPlay(Activity activity) {
		this.activity = activity;
	}

	public void pay(final String userId, final String gameOrder,
			final String goods, final String body, final String price) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is a blocking HTTP call, which is why the whole sequence runs on its own
				// thread.
				String respon = AilPay.getOrderByHttp(Constants.WXPAY, userId,
						gameOrder, goods, body, price);
				SGLog.i("wxpay respon->", String.valueOf(respon));
				// The loading dialog is closed before the answer is checked, so it goes away
				// whether or not an order came back.
				PayUtil.dissmissDialogRunUI();
				final PayReq req = toPayReq(respon);
				if (req == null) {
					// On this path PayResult is called from the worker thread, not the UI thread.
					PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(), PayUtil.getPrice());
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						IWXAPI api = IWXAPI.createWXAPI(activity, req.appId);
						api.registerApp(req.appId);
						api.pay(req, new IWXAPI.PayCallback() {
							@Override
							public void onPayResp(int errCode) {
								// errCode 0 means paid and -2 means the user cancelled; any other
								// code, e.g. -1, counts as failed.
								int result = errCode == 0 ? PayUtil.PAY_OK
										: errCode == -2 ? PayUtil.PAY_CANCEL : PayUtil.PAY_FAILED;
								PayUtil.PayResult(result, PayUtil.getGoods(), PayUtil.getPrice());
							}
						});
					}
				});
			}
		}).start();
	}

	/** The prepay order of a code 1 answer; null for any other answer. */
	private static PayReq toPayReq(String respon) {
		if (respon == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(respon);
			// A missing "code" reads as 0 and is rejected like any other code that is not 1.
			if (json.optInt("code") != 1) {
				return null;
			}
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
			return req;
		} catch (JSONException e) {
			SGLog.e("wxpay", "bad prepay answer: " + respon);
		}
		return null;
	}
}
