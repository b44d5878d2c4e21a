package com.ixderia.sgsdkproject.sgtool;

import java.math.BigDecimal;

public class AmountUtils {
	/**
	 * Fen to yuan, e.g. "650" gives "6.50".
	 *
	 * @throws Exception when the amount is not a whole number of fen
	 */
	public static String changeF2Y(String amount) throws Exception {
		if (amount == null || !amount.matches("-?[0-9]+")) {
			throw new Exception("金额格式有误: " + amount);
		}
		return new BigDecimal(amount).movePointLeft(2).setScale(2).toString();
	}
}
