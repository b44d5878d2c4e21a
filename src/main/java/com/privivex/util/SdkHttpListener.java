/*
 * Redeclares the reply and cancel callbacks that PayTask's request listener must implement.
 */
package com.privivex.util;

public interface SdkHttpListener extends com.ixderia.util.SdkHttpListener {
	void onCancelled();
	void onResponse(String response);
}
