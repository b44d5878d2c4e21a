package com.ixderia.sgand;

/**
 * Texts for the result codes the SDKs send: 0 exit confirmed; 5, 6 and 7 pay success, failure and
 * cancel.
 */
public class SGAndResult {
	public static final int EXIT_OK = 0;
	public static final int PAY_SUCCESS = 5;
	public static final int PAY_FAILED = 6;
	public static final int PAY_CANCEL = 7;

	public static String getMessage(int code) {
		switch (code) {
		case EXIT_OK:
			return "确认退出";
		case PAY_SUCCESS:
			return "支付成功";
		case PAY_FAILED:
			return "支付失败";
		case PAY_CANCEL:
			return "支付取消";
		default:
			return "未知结果:" + code;
		}
	}
}
