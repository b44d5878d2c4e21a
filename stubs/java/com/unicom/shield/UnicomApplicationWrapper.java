// Stand-in for the Wo store billing SDK's application shell, which MyApplication reaches by name on
// a China Unicom SIM. It has nothing to wrap here: it logs each call.
package com.unicom.shield;

import android.content.Context;
import android.util.Log;

public class UnicomApplicationWrapper {
    private static final String TAG = "UnicomApplicationWrapper";

    public void attachBaseContext(Context base) {
        Log.i(TAG, "attachBaseContext");
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }
}
