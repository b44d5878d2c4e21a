// Stand-in for WeChat's pay API. It never takes money: a payment answers errCode -2 (the player
// cancelled) unless a test's own call to setErrCode says otherwise; a request with missing fields
// answers -1. Answers come on the main looper, as WeChat's would after the player leaves it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IWXAPI {
    public interface PayCallback {
        void onPayResp(int errCode);
    }

    private static int errCode = -2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        IWXAPI api = new IWXAPI();
        api.appId = appId;
        return api;
    }

    /** For tests only: the errCode the next payments answer with (0 paid). */
    public static void setErrCode(int code) {
        errCode = code;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean pay(PayReq req, final PayCallback callback) {
        final int code = req.checkArgs() && req.appId.equals(appId) ? errCode : -1;
        Log.i("WXAPI", "pay " + req.prepayId + " -> " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResp(code);
            }
        });
        return true;
    }
}
