/*
 * Shows an order that SGSDKManagerJNI.showPayView passes in as intent extras, and starts an Alipay
 * or WeChat pay for it through PayUtil. onCreate reads the extras, fills four text views and wires
 * three buttons. It then hands PayUtil the app key and pay callback that SGSDKManagerJNI keeps in
 * statics, so SGSDKManagerJNI.init and showPayView must run before this activity opens. The close
 * button and the back key both report a cancel through PayUtil.PayResult rather than finishing
 * here.
 */
package com.ixderia.sgsdkproject.sgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixderia.sgsdkproject.sgtool.DeviceUtil;
import com.privivex.payer.adm.pay.ResourcesUtil;
import com.privivex.third.util.PayUtil;

/**
 * The SG pay view: shows the order and pays it with Alipay or WeChat. PayUtil.PayResult closes it.
 */
public class SGPayActivity extends Activity implements View.OnClickListener {
	static final String EXTRA_USER_ID = "userId";
	static final String EXTRA_SERVER_NAME = "serverName";
	static final String EXTRA_OUT_TRADE_NO = "outTradeNo";
	static final String EXTRA_GOODS = "goods";
	static final String EXTRA_BODY = "body";
	static final String EXTRA_PRICE = "price";

	private String mUserId;
	private String mServerName;
	private String mOutTradeNo;
	private String mGoods;
	private String mBody;
	private double mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view below are found by resource name, so renaming one of these
		// resources breaks this activity at run time.
		setContentView(ResourcesUtil.getResByName(this, "activity_sgpay", "layout"));
		mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
		mServerName = getIntent().getStringExtra(EXTRA_SERVER_NAME);
		mOutTradeNo = getIntent().getStringExtra(EXTRA_OUT_TRADE_NO);
		mGoods = getIntent().getStringExtra(EXTRA_GOODS);
		mBody = getIntent().getStringExtra(EXTRA_BODY);
		// A missing price extra gives 0. The double is shown as Java prints it, so 6.5 shows
		// "6.5元", not "6.50元", and 0 shows "0.0元".
		mPrice = getIntent().getDoubleExtra(EXTRA_PRICE, 0);

		setText("sg_game_name", "商品：" + mGoods);
		setText("sg_game_account", "账号：" + mUserId);
		setText("sg_game_id", "订单：" + mOutTradeNo);
		setText("sg_game_price", "金额：" + mPrice + "元");
		findView("sg_aipay").setOnClickListener(this);
		findView("sg_weixin").setOnClickListener(this);
		findView("sg_pay_close").setOnClickListener(this);

		// These statics are filled by SGSDKManagerJNI.init and showPayView; if they have not run,
		// PayUtil gets "" and null.
		PayUtil.initPay(this, SGSDKManagerJNI.mAppKey);
		PayUtil.setPayCallBack(SGSDKManagerJNI.mPayCallBack);
	}

	private View findView(String name) {
		return findViewById(ResourcesUtil.getResByName(this, name, "id"));
	}

	private void setText(String name, String text) {
		((TextView) findView(name)).setText(text);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against a fresh lookup. Any click that is not one of the
		// two pay buttons, meaning the close button, counts as going back.
		if (v == findView("sg_aipay")) {
			pay(PayUtil.ALIPAY);
		} else if (v == findView("sg_weixin")) {
			pay(PayUtil.WXPAY);
		} else {
			onBackPressed();
		}
	}

	/** Leaving the pay view cancels the pay. */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key does not finish the activity itself.
		// The price is sent as the double's text, e.g. "6.5".
		PayUtil.PayResult(PayUtil.PAY_CANCEL, mGoods, String.valueOf(mPrice));
	}

	/**
	 * The channel is the manifest meta-data value from DeviceUtil.getChannel, or "" when it is not
	 * set.
	 */
	private void pay(String payChannel) {
		PayUtil.pay(this, mUserId, DeviceUtil.getChannel(this), mServerName, mOutTradeNo, mGoods,
				mBody, mPrice, payChannel);
	}
}
