/*
 * Forwards the network check to com.privivex.util.Network unchanged.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import com.privivex.util.Network;

public class UNetworkUtils {
	public static boolean isNetworkAvailable(Context context) {
		return Network.isNetworkAvailable(context);
	}
}
