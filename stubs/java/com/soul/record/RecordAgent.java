// Stand-in for the record (analytics) agent: it only logs the calls.
package com.soul.record;

import android.app.Activity;
import android.util.Log;

public class RecordAgent {
    public static void init(Activity activity) {
        Log.i("RecordAgent", "init");
    }

    public static void exit() {
        Log.i("RecordAgent", "exit");
    }
}
