package com.ixderia.util;

import android.content.Context;
import android.os.AsyncTask;

import com.privivex.third.util.HttpUtil;

import java.util.Collections;

/**
 * One HTTP GET off the main thread. The listener hears the body (null when the request failed) on
 * the main thread, or onCancelled after cancel.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {
	private SdkHttpListener mListener;

	public SdkHttpTask(Context context) {
	}

	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	@Override
	protected String doInBackground(String... urls) {
		return HttpUtil.getRequest(Collections.<String, String>emptyMap(), urls[0]);
	}

	@Override
	protected void onPostExecute(String response) {
		mListener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		mListener.onCancelled();
	}
}
