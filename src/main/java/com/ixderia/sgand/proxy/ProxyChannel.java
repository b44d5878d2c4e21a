package com.ixderia.sgand.proxy;

import android.app.Activity;
import android.content.Intent;

import com.ixderia.sgchannel.SGAndSdkListener;
import com.ixderia.sgchannel.SGDelegateInterface;
import com.ixderia.sgchannel.SGSDKDelegate;

import java.util.Map;

/**
 * Talks to the channel this app ships (SGSDKDelegate) through SGDelegateInterface. A call the
 * interface has no method for goes to the nearest one that fits, or does nothing.
 */
public class ProxyChannel {
	private static SGDelegateInterface mDelegate = null;

	public static void initSDK(Activity activity, boolean isLandScape, SdkListener listener) {
		mDelegate = SGSDKDelegate.getInstance();
		mDelegate.initSDK(activity, isLandScape, toSGListener(listener));
	}

	private static SGAndSdkListener toSGListener(final SdkListener listener) {
		if (listener == null) {
			return null;
		}
		return new SGAndSdkListener() {
			@Override
			public void onCallBack(int resultCode, String message) {
				listener.onCallBack(resultCode, message);
			}
		};
	}

	/**
	 * @return true when the channel is usable
	 */
	public static boolean channelIsInvalid() {
		return mDelegate != null;
	}

	public static void doSdkLogin() {
		if (mDelegate != null) {
			mDelegate.doSdkLogin();
		}
	}

	public static void doSdkLogin(int platform) {
		doSdkLogin();
	}

	public static void doSdkLogOut() {
	}

	public static void setGameInfo(Map<String, String> customParm) {
	}

	/** Switching account is a new login. */
	public static void doSdkSwitchAccount() {
		doSdkLogin();
	}

	public static void pay(String productName, int amount, Map<String, String> customParm) {
		if (mDelegate != null) {
			mDelegate.doPay(productName, amount, customParm);
		}
	}

	public static void payTwo(String productName, int amount, Map<String, String> customParm) {
		pay(productName, amount, customParm);
	}

	/**
	 * @return false when there is no channel to pay through
	 */
	public static boolean payThree(String productName, int amount, Map<String, String> customParm) {
		pay(productName, amount, customParm);
		return mDelegate != null;
	}

	public static void uploadRoleInfo(Map<String, String> roleInfos) {
	}

	/**
	 * @return true when the caller may exit at once; false when the listener will hear later
	 */
	public static boolean exit(Activity activity, SdkListener listener) {
		return mDelegate == null || mDelegate.exit(toSGListener(listener));
	}

	public static void pauseGame() {
	}

	public static void moreGame() {
	}

	public static boolean isMoreGame() {
		return false;
	}

	public static boolean isPauseGame() {
		return false;
	}

	public static void onPause() {
		if (mDelegate != null) {
			mDelegate.onPause();
		}
	}

	public static void onResume() {
		if (mDelegate != null) {
			mDelegate.onResume();
		}
	}

	public static void sdkDestroy() {
		if (mDelegate != null) {
			mDelegate.sdkDestroy();
		}
	}

	public static void onStop() {
	}

	public static void onStart() {
	}

	public static void onRestart() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
