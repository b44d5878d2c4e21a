package com.privivex.payer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixderia.sgsdkproject.sgtool.SGLog;

/**
 * Logs the MM SDK's messages; 10000 carries the init result's text.
 */
public class MMHandler extends Handler {
	public MMHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			SGLog.i("SGSMS", "MM " + msg.what + ": " + msg.obj);
		}
	}
}
