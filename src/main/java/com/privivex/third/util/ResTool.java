package com.privivex.third.util;

import android.content.Context;

/**
 * Keeps the application context the pay library finds its resources in.
 */
public class ResTool {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}
