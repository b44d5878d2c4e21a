/*
 * Wraps the Purchase library for in-app billing. init binds the app credentials and this listener.
 * pay orders the product's pay code, or a stored override, and the library reports back through
 * onBillingFinish, which maps status codes to success, cancel or failure. initFinish becomes true
 * only when the library calls onInitFinish, not when init returns.
 */
package com.privivex.payer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.privivex.ipay.AbstractPay;
import com.privivex.ipay.IPayCallback;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.SmsConstants;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * MM计费
 */
public class MMPay extends AbstractPay implements OnPurchaseListener {
	private static final String TAG = MMPay.class.getName();
	// IAP部分
	private MMHandler iapHandler = null;
	private Purchase purchase = null;
	private String LEASE_PAYCODE = "";

	@Override
	public void init(Activity activity, IPayCallback pcb) {
		super.init(activity, pcb);
		// IAP部分
		iapHandler = new MMHandler();
		// 获取计费实例
		type="mm";
		// If setAppInfo or init throws, the error is only printed and initFinish stays false until
		// onInitFinish arrives.
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(SmsConstants.MM_APPID, SmsConstants.MM_APPKEY,1);
			purchase.init(activity, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pay(String product, String order) {
		super.pay(product, order);
		// With the control flag off, the caller gets cancelBack before the base class event, the
		// reverse of the order used for library results.
		if (!Control.getBeijingCtrl()) {
			pcb.cancelBack(product);
			super.onPayEvent(PAY_CANCEL, null);
		}else {
			try {
				// Stored first because readPaycode falls back to it.
				LEASE_PAYCODE = getPaycodeByProduct(product);
				String paycode = readPaycode();
				// 开始进行购买，同时指定购买状态监听器，可以即时获取到购买的状态提示
				purchase.order(activity,paycode, 1, order ,true, MMPay.this);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "init mm sdk exception, code = " + e.getMessage());
			}
		}
	}
	@Override
	public String getPaycodeByProduct(String product) {
		return Convert.mmPointByProduct(product);
	}

	@Override
	public void onAfterApply() {
		
	}
	@Override
	public void onAfterDownload() {
	}
	@Override
	public void onBeforeApply() {
	}
	@Override
	public void onBeforeDownload() {
	}
	
	@Override
	public void onBillingFinish(String code, HashMap<String, Object> arg1) {
		iapHandler.obtainMessage(10001);
		payingFlag=false;
		Log.d(TAG, "billing finish, status code = " + code);
		// 成功状态码
		if ("1030000".equalsIgnoreCase(code)
				|| "1020000".equalsIgnoreCase(code)
				|| "1090003".equalsIgnoreCase(code)
				) {
			super.onPayEvent(PAY_SUC, null);
			pcb.sucBack(product);
		} else if("1090005".equalsIgnoreCase(code)){
			// 用户取消
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
		}else{
			super.onPayEvent(PAY_FAIL, null);
			pcb.failBack(product);			
		}
		
	}

	@Override
	public void onInitFinish(String code) {
		Log.d(TAG, "why init mm sdk finish!");
		// The reason text for the init code goes to iapHandler as message 10000 before initFinish
		// is set.
		Message message = iapHandler.obtainMessage(10000);
		String strMessage = "初始化结果："+Purchase.getReason(code);
		message.obj = strMessage;
		message.sendToTarget();
		initFinish=true;

	}
	
	@Override
	public void onQueryFinish(String code, HashMap<String, Object> arg1) {
	}
	@Override
	public void onUnsubscribeFinish(String code) {
	}

	
	/** 获取话费支付key */
	private String readPaycode() {
		// A value saved under Paycode in the private data preferences replaces the product's pay
		// code; if none is saved or reading fails, LEASE_PAYCODE is returned.
		String Paycode = LEASE_PAYCODE;
		try {
			SharedPreferences sp = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
			Paycode = sp.getString("Paycode", LEASE_PAYCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Paycode;
	}
	@Override
	public String getUrl() {
		return PAY_URL;
	}
	@Override
	public String getType() {
		return type;
	}
}
