/*
 * Static facade the game calls for initialization, login, payment, exit and activity lifecycle.
 * Each call goes to ProxyChannel (the channel SDK), to ProxySms (SMS billing) or to both. initSdk
 * loads a config map from assets. Its "payway" entry later steers doPay between channel and SMS
 * payment, and decides in exit whether SMS exit follows channel exit. If initSdk has not run or
 * the file cannot be read, payway stays empty and both methods take their default paths.
 */
package com.ixderia.sgand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.soul.record.RecordAgent;
import com.ixderia.sgand.proxy.ProxyChannel;
import com.ixderia.sgand.proxy.ProxySms;
import com.ixderia.sgand.proxy.SdkCallBack;
import com.ixderia.sgand.proxy.SdkListener;
import com.ixderia.sgsdkproject.sgtool.SGFile;
import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.ixderia.sgsdkproject.sgtool.SGOperator;
import com.ixderia.sgsdkproject.sgtool.UNetworkUtils;

import java.util.Map;

/**
 * SDK 调用入口函数
 */
public class SGAndSdk {
	
	/**
	 * Filled by initSdk and null until then, or when the assets file cannot be read; doPay and
	 * exit treat null as an empty payway.
	 */
	private static Map<String, String> mConfigs = null;
	/**
	 * 初始化SDK
	 * @param activity
	 * @param isLandSpace
	 * @param mSdkListener
	 */
	public static void initSdk(Activity activity, boolean isLandSpace,
			SdkListener mSdkListener) {
		mConfigs = SGFile.getConfigFromAssets(activity, "sg_andsdk_params.info");
		// A missing config is only logged, and initialization goes on: both backends still receive
		// the same listener.
		if(mConfigs == null){
			SGLog.e("请在assets 目录下配置 sg_andsdk_params.info");
		}
		RecordAgent.init(activity);
		ProxySms.initSms(activity, mSdkListener);
		ProxyChannel.initSDK(activity, isLandSpace, mSdkListener);
	}
	/**
	 * 渠道SDK是否有效
	 * @return
	 */
	public static boolean channelIsInvalid() {
		return ProxyChannel.channelIsInvalid();
	}
	/**
	 * SMS 代码是否有效
	 * @return
	 */
	public static boolean smsIsInvaild() {
		return ProxySms.smsIsInvalid();
	}
	/**
	 * 渠道SDK 登录
	 */
	public static void doSdkLogin() {
		ProxyChannel.doSdkLogin();
	}
	/**
	 * 渠道SDK 注销
	 */
	public static void doSdkLogOut() {
		ProxyChannel.doSdkLogOut();
	}
	/**
	 * 渠道SDK  登录
	 * @param pPlatform 登录平台，
	 */
	public static void doSdkLogin(int pPlatform) {

		ProxyChannel.doSdkLogin(pPlatform);
	}
	/**
	 * 游戏部分信息
	 * @param customParm
	 */
	public static void setGameInfo(Map<String, String> customParm) {

		ProxyChannel.setGameInfo(customParm);
	}
	
	/**
	 * 渠道SDK 切换账户
	 */
	public static void doSdkSwitchAccount() {
		ProxyChannel.doSdkSwitchAccount();
	}
	
	/**
	 * 通道支付接口
	 * 
	 * @param activity
	 * @param amount
	 *            支付价格
	 * @param customParm
	 *            参数
	 */
	public static void channelPay(Activity activity, String productName,
			int amount, final Map<String, String> customParm) {
		ProxyChannel.pay(productName, amount, customParm);
	}
	/**
	 * 通道支付接口
	 * 
	 * @param activity
	 * @param customParm
	 * * “function_code”：为 "channel_fun_2" 时走 payTwo，否则走 pay
	 */
	public static void channelPay(final Activity activity, 
			final Map<String, String> customParm) {
		// parseInt throws NumberFormatException when "amount" is absent or not an integer, so
		// callers must put it in the map before calling.
		int amount = Integer.parseInt(customParm.get("amount"));
		String productName = customParm.get("product_name");
		
		String payFun = customParm.get("function_code");
		if("channel_fun_2".equals(payFun)){
			ProxyChannel.payTwo(productName, amount, customParm);
		} else {
			ProxyChannel.pay(productName, amount, customParm);	
		}
		
	}
	/***
	 * 通过 payThree 发起渠道支付，flag 参数未使用
	 * @return
	 */
	public static boolean channelPay(final Activity activity, 
			final Map<String, String> customParm, boolean flag) {
		// doPay uses the boolean returned by payThree to decide whether to fall back to SMS
		// payment.
		int amount = Integer.parseInt(customParm.get("amount"));
		String productName = customParm.get("product_name");
			return ProxyChannel.payThree(productName, amount, customParm);	
	}
	

