// Stand-in for Alipay's pay SDK. It never takes money: pay answers resultStatus 6001 (the player
// closed the cashier) unless a test's own call to setResultStatus says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo) {
        Log.i("Alipay", "pay " + orderInfo);
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }
}
