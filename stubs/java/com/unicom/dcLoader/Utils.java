// Stand-in for China Unicom's Wo store billing SDK. It never bills: payOnline answers result 3 (the
// player cancelled) and the subscription command answers {"result":"0"}, unless a test's own call
// to setPayResult says otherwise.
package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

public class Utils {
    private static final String TAG = "Unipay";
    private static final Utils instance = new Utils();
    private static int payResult = 3;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int resultcode, int flag, String message);
    }

    public interface UnipayCommandResultListener {
        void CommandResult(String message);
    }

    public static Utils getInstances() {
        return instance;
    }

    /** For tests only: the result code (1 paid, 2 failed, else cancelled) of the next payments. */
    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    public void payOnline(Activity activity, String paycode, String monthType, String order,
            UnipayPayResultListener listener) {
        Log.i(TAG, "payOnline " + paycode + " order " + order + " -> " + payResult);
        listener.PayResult(paycode, payResult, 0, payResult == 1 ? "支付成功" : "支付未完成");
    }

    public void customCommand(Activity activity, String command,
            UnipayCommandResultListener listener) {
        Log.i(TAG, "customCommand " + command);
        listener.CommandResult("{\"result\":\"" + (payResult == 1 ? "1" : "0") + "\"}");
    }
}
