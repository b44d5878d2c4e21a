package com.ixderia.sgand.proxy;

import android.app.Activity;

import com.ixderia.sgand.SGAndResult;
import com.privivex.ipay.AbstractPay;
import com.privivex.ipay.IPayCallback;
import com.privivex.ipay.IPayable;
import com.privivex.ipay.PayUtil;
import com.privivex.ipay.SoulPay;
import com.privivex.util.AppHelpUtil;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.PayTask;
import com.privivex.util.SdkHttpListener;

import java.util.Map;

/**
 * The SMS pay SDK (SoulPay) as the game sees it. Pay results reach the listener with the channel's
 * codes 5, 6 and 7; a pay that cannot start reports 6 with Convert.getErrorDescription's text.
 */
public class ProxySms {
	private static Activity mActivity = null;
	private static SdkListener mListener = null;

	public static void initSms(Activity activity, SdkListener listener) {
		mActivity = activity;
		mListener = listener;
		SoulPay.init(activity, listener);
	}

	/**
	 * @return true when SMS pay is usable: a payer was picked for the SIM's operator
	 */
	public static boolean smsIsInvalid() {
		return SoulPay.getPayer() != null;
	}

	/** The payer logs orders online first when it has an order log address. */
	public static boolean isOnLinePay() {
		IPayable payer = SoulPay.getPayer();
		return payer != null && payer.getUrl() != null;
	}

	public static void payOnLine(Map<String, String> customParm) {
		payOnLine(customParm, mListener);
	}

	/** Logs the order at the payer's address, then pays with the caller's order_id. */
	public static void payOnLine(Map<String, String> customParm, final SdkListener listener) {
		final String pid = customParm.get("product_id");
		final String orderId = customParm.get("order_id");
		IPayable payer = SoulPay.getPayer();
		if (payer == null || payer.getUrl() == null) {
			pay(pid, orderId, listener);
			return;
		}
		PayTask.newInstance().doRequest(mActivity, payer.getUrl(), orderId, pid,
				customParm.get("amount"), customParm.get("app_user_id"), customParm.get("app_ext"),
				null, new SdkHttpListener() {
					@Override
					public void onResponse(String response) {
						pay(pid, orderId, listener);
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	public static void pay(String pid) {
		pay(pid, mListener);
	}

	public static void pay(String pid, SdkListener listener) {
		pay(pid, PayUtil.getTrade(), listener);
	}

	private static void pay(String pid, String order, final SdkListener listener) {
		int refusal = SoulPay.pay(pid, order, new IPayCallback() {
			@Override
			public void sucBack(String product) {
				result(listener, SGAndResult.PAY_SUCCESS, SGAndResult.getMessage(SGAndResult.PAY_SUCCESS));
			}

			@Override
			public void failBack(String product) {
				result(listener, SGAndResult.PAY_FAILED, SGAndResult.getMessage(SGAndResult.PAY_FAILED));
			}

			@Override
			public void cancelBack(String product) {
				result(listener, SGAndResult.PAY_CANCEL, SGAndResult.getMessage(SGAndResult.PAY_CANCEL));
			}
		});
		if (refusal != 0) {
			result(listener, SGAndResult.PAY_FAILED, Convert.getErrorDescription(refusal));
		}
	}

	private static void result(SdkListener listener, int code, String message) {
		if (listener != null) {
			listener.onCallBack(code, message);
		}
	}

	/** Runs after the channel confirmed the exit: the base payer asks its own SDK, others finish. */
	public static void exit(Activity activity) {
		IPayable payer = SoulPay.getPayer();
		if (payer != null && AbstractPay.BASE.equals(payer.getType())) {
			AppHelpUtil.baseExitGame(activity);
		} else {
			AppHelpUtil.exit(activity);
		}
	}

	public static void moreGame(Activity activity) {
		IPayable payer = SoulPay.getPayer();
		if (payer != null) {
			payer.moreGame(activity);
		}
	}

	public static boolean isMoreGame() {
		return false;
	}

	public static void onPause() {
		IPayable payer = SoulPay.getPayer();
		if (payer != null) {
			payer.onPause(mActivity);
		}
	}

	public static void onResume() {
		IPayable payer = SoulPay.getPayer();
		if (payer != null) {
			payer.onResume(mActivity);
		}
	}

	public static void onDestroy() {
		IPayable payer = SoulPay.getPayer();
		if (payer != null) {
			payer.onDestroy(mActivity);
		}
		if (mActivity != null) {
			Control.release();
		}
	}
}
