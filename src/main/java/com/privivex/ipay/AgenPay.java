/*
 * Wraps an AbstractPay and forwards every IPayable call to it. init, the two flag getters and pay
 * use payer directly. The other methods check for null and fall back to defaults: price -1, empty
 * description, zero failures, null url and type, and music on.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.content.Context;

import com.privivex.payer.BasePay;
import com.privivex.xml.PayTypeConfig;

public class AgenPay implements IPayable {

	/**
	 * Package-private and set once in the constructor; init, isInitFinish, isPayingFlag and pay
	 * assume it is non-null.
	 */
	AbstractPay payer = null;

	public AgenPay(AbstractPay payer) {
		super();
		this.payer = payer;
	}

	@Override
	public void init(Activity activity, IPayCallback pcb) {
		// Stores the activity and callback in the wrapped payer before the config is read.
		payer.init(activity, pcb);

		if (PayTypeConfig.getInstance(activity).jdEnable()) {
			if (payer instanceof BasePay) {
			}
		}
	}

	@Override
	public boolean isInitFinish() {
		// Reads the protected fields directly, which works because both classes are in the same
		// package.
		return payer.initFinish;
	}

	@Override
	public boolean isPayingFlag() {
		return payer.payingFlag;
	}

	@Override
	public void pay(String product, String order) {
		payer.pay(product, order);
	}

	@Override
	public void onResume(Context context) {
		if (payer != null) {
			payer.onResume(context);
		}
	}

	@Override
	public void onPause(Context context) {
		if (payer != null) {
			payer.onPause(context);
		}
	}

	@Override
	public void onDestroy(Context context) {
		if (payer != null) {
			payer.onDestroy(context);
		}
	}

	@Override
	public void exitGame(Activity activity) {
		if (payer != null) {
			payer.exitGame(activity);
		}
	}

	@Override
	public void pauseGame(Context context) {
		if (payer != null) {
			payer.pauseGame(context);
		}
	}

	@Override
	public void moreGame(Context context) {
		if (payer != null) {
			payer.moreGame(context);
		}
	}

	@Override
	public boolean isOpenMusic() {
		return payer != null ? payer.isOpenMusic() : true;
	}

	public float getPrice() {
		// -1 signals that no payer is wrapped.
		return payer == null ? -1 : payer.getPrice();
	}

	public String getDescribe() {
		return payer == null ? "" : payer.getDescribe();
	}

	public float getPriceByProduct(String product) {
		return payer == null ? -1 : payer.getPriceByProduct(product);
	}

	@Override
	public int getPayFailCount() {
		return payer != null ? payer.getPayFailCount() : 0;
	}

	@Override
	public String getUrl() {
		return payer != null ? payer.getUrl() : null;
	}

	@Override
	public String getType() {
		return payer != null ? payer.getType() : null;
	}
}
