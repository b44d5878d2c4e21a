// Stand-in for China Mobile MM's purchase SDK. It never bills: order answers "1090005" (the player
// cancelled) unless a test's own call to setBillingCode says otherwise. Answers come on the main looper.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Purchase {
    private static final String TAG = "Purchase";
    private static Purchase instance;
    private static String billingCode = "1090005";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    /** For tests only: the status code the next orders answer with. */
    public static void setBillingCode(String code) {
        billingCode = code;
    }

    public static String getReason(String code) {
        if ("100".equals(code)) {
            return "初始化成功";
        }
        return "错误码 " + code;
    }

    public void setAppInfo(String appId, String appKey, int flag) {
        Log.i(TAG, "setAppInfo " + appId);
    }

    public void init(Context context, final OnPurchaseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish("100");
            }
        });
    }

    public void order(Context context, String paycode, int count, String tradeId, boolean flag,
            final OnPurchaseListener listener) {
        Log.i(TAG, "order " + paycode + " trade " + tradeId + " -> " + billingCode);
        final String code = billingCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(code, new java.util.HashMap<String, Object>());
            }
        });
    }
}
