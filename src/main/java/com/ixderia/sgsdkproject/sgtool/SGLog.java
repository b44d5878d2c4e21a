package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.util.Log;

/**
 * The log of both SDKs. Debug mode follows Android's log level for the tag "SGLog" (e.g.
 * `setprop log.tag.SGLog DEBUG`).
 */
public class SGLog {
	private static final String TAG = "SGLog";

	public static boolean isDebug() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(Context context, String msg) {
		Log.e(TAG, context.getClass().getSimpleName() + ": " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
