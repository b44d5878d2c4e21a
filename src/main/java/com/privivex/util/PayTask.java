/*
 * Builds a GET request for an order from the order fields, device fields and optional extras, then
 * sends it through SdkHttpTask. Each PayTask holds at most one request in flight: a new doRequest
 * cancels the previous one, and the listener clears the field on reply or cancel. doCancel uses
 * the same field.
 */
package com.privivex.util;

import android.content.Context;
import android.net.Uri;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.util.SdkHttpTask;

import java.util.Iterator;
import java.util.Map;

public class PayTask {
	private SdkHttpTask   sSdkHttpTask;

	public static PayTask newInstance() {
		PayTask task=new PayTask();
		return task;
	}

	/**
	 * Url must already end in "?" or "&", because the first parameter is appended directly. The
	 * order values are encoded with Uri.encode; the device fields are added as they are.
	 */
	public void doRequest(Context context,String Url,String orderId,String pProductId,String amount,String app_user_id,String extOrderId,Map<String, String> extra,SdkHttpListener callback){
		String url = Url
				+ "app_order_id="+Uri.encode(orderId) 
				+ "&product_id="+Uri.encode(pProductId)
				+ "&amount="+Uri.encode(amount)
				+ "&app_user_id="+Uri.encode(app_user_id)
				+ "&ext="+Uri.encode(extOrderId)
				+ "&appKey="+com.ixderia.sgsdkproject.sgtool.DeviceUtil.getAppKey(context)   
				+ "&appVersion="+com.ixderia.sgsdkproject.sgtool.DeviceUtil.getVersionName(context)
				+ "&imei="+com.ixderia.sgsdkproject.sgtool.DeviceUtil.getIMEI(context)
				+ "&channel="+com.ixderia.sgsdkproject.sgtool.DeviceUtil.getChannel(context);
		// Extra entries come after the fixed parameters in the map's iteration order. Only the
		// values are encoded, not the keys.
		if (extra != null && !extra.isEmpty()) {
			StringBuffer sbuff = new StringBuffer(url);
			Iterator<Map.Entry<String,String>> it = extra.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,String> entry = it.next();
				sbuff.append("&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
			}
			url = sbuff.toString();
		}
		SGLog.i(url);
		// Cancelling the previous task keeps an earlier reply from reaching a caller that has
		// already sent a newer order.
		if( sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				SGLog.i("自己服务器返回onResponse="+response);
				// callback is null when the overload without a listener is used.
				if (callback != null) {
					callback.onResponse(response);
				}
				sSdkHttpTask=null;
			}
			@Override
			public void onCancelled() {
				sSdkHttpTask = null;
			}
		}, url);
		SGLog.d("支付前url："+url);
	}

	public void doRequest(Context context,String Url,String orderId,String pProductId,String amount,String app_user_id,String extOrderId,Map<String, String> extra){
		doRequest(context, Url, orderId, pProductId, amount, app_user_id, extOrderId,extra, null);
	}

	/**
	 * Returns false when nothing is pending, including after a reply has already cleared the task.
	 */
	public boolean doCancel() {
		return sSdkHttpTask != null ? sSdkHttpTask.cancel(true) : false;
	}

}
