/*
 * Connects purchases to the GameInterface billing library. init starts the library and sets the
 * order log URL and type. pay either cancels at once or starts billing with the product's pay
 * code, and onResult turns the library's result code into the base class event and the caller's
 * callback.
 */
package com.privivex.payer;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.privivex.ipay.AbstractPay;
import com.privivex.ipay.IPayCallback;
import com.privivex.util.Control;
import com.privivex.util.Convert;

import java.util.HashMap;

/**
 * 基地计费
 */
public class BasePay extends AbstractPay implements GameInterface.IPayCallback{
	
	public void init(Activity activity, IPayCallback pcb) {
		super.init(activity, pcb);
		PAY_URL="http://uc.paygate.example/sms/jd/order_log.php?";
		type="base";
		try {
			GameInterface.initializeApp(activity, null, null, null, null,
					new GameInterface.ILoginCallback() {
						public void onResult(int resultCode, String Msg, Object arg) {
							switch (resultCode) {
							case 1:						
							case 2:
								// 登陆成功
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("userId", Msg);
								break;
							default:
								// 登陆失败
								break;
							}
						}
					});
			// Set only when initializeApp returns without throwing.
			initFinish=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pay(String product, String order) {
		super.pay(product, order);
		// When the control flag is off, the purchase is cancelled without contacting the library.
		if (!Control.getBeijingCtrl()) {
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
		}else {
			GameInterface.doBilling(activity,true, true, getPaycodeByProduct(product), order,this);
		}
		
	}
	@Override
	public String getPaycodeByProduct(String product) {
		return Convert.andPointByProduct(product);
	}
	@Override
	public void onResult(int resultCode, String Msg, Object arg) {//处理基地返回
		payingFlag=false;
		// 1 means success, 2 failure and any other code cancel; payingFlag is cleared first in
		// every case.
		switch (resultCode) {
		case 1:
			// 表示计费已订购
			super.onPayEvent(PAY_SUC, null);
			pcb.sucBack(product);
			break;
		case 2:
			// 表示订购失败
			super.onPayEvent(PAY_FAIL, null);
			pcb.failBack(product);
			break;
		default:
			// 其他情况视为取消订购
			super.onPayEvent(PAY_CANCEL, null);
			pcb.cancelBack(product);
			break;
		}
	}

}