	/**
	 * 短代支付接口,
	 * 
	 * @param activity
	 * @param pid
	 *            计费点
	 * @param customParm
	 *            在线支付参数
	 */
	public static void smsPay(Activity activity, String pid,
			Map<String, String> customParm) {
		// In online mode only customParm is used and pid is ignored; otherwise only pid is used.
		if(ProxySms.isOnLinePay()){
			ProxySms.payOnLine(customParm);
		}else{
			ProxySms.pay(pid);
		}	
	}
	public static void smsPay(Activity activity, String pid,
			Map<String, String> customParm,SdkListener smsListener) {
		if(ProxySms.isOnLinePay()){
			ProxySms.payOnLine(customParm, smsListener);
		}else{
			ProxySms.pay(pid, smsListener);
		}	
	}
	/**
	 * 短代支付接口,
	 * 
	 * @param activity
	 * @param pid
	 *            计费点
	 */
	public static void smsPay(Activity activity, String pid) {
		ProxySms.pay(pid);
	}
	public static void smsPay(Activity activity, String pid,
			SdkListener smsListener) {
		ProxySms.pay(pid, smsListener);
	}

	public static void smsPayOnLine(Activity activity, 
			Map<String, String> customParm,final SdkListener smsListener) {
		ProxySms.payOnLine(customParm, smsListener);
	}

