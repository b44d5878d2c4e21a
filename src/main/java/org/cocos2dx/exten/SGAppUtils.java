package org.cocos2dx.exten;

import android.app.Activity;

/**
 * The Java side of the Lua game's bridge. The static native methods hand results to the game; they
 * live in the game's native library (libhellolua), which HelloLua loads.
 */
public class SGAppUtils {
	/** The native side keeps no Java state: nothing to set up for the activity. */
	public void init(Activity activity) {
	}

	public static native void payForProductResult(int resultCode, String message);

	public static native void getOnLoginResult(String nickName, String avatarUrl, String userId);

	public static native void getLocationResult(String location);

	public static native void getCoordinateResult(float longitude, float latitude);

	public static native void nativeScannerQRCodeCallback(boolean success, String result);

	public static native void nativeWebShopResult();

	/** The player's new head image, saved at path. */
	public static native void getHeadImageResult(String path);
}
