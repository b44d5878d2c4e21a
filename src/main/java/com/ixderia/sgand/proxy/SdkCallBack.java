package com.ixderia.sgand.proxy;

/**
 * The game's part of exiting: it reports 0 to the listener when the SMS SDK may exit too.
 */
public interface SdkCallBack {
	public void doExit(SdkListener listener);
}