	/**
	 * 通用卡、短代互补支付接口
	 * 
	 * @param activity
	 * @param customParm
	 *            需含 amount、product_name、product_id
	 */
	public static void doPay(final Activity activity,  
			Map<String,String> customParm ) {
		int amount = Integer.parseInt(customParm.get("amount"));
		String productName = customParm.get("product_name");
		String pid = customParm.get("product_id");
		doPay(activity, pid, productName, amount, customParm);
	}
	/**
	 * 通用卡、短代互补支付接口 
	 * @param activity
	 * @param pid
	 *            计费点 短代需要
	 * @param productName
	 *            游戏中商品名称
	 * @param amount
	 *            商品价格
	 * @param customParm
	 *            支付参数
	 */
	public static void doPay(final Activity activity, final String pid,
			final String productName, final int amount,
			final Map<String, String> customParm) {
		// The empty default matches none of the named modes below, so the call falls through to
		// the general path at the end.
		String payway = "";
		if(mConfigs!=null){
		 payway = mConfigs.get("payway");
		}
		if("channel".equalsIgnoreCase(payway)){
			ProxyChannel.pay(productName, amount, customParm);
			return;
		}
		// This mode returns without starting any payment.
		if("sms_priority".equalsIgnoreCase(payway)){
			return;
		}
		// Only requests whose function_code equals channel_fun_2, ignoring case, take this branch;
		// other requests with this payway fall to the general path.
		if("someproduct_channelonly".equalsIgnoreCase(payway)
				&& customParm.get("function_code") != null
				&&customParm.get("function_code").equalsIgnoreCase("channel_fun_2")){
			// channelPay(activity, map) reads amount and product_name back out of the map, so both
			// are first written into the caller's map.
			customParm.put("amount", String.valueOf(amount));
			customParm.put("product_name",productName);
			channelPay(activity,customParm);
			return;
		}
		if("someproduct_smsonly".equalsIgnoreCase(payway)){
			try {
				// When channelIsInvalid() returns false, SMS payment runs alone and the channel is
				// never tried.
				if (!channelIsInvalid()) {
					smsPay(activity, pid);
				} else {
					int simStatus = SGOperator.getSIMStatus(activity);
					// A ready SIM or no network starts SMS first; whatever code its callback
					// reports, channel payThree is then tried, and SMS pay is issued again if
					// payThree returns false. With no ready SIM but a working network, payThree
					// runs first and SMS only follows a false result.
					if (simStatus == TelephonyManager.SIM_STATE_READY
							|| !(UNetworkUtils.isNetworkAvailable(activity))) {
						smsPay(activity, pid, new SdkListener() {
							@Override
							public void onNotifyBundle(Bundle bd) {
							}
							@Override
							public void onLoginResult(Map<String, String> pUserInfos) {

							}
							@Override
							public void onCallBack(int resultCode, String message) {
								customParm.put("amount",String.valueOf(amount));
								customParm.put("product_name",productName);
								if(!channelPay(activity, customParm,true)){
									smsPay(activity, pid);
								}
							}
						});
					} else {
						customParm.put("amount",String.valueOf(amount));
						customParm.put("product_name",productName);
						if(!channelPay(activity, customParm,true)){
							smsPay(activity, pid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
			try {
				// General path: when channelIsInvalid() returns false, smsPay picks online or
				// pid-based SMS payment according to ProxySms.isOnLinePay().
				if (!channelIsInvalid()) {
					smsPay(activity, pid, customParm);
				} else {
					int simStatus = SGOperator.getSIMStatus(activity);
					// Channel pay runs directly when the SIM is not ready but the network is up,
					// or when amount exceeds 3000. For example, 5000 with a ready SIM goes to the
					// channel, while 2000 with a ready SIM goes to SMS.
					if (simStatus != TelephonyManager.SIM_STATE_READY
							&& UNetworkUtils.isNetworkAvailable(activity)) {
						channelPay(activity, productName, amount,
								customParm);
					} else if (amount > 3000) {
						channelPay(activity, productName, amount,
								customParm);
					} else {
						// The callback ignores resultCode, so channel pay starts after every SMS
						// result.
						smsPay(activity, pid, customParm, new SdkListener() {
							@Override
							public void onNotifyBundle(Bundle bd) {
							}

							@Override
							public void onLoginResult(Map<String, String> pUserInfos) {

							}
							@Override
							public void onCallBack(int resultCode, String message) {
								// 短代支付回调后改走渠道支付
								channelPay(activity, productName, amount, customParm);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * 上传角色数据
	 */
	public static void uploadRoleInfo(Map<String, String> pRoleInfos) {
		ProxyChannel.uploadRoleInfo(pRoleInfos);
	}

	/**
	 * 返回键，处理退出
	 * 
	 * @return true为直接退出 false为有其他处理，需要SDK回调判断SDK是否要退出。
	 */
	public static boolean exit(final Activity activity) {
		String payway = "";
		if(mConfigs!=null){
		 payway = mConfigs.get("payway");
		}
		// The "channel" mode passes a null listener, so no SMS exit is chained; the result is
		// whatever ProxyChannel.exit returns.
		if("channel".equalsIgnoreCase(payway)){
			return ProxyChannel.exit(activity, null);
		}
		// The SMS side exits only when the channel reports EXIT_OK.
		return ProxyChannel.exit(activity, new SdkListener() {
			@Override
			public void onNotifyBundle(Bundle bd) {
			}
			@Override
			public void onLoginResult(Map<String, String> pUserInfos) {

			}
			@Override
			public void onCallBack(int errorCode, String message) {
				// 渠道确认退出后再执行短代退出
				if (errorCode == SGAndResult.EXIT_OK) {
					ProxySms.exit(activity);
				}
			}
		});
	}

	/**
	 * 退出SDK
	 * 
	 * @param activity
	 * @param listener
	 *            监听器， finish()….等后续操作。
	 * @return
	 */
	public static boolean exit(final Activity activity,
			final SdkCallBack listener) {
		String payway = "";
		if(mConfigs!=null){
		 payway = mConfigs.get("payway");
		}
		return ProxyChannel.exit(activity, new SdkListener() {
			@Override
			public void onNotifyBundle(Bundle bd) {
			}

			@Override
			public void onCallBack(int errorCode, String message) {
				// Without a caller listener this behaves like exit(activity). With one, the
				// caller's doExit runs whatever errorCode the channel sent, and SMS exit waits for
				// doExit's listener to report EXIT_OK.
				if(listener == null){
					if(errorCode == SGAndResult.EXIT_OK){
						ProxySms.exit(activity);
					}
					return;
				}
					listener.doExit(new SdkListener() {
						@Override
						public void onNotifyBundle(Bundle bd) {
						}
						@Override
						public void onLoginResult(Map<String, String> pUserInfos) {

						}
						@Override
						public void onCallBack(int errorCode, String message) {
							if (errorCode == SGAndResult.EXIT_OK) {
								ProxySms.exit(activity);
							}
						}
					});	
			}

			@Override
			public void onLoginResult(Map<String, String> pUserInfos) {
				
			}
		});

	}

	/**
	 * 暂停游戏， 建议在SDK不处理返回键情况下弹出.
	 * 
	 * @param activity
	 */
	public static void pauseGame(Activity activity) {
		ProxyChannel.pauseGame();
	}

	/**
	 * 显示更多游戏 建议返回键调用推荐游戏 不建议在主界面显示按钮调用Back
	 */
	public static void moreGame(Activity activity) {
		// Both backends receive the request.
		ProxySms.moreGame(activity);
		ProxyChannel.moreGame();
	}
	/**
	 *  是否显示推荐游戏
	 * @return
	 */

	public static boolean isMoreGame(){
		// True when either backend offers more games; ProxyChannel is not asked once ProxySms
		// answers true.
		return ProxySms.isMoreGame() || ProxyChannel.isMoreGame();
	}
	/**
	 * 是否显示暂停游戏界面
	 * @return
	 */
	public static boolean isPauseGame(){
		return ProxyChannel.isPauseGame();
	}

	public static void onPause() {
		ProxySms.onPause();
		ProxyChannel.onPause();
	}

	public static void onResume() {
		ProxySms.onResume();
		ProxyChannel.onResume();
	}
	//  退出销毁函数，请及时调用
	public static void onDestroy() {
		// Stops both backends, then the RecordAgent started in initSdk.
		ProxySms.onDestroy();
		ProxyChannel.sdkDestroy();
		RecordAgent.exit();
	}
	/**
	 * onStop, onStart, onRestart, onNewIntent and onActivityResult reach only the channel backend.
	 */
	public static void onStop() {
		ProxyChannel.onStop();
	}
	public static void onStart() {
		ProxyChannel.onStart();
	}
	public static void onRestart() {
		ProxyChannel.onRestart();
	}

	public static void onNewIntent(Intent intent) {
		ProxyChannel.onNewIntent(intent);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		ProxyChannel.onActivityResult(requestCode, resultCode, data);
	}
}
