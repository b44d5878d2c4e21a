package com.privivex.third.util;

/**
 * A third-party payment's outcome, with the goods, the money and the game's order.
 */
public interface PayCallBack {
	public void PayOk(String goods, String money, String gameOrderId, int result);

	public void PayFailed(String goods, String money, String gameOrderId, int result);

	public void PayCancel(String goods, String money, String gameOrderId, int result);
}
