/*
 * Base class for payment channels. init stores the activity and callback. pay records the product
 * and a fresh trade id, plus the price and description looked up through Convert, and the getters
 * expose these to wrappers such as AgenPay. Lifecycle and game hooks are empty here. Results go
 * through onPayEvent(status, pid), which counts failures and reports a numeric status through
 * SoulPay.
 */
package com.privivex.ipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.privivex.util.Convert;

public abstract class AbstractPay implements IPayable {

	public static final String BASE = "base";
	public static final String MM = "mm";
	public static final String ANIME = "anime";
	public static final String AGAME = "agame";
	public static final String WOSHOP = "woshop";

	protected String PAY_URL;

	protected String type;
	protected Activity activity = null;
	protected IPayCallback pcb = null;
	/**
	 * Both flags are read here but never assigned in this class.
	 */
	protected boolean initFinish = false;
	protected boolean payingFlag = false;

	protected float fPrice = 0;// 对应的商品价格
	protected String code = "";// 对应返回的代码
	protected String describe = "";// 对应的商品描述
	protected String product = "";// 当前对应的产品
	protected String tradeId = "";// 订单Id
	/**
	 * Goes up by one for each PAY_FAIL passed to onPayEvent and is never reset in this class, so
	 * it counts failures over the object's lifetime.
	 */
	protected int payFailCount = 0;// 统计一次游戏中计费失败的次数

	/**
	 * 初始化活动
	 */
	public void init(Activity activity, IPayCallback pcb) {
		this.activity = activity;
		this.pcb = pcb;
	}

	public abstract String getPaycodeByProduct(String product);

	/**
	 * The order argument is not used here; each call replaces tradeId, so the id from an earlier
	 * pay is lost.
	 */
	public void pay(String product, String order) {
		this.product = product;
		this.tradeId = PayUtil.getTrade();
		// 设定产品的价格
		this.fPrice = getPriceByProduct(product);
		this.describe = getDescribeByProduct(product);
	}

	@Override
	public float getPriceByProduct(String product) {
		return Convert.moneyByProduct(product);
	}

	public String getDescribeByProduct(String product) {
		return Convert.goodsByProduct(product);
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onDestroy(Context context) {
	}

	@Override
	public float getPrice() {
		return this.fPrice;
	}

	public String getProduct() {
		return this.product;
	}

	@Override
	public String getDescribe() {
		return this.describe;
	}

	@Override
	public boolean isInitFinish() {
		return this.initFinish;
	}

	@Override
	public boolean isPayingFlag() {
		return this.payingFlag;
	}

	@Override
	public void pauseGame(Context context) {
	}

	@Override
	public void moreGame(Context context) {
	}

	@Override
	public boolean isOpenMusic() {
		return true;
	}

	/**
	 * Calls the three-argument overload first so failures are counted, then reports the status.
	 */
	public void onPayEvent(int status, String pid) {
		onPayEvent(status, pid, "");
		setPayEvent(status, pid);
	}

	/**
	 * 统计用户的支付结果
	 * 
	 * @param status
	 *            支付状态
	 */
	private void setPayEvent(int status, String pCode) {

		// Maps status to report code: PAY_SUC (0) gives "1", PAY_FAIL (-1) gives "2", PAY_CANCEL
		// (-2) gives "3", and any other value stays "0"; pCode is not included in the report.
		String pay = "0";
		if (status == IPayable.PAY_SUC) {
			pay = "1";
		} else if (IPayable.PAY_FAIL == status) {
			pay = "2";
		} else if (IPayable.PAY_CANCEL == status) {
			pay = "3";
		}
		SoulPay.sendPayEvent(pay, null);
	}

	public void onPayEvent(int status, String pid, String orderId) {
		if (status == IPayable.PAY_FAIL) {
			payFailCount++;
		}
	}

	/**
	 * 退出游戏提示窗口
	 */
	public void exitGame(final Activity activity) {
		// Confirming finishes the activity and then kills the whole process; cancelling only
		// dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).show();
	}

	@Override
	public int getPayFailCount() {
		return payFailCount;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return PAY_URL;
	}

}
