/*
 * Singleton channel delegate. It loads a native library, initializes a JNI manager with the app
 * key, and shows a native pay view whose outcome becomes an SGAndResult code for the listener
 * stored at init. initSDK must run first, because it sets the activity and the listener that
 * doPay, createOrderInfo and exit rely on. Before the pay view opens, doPay also logs the order
 * and sends an order request through PayTask. exit shows a confirmation dialog on the UI thread
 * and reports EXIT_OK only when the user confirms. Login and the lifecycle hooks do nothing.
 */
package com.ixderia.sgchannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.ixderia.sgand.SGAndResult;
import com.ixderia.sgsdkproject.sgsdk.SGSDKManagerJNI;
import com.ixderia.sgsdkproject.sgtool.AmountUtils;
import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.util.PayTask;
import com.privivex.third.util.PayCallBack;

import java.util.Map;

public class SGSDKDelegate implements SGDelegateInterface{
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static SGSDKDelegate instance = null;
	private String mChannelpay_pid = "";
	private Activity mActivity;
	/**
	 * Set in initSDK; receives every pay result via doAndSdkListener.
	 */
	private SGAndSdkListener mPayListener;
	public static SGSDKDelegate getInstance() {
		if (instance == null) {
			synchronized (SGSDKDelegate.class) {
				if (instance == null) {
					instance = new SGSDKDelegate();
				}
			}
		}
		return instance;
	}

	@Override
	public void initSDK(Activity activity, boolean isLandScape,
			SGAndSdkListener sgListener) {
		mActivity = activity;
		mPayListener = sgListener;
		// The native library must be loaded before SGSDKManagerJNI's native methods are called.
		System.loadLibrary("sgsdk");
		SGSDKManagerJNI.init(activity,DeviceUtil.getAppKey(activity));
	}
	
	private void doAndSdkListener(int pResultCode){
		if(mPayListener != null){
			// With no listener the result is only logged.
			mPayListener.onCallBack(pResultCode, SGAndResult.getMessage(pResultCode));
		}
		SGLog.d(SGAndResult.getMessage(pResultCode));
	}
	@Override
	public void doPay(String productName, int amount,
			Map<String, String> customParm) {
		
		
		String strUserId 	 = "";	
		String strServerName = "";
		String strOutTradeNo = "";
		String strGoods 	 = productName;
		String strBody 	 	 = "";
		// Division by 100.0 keeps the fraction: 1250 becomes 12.5, whereas integer division would
		// give 12.
		double dPrice 		 = amount / 100.0;
		
		// Missing keys leave the empty-string defaults. strGoods comes from the productName
		// argument, while strBody comes from the map's product_name.
		if(customParm != null){
			if(customParm.get("app_user_id") != null){
				strUserId = customParm.get("app_user_id");
			}
			if(customParm.get("serverName")!= null){
				strServerName = customParm.get("serverName");
			}
			if(customParm.get("order_id") != null){
				strOutTradeNo = customParm.get("order_id");
			}
			if(customParm.get("product_name") != null){
				strBody = customParm.get("product_name");
			}
			if(customParm.get("smsPid") != null){
				mChannelpay_pid = customParm.get("smsPid");
			}
		}
		// Without parameters there is no order to log, and the pay view shows the defaults.
		if(customParm != null){
			// The order request is issued before the pay view is shown.
			createOrderInfo(customParm);
		}
		// Each PayCallBack outcome maps to one SGAndResult code; the order ids and channel it
		// passes are ignored.
		SGSDKManagerJNI.showPayView(strUserId, strServerName,strOutTradeNo,strGoods, strBody, dPrice,new PayCallBack(){
			@Override
			public void PayOk(String aqyPartner, String aqyOrderId,
					String gameOrderId, int channel) {
				doAndSdkListener(SGAndResult.PAY_SUCCESS);
			}

			@Override
			public void PayFailed(String reason, String aqyOrderId,
					String gameOrderId, int channel) {
				doAndSdkListener(SGAndResult.PAY_FAILED);
			}

			@Override
			public void PayCancel(String aqyPartner, String aqyOrderId,
					String gameOrderId, int channel) {
				doAndSdkListener(SGAndResult.PAY_CANCEL);
			}
		});
	}
	
	private void createOrderInfo( 
			Map<String, String> pPayInfos){
		String orderNum = pPayInfos.get("order_id");
		String productName = pPayInfos.get("product_name");
		String amount = pPayInfos.get("amount");
		String pProductId = pPayInfos.get("product_id");
		String ext = pPayInfos.get("app_ext");
		// If changeF2Y throws, totalFee stays "0". It is only logged; PayTask receives the raw
		// amount string from the map, not the int argument of doPay.
		String totalFee = "0";
		try {
			totalFee = AmountUtils.changeF2Y(amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String userId = pPayInfos.get("app_user_id");
		SGLog.d("===========OrderInfo=============");
		SGLog.i("orderNum="+orderNum);
		SGLog.i("productName="+productName);
		SGLog.i("totalFee="+totalFee);
		SGLog.i("userId="+userId);
		SGLog.d("===========OrderInfo=============");
		PayTask.newInstance().doRequest(mActivity,orderNum, pProductId, amount, userId,ext);
	}

	@Override
	public boolean exit(final SGAndSdkListener sgListener) {
		// A listener means the dialog decides later and false is returned; null returns true, so
		// the caller may exit at once.
		boolean isExit = false;
		if(sgListener != null){
			isExit = false;
			// AlertDialog must be built on the UI thread, so the dialog is posted there.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showExitDialog(sgListener);
				}
			});
		}else{
			isExit = true;
		}
		return isExit;
	}

	private void showExitDialog(final SGAndSdkListener sgListener) {
		PackageManager pm = mActivity.getPackageManager();
		String appName = mActivity.getApplicationInfo().loadLabel(pm).toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		if(appName != null){
			builder.setTitle(appName);
		}
		builder.setMessage("确定退出游戏？");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// Only the confirm button calls the listener; cancel just dismisses the dialog and sends
		// no callback.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sgListener.onCallBack(SGAndResult.EXIT_OK, "");
			}
		});
		builder.setNegativeButton("取消", null).show();
	}
	/**
	 * These hooks are empty for this channel.
	 */
	@Override
	public void doSdkLogin() {
		
	}
	@Override
	public void exit() {
		
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void sdkDestroy() {
		
	}
}
