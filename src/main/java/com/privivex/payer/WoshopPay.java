/*
 * Routes purchases to the dcLoader Utils billing library. Products whose pay code starts with
 * month go through a custom subscription command, and all others through payOnline. The two
 * listener methods turn the library's replies into base class events and caller callbacks, and a
 * subscription reply also updates and broadcasts the subscription state.
 */
package com.privivex.payer;

import android.app.Activity;
import android.os.Bundle;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.AbstractPay;
import com.privivex.ipay.IPayCallback;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.NetworkUtil;
import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联通沃商店计费sdk
 */
public class WoshopPay extends AbstractPay implements Utils.UnipayPayResultListener,Utils.UnipayCommandResultListener {
	@Override
	public void init(Activity activity, IPayCallback pcb) {
		super.init(activity, pcb);
		PAY_URL="http://uc.paygate.example/sms/cucc/order_log.php?";
		type="woshop";
		initFinish=true;
    }
	@Override
	public void pay(String product, String order) {
		super.pay(product, order);
		// When the control flag is off, the purchase is cancelled without calling the library.
		if (!Control.getBeijingCtrl()) {
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
		}else {
			String paycode = getPaycodeByProduct(product);
			String monthType=Convert.monthTypeByProduct(product);
			try {
				if (paycode.startsWith("month")) {
					subscibe(product);
				}else {
					SGLog.i("pid:"+product+" ,paycode:"+paycode+" ,monthType:"+monthType+" ,order:"+order);
					Utils.getInstances().payOnline(activity, paycode,monthType, order, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * The command text is fixed, so every month product sends the same month_order_10 request; the
	 * reply arrives in CommandResult.
	 */
	public void subscibe(String product) {
		try {
			JSONObject jObj=new JSONObject();
			jObj.put("command", "month_order_10");
			Utils.getInstances().customCommand(activity, jObj.toString(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public String getPaycodeByProduct(String product) {
		return Convert.ltPointByProduct(product);
	}
	@Override
	public void PayResult(String paycode, int resultcode, int flag,
			String message) {
		// payingFlag is cleared before any callback runs, so the caller sees the purchase as
		// finished.
		payingFlag=false;
		if (resultcode == 1) {//成功
			super.onPayEvent(PAY_SUC, null);
			pcb.sucBack(product);
		} else if (resultcode == 2) {//失败
			super.onPayEvent(PAY_FAIL, null);
			pcb.failBack(product);

		//其他状态等同于用户取消等情况
		} else {
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
		}
	}
	@Override
	public void CommandResult(String message) {
		try {
			JSONObject object=new JSONObject(message);
			String result = object.getString("result");
			// Only result "1" counts as success and marks the subscription active; any other
			// value, or a reply that is not valid JSON or lacks result, reports failure.
			if (result.equals("1")) {
				super.onPayEvent(PAY_SUC, null);
				pcb.sucBack(product);
				Control.setSubscribe(true);
			}else {
				super.onPayEvent(PAY_FAIL, null);
				pcb.failBack(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			super.onPayEvent(PAY_FAIL, null);
			pcb.failBack(product);
		}finally{
			// Runs after every reply, so the subscription state is published even when the command
			// failed.
			Bundle bd=new Bundle();
			bd.putString("cmd", "subscribe");
			bd.putBoolean("isSubscribe", Control.isSubscribe());
			NetworkUtil.notifyMsg(bd);
		}
	}
}
