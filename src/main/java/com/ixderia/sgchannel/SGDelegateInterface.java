/*
 * Contract for a channel implementation: initialization with a result listener, payment, login,
 * two exit forms and lifecycle hooks.
 */
package com.ixderia.sgchannel;

import android.app.Activity;

import java.util.Map;

public interface SGDelegateInterface {
	public void initSDK(Activity activity, boolean isLandScape,
			SGAndSdkListener sgListener);

	public void doPay(String productName,
			 int amount,  Map<String, String> customParm);
	
	public void doSdkLogin();

	public boolean exit(final SGAndSdkListener sgListener);
	
	public void exit();
	
	public void onResume();

	public void onPause();
	
	public void sdkDestroy();
}
