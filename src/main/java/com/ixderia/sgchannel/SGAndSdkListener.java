/*
 * Callback through which a channel delegate reports a result code and message.
 */
package com.ixderia.sgchannel;

public interface SGAndSdkListener {
	// 用于渠道SDK自己提供UI框处理后通知框架信息
	public void onCallBack(int resultCode, String message);
}
