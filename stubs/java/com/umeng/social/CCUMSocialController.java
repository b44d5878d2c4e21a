// Stand-in for Umeng's Cocos2d-x share bridge: it only logs the call.
package com.umeng.social;

import android.app.Activity;
import android.util.Log;

public class CCUMSocialController {
    public static void initSocialSDK(Activity activity, String descriptor) {
        Log.i("CCUMSocialController", "initSocialSDK " + descriptor);
    }
}
