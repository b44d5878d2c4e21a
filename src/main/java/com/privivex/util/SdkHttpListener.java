package com.privivex.util;

public interface SdkHttpListener {
	void onCancelled();
	void onResponse(String response);
}
