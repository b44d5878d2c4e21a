package com.privivex.ipay;

/**
 * A payer's outcome for a product.
 */
public interface IPayCallback {
	public void sucBack(String product);

	public void failBack(String product);

	public void cancelBack(String product);
}
