/*
 * Holds the pay-start endpoint; it ends in "?", so PayTask appends "&name=value" pairs.
 */
package com.ixderia.util;

public class SGConstants {
	public static final String APP_SERVER_URL_PAY_START = "http://uc.paystudio.example/sdk/pay/order_log.php?";
}
