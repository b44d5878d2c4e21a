/*
 * Splits Alipay's raw answer into its resultStatus and result fields; a null answer leaves both as
 * "".
 */
package com.privivex.third.pay.alipay;

/**
 * Alipay's answer, e.g. resultStatus={9000};memo={};result={...}.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/** The text between "key={" and its closing brace; "" when the key is missing. */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// The key counts only at the start or right after ";", so a nested "key={" inside another
		// field is not taken.
		int at = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (at < 0) {
			return "";
		}
		int start = rawResult.indexOf(prefix, at) + prefix.length();
		int next = rawResult.indexOf("};", start);
		// The last field has no "};" after it, so it ends at the final brace. For
		// "resultStatus={9000};result={ok}", resultStatus gives "9000" and result gives "ok".
		int end = next >= 0 ? next : rawResult.lastIndexOf('}');
		return end >= start ? rawResult.substring(start, end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
