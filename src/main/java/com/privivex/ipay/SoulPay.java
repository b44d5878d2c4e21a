package com.privivex.ipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.payer.AnimePay;
import com.privivex.payer.BasePay;
import com.privivex.payer.MMPay;
import com.privivex.payer.WoshopPay;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.DeviceUtil;
import com.privivex.util.NetworkUtil;

/**
 * The SMS pay SDK's entry. init starts the control config, the reports and the network data; when
 * they are done (message 1000) the payer for the SIM's operator is picked. 1001 hands a Bundle to
 * the listener's onNotifyBundle; 1002 says the network is back.
 */
public class SoulPay {
	public static final int MSG_INIT_FINISH = 1000;
	public static final int MSG_NOTIFY = 1001;
	public static final int MSG_NETWORK_BACK = 1002;

	private static Activity mActivity = null;
	private static Handler mHandler = null;
	private static SdkListener mListener = null;
	private static AgenPay mPayer = null;
	private static String mPayerType = null;
	private static boolean mInitFinish = false;
	private static IPayCallback mPayCallback = null;

	/** Every payer reports here; the result goes to the callback of the pay in progress. */
	private static final IPayCallback RESULTS = new IPayCallback() {
		@Override
		public void sucBack(String product) {
			if (mPayCallback != null) {
				mPayCallback.sucBack(product);
			}
		}

		@Override
		public void failBack(String product) {
			if (mPayCallback != null) {
				mPayCallback.failBack(product);
			}
		}

		@Override
		public void cancelBack(String product) {
			if (mPayCallback != null) {
				mPayCallback.cancelBack(product);
			}
		}
	};

	public static void init(Activity activity, SdkListener listener) {
		mActivity = activity;
		mListener = listener;
		mInitFinish = false;
		mPayer = null;
		mPayerType = null;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_INIT_FINISH:
					mInitFinish = true;
					pickPayer();
					break;
				case MSG_NOTIFY:
					if (mListener != null) {
						mListener.onNotifyBundle(msg.getData());
					}
					break;
				case MSG_NETWORK_BACK:
					// The region comes from the network: look again when init ran without it.
					if (mInitFinish && Control.getProvincesId().length() == 0) {
						NetworkUtil.loadNetworkData();
					}
					break;
				default:
					break;
				}
			}
		};
		Control.init(activity);
		Convert.init();
		NetworkUtil.initCount();
		NetworkUtil.loadNetworkData();
	}

	/** Picks the payer for the operator and the control values, once per payer type. */
	private static void pickPayer() {
		String type = PayUtil.getPayerType(mActivity);
		if (type.equals(mPayerType)) {
			return;
		}
		mPayerType = type;
		AbstractPay payer = null;
		if ("chinaunicom".equals(type)) {
			payer = new WoshopPay();
		} else if ("adm".equals(type)) {
			payer = new AnimePay();
		} else if ("mm".equals(type)) {
			payer = new MMPay();
		} else if ("nj".equals(type)) {
			payer = new BasePay();
		}
		SGLog.i("SGSMS", "payer type " + type + ": " + (payer == null ? "none" : payer.getClass().getSimpleName()));
		mPayer = payer == null ? null : new AgenPay(payer);
		if (mPayer != null) {
			mPayer.init(mActivity, RESULTS);
		}
	}

	public static Activity getActivity() {
		return mActivity;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	/** The payer picked for the SIM's operator; null while none is. */
	public static IPayable getPayer() {
		return mPayer;
	}

	/**
	 * Starts paying for a product; callback hears the outcome.
	 *
	 * @return 0 when the pay started, else the refusal's code for Convert.getErrorDescription
	 */
	public static int pay(String product, String order, IPayCallback callback) {
		if (mActivity == null) {
			return -30;
		}
		if (DeviceUtil.getSIMStatus() != TelephonyManager.SIM_STATE_READY) {
			return -11;
		}
		if (!mInitFinish) {
			return -30;
		}
		if (mPayer == null) {
			return -13;
		}
		if (!mPayer.isInitFinish()) {
			return -30;
		}
		if (mPayer.isPayingFlag()) {
			return -17;
		}
		mPayCallback = callback;
		mPayer.pay(product, order);
		return 0;
	}

	/**
	 * Reports a pay result (status 1 paid, 2 failed, 3 cancelled) with the current payer's goods,
	 * price, type and trade id.
	 */
	public static void sendPayEvent(String status, String thirdId) {
		if (mPayer == null) {
			return;
		}
		AbstractPay payer = mPayer.payer;
		NetworkUtil.payCount(payer.getDescribe(), String.valueOf(payer.getPrice()), payer.getType(),
				status, payer.tradeId, thirdId);
	}
}
