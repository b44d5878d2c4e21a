package com.ixderia.sgand.proxy;

import android.os.Bundle;

import java.util.Map;

/**
 * What the game hears from the SDKs: result codes (see SGAndResult), a login's user info, and the
 * SMS SDK's notices.
 */
public interface SdkListener {
	public void onCallBack(int resultCode, String message);

	public void onLoginResult(Map<String, String> pUserInfos);

	public void onNotifyBundle(Bundle bd);
}
