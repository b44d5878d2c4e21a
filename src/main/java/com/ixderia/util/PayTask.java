/*
 * Builds a pay-start logging URL from order details and device info and sends it as a GET through
 * SdkHttpTask. Each PayTask keeps at most one request in flight, because a new request cancels the
 * previous one. Both listener callbacks clear the field, so doCancel returns false once the
 * request has ended.
 */
package com.ixderia.util;

import android.content.Context;
import android.net.Uri;

import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class PayTask {
	private SdkHttpTask sSdkHttpTask;

	public PayTask() {

	}

	public static PayTask newInstance() {
		return new PayTask();
	}

	public void doRequest(Context context, String appOrderId,
			String pProductId, String amount, String app_user_id, String ext) {

		// The order fields are URL-encoded; the device fields are appended as returned.
		String url = SGConstants.APP_SERVER_URL_PAY_START + "&app_order_id="
				+ Uri.encode(appOrderId) + "&product_id=" + Uri.encode(pProductId) + "&amount="
				+ Uri.encode(amount) + "&app_user_id=" + Uri.encode(app_user_id) + "&ext=" + Uri.encode(ext)
				+ "&appKey=" + DeviceUtil.getAppKey(context)
				+ "&appVersion=" + DeviceUtil.getVersionName(context)
				+ "&imei=" + DeviceUtil.getIMEI(context)
				+ "&channel=" + DeviceUtil.getChannel(context);

		// Cancelling first means only the latest order's request can still deliver onResponse.
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doGet(new SdkHttpListener() {

			@Override
			public void onResponse(String response) {

				SGLog.i("自己服务器返回onResponse=" + response);
				sSdkHttpTask = null;
			}

			@Override
			public void onCancelled() {
				sSdkHttpTask = null;
			}

		}, url);
		SGLog.d("支付前url：" + url);
	}

	public boolean doCancel() {
		// Returns false when no request is pending.
		return sSdkHttpTask != null ? sSdkHttpTask.cancel(true) : false;
	}
}
