/*
 * Runs one Alipay payment. pay shows the shared loading dialog, then on a background thread
 * fetches a signed order string from the server and checks it. It passes the string to the Alipay
 * PayTask, whose blocking call returns a result string that is posted to mHandler, and mHandler
 * maps that status to a PayUtil.PayResult call. Each failure before that point reports PAY_FAILED
 * directly. Goods and price in every report come from PayUtil's static state, not from the
 * arguments.
 */
package com.privivex.third.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.privivex.third.util.Constants;
import com.privivex.third.util.HttpUtil;
import com.privivex.third.util.PayUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.third.util.SGURLManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AilPay {
	Activity activity = null;
	private static final int SDK_PAY_FLAG = 0;

	public AilPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(final String userId, final String gameOrder,
			final String goods, final String body, final String price) {
		PayUtil.showDialogRunUI();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The HTTP request and PayTask.pay both block, which is why this work runs on
					// its own thread.
					String respon = getOrderByHttp(Constants.ALIPAY, userId,
							gameOrder, goods, body, price);

					SGLog.i("alipay respon->", respon);
					// The loading dialog is dismissed as soon as a response arrives, whatever it
					// contains.
					PayUtil.dissmissDialogRunUI();
					if (respon != null && respon.length() != 0) {
						JSONObject responseDict = new JSONObject(respon);

						String payInfo = "";
						boolean ok = false;
						if (responseDict != null) {
							// A missing code counts as 0. Only a code of 1 together with a
							// "_token" key yields payInfo; otherwise payInfo stays empty and
							// checkPayInfo rejects it.
							int code = responseDict.has("code") ? responseDict
									.optInt("code") : 0;
							ok = (code == 1) ? true : false;
							if (ok && responseDict.has("_token"))
								payInfo = responseDict.getString("_token");
						}

						if (!checkPayInfo(payInfo)) {
							payResult(PayUtil.PAY_FAILED, PayUtil.getGoods(),
									PayUtil.getPrice());
						} else {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(activity);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							// The result is posted rather than handled here, so mHandler handles
							// it on the thread whose Looper it was created with.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					} else {
						SGLog.i("alipay", "getOrder fail");
						payResult(PayUtil.PAY_FAILED, PayUtil.getGoods(),
								PayUtil.getPrice());
					}
				} catch (JSONException e) {
					payResult(PayUtil.PAY_FAILED, PayUtil.getGoods(),
							PayUtil.getPrice());
					e.printStackTrace();
				}

			}
		}).start();
	}

	@SuppressLint("NewApi")
	public static String getOrderByHttp(String payChannel, String userId,
			String gameOrder, String goods, String body, String price) {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("attach", gameOrder);// 透传参数 应该是游戏订单号 测试 时可以用一样的字符串
		map.put("subject", goods); // 商品的名称
		map.put("body", body);
		map.put("price", price);
		map.put("appkey", Constants.APPKEY); // 游戏的key
		map.put("userId", userId); // 用户Id唯一 sdk的用户Id
		map.put("channel", PayUtil.channel);
		map.put("serverName", PayUtil.serverName);

		return HttpUtil.getRequest(map, SGURLManager.getURL(Constants.WXPAY
				.equals(payChannel) ? "WXPAY_SERVICE" : "ALIPAY_SERVICE"));
	}

	/**
	 * Dismisses the dialog again before reporting; dissmissDialog skips the call when the dialog
	 * is already hidden.
	 */
	private void payResult(int result, String goods, String money) {
		PayUtil.dissmissDialogRunUI();
		PayUtil.PayResult(result, goods, money);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				
				// "9000" and "8000" both report PAY_OK, "6001" reports PAY_CANCEL, and any other
				// status, including null, reports PAY_FAILED.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					PayUtil.PayResult(PayUtil.PAY_OK, PayUtil.getGoods(),
							PayUtil.getPrice());
				} else if(TextUtils.equals(resultStatus, "8000")){
					PayUtil.PayResult(PayUtil.PAY_OK, PayUtil.getGoods(),
							PayUtil.getPrice());
				}else if(TextUtils.equals(resultStatus, "6001")){
					PayUtil.PayResult(PayUtil.PAY_CANCEL, PayUtil.getGoods(),
							PayUtil.getPrice());
				}else {
					PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(),
							PayUtil.getPrice());
				}

				break;

			// Only SDK_PAY_FLAG is sent in this class; any other message code reports failure.
			default:
				PayUtil.PayResult(PayUtil.PAY_FAILED, PayUtil.getGoods(),
						PayUtil.getPrice());
				break;
			}
		};
	};

	/**
	 * This is a plain substring test. A string containing "sign" and "body" but not "total_fee"
	 * fails, as do null and empty strings.
	 */
	private boolean checkPayInfo(String payInfo) {

		if (payInfo == null || payInfo.length() == 0||!(payInfo.contains("sign")&&payInfo.contains("notify_url")&&payInfo.contains("total_fee")&&payInfo.contains("body"))) {
			return false;
		}

		return true;
	}
}
