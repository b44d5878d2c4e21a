// Stand-in for the MM SDK's shell installer: nothing to install here.
package com.secneo.mmb;

import android.content.Context;
import android.util.Log;

public class Helper {
    public static void install(Context context) {
        Log.i("mmb", "install");
    }
}
