/*
 * Callbacks for an SdkHttpTask request: response text on success, or notice of cancellation.
 */
package com.ixderia.util;

public interface SdkHttpListener {

	void onResponse(String response);

	void onCancelled();
}
