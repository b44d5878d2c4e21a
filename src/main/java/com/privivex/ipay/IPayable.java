/*
 * Contract for a payment channel. It covers result codes, activity lifecycle hooks, starting a
 * payment, game actions such as exit and pause, and queries for current price, description,
 * failure count, url and type.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.content.Context;

public interface IPayable {

	/**
	 * Result codes: success 0, failure -1, cancel -2; AbstractPay turns these into report codes
	 * "1", "2" and "3".
	 */
	public static final int PAY_SUC = 0;// 计费成功
	public static final int PAY_FAIL = -1;// 计费失败
	public static final int PAY_CANCEL = -2;// 计费取消

	public void init(Activity activity, IPayCallback pcb);

	/**
	 * 对应activity的onResume
	 */
	public void onResume(Context context);

	/**
	 * 对应activity的onPause
	 */
	public void onPause(Context context);

	/**
	 * 对应activity的onDestory
	 */
	public void onDestroy(Context context);

	public boolean isInitFinish();

	public boolean isPayingFlag();

	/**
	 * In AbstractPay, product keys the price and description lookups.
	 */
	public void pay(String product, String order);

	public void exitGame(Activity activity);

	public void pauseGame(Context context);

	public void moreGame(Context context);

	public boolean isOpenMusic();

	public float getPrice();

	public float getPriceByProduct(String product);

	public String getDescribe();

	/**
	 * 获取计费失败的次数
	 */
	public int getPayFailCount();

	public String getUrl();

	public String getType();

}
