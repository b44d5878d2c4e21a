/*
 * Static helpers for SMS billing. They generate trade ids and random strings, build the ordered
 * parameter map for a pay report and its MD5 signature, and choose a billing channel from SIM
 * state, operator and config switches. They also test whether a product is a subscription.
 * formatParams and signString work as a pair, because the signature depends on the map's insertion
 * order.
 */
package com.privivex.ipay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.util.AppHelpUtil;
import com.privivex.util.Control;
import com.privivex.util.Convert;
import com.privivex.util.DeviceUtil;
import com.privivex.util.NetworkUtil;
import com.privivex.util.ServerControl;
import com.privivex.util.SmsConstants;
import com.privivex.xml.PayTypeConfig;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Random;

public class PayUtil {

	/**
	 * The id is a 14-digit local timestamp followed by 18 picks from SmsConstants.AZ, all
	 * upper-cased.
	 */
	public static String getTrade() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTrade = sdf.format(new Date(System.currentTimeMillis()));
		// A new Random each call; two ids made in the same second share the timestamp prefix and
		// differ only in the random suffix.
		Random rm = new Random();
		for (int i = 0; i < 18; i++) {
			int tmp = rm.nextInt(SmsConstants.AZ.length);
			strTrade += SmsConstants.AZ[tmp];
		}
		return strTrade.toUpperCase();
	}

	public static LinkedHashMap<String, String> formatParams(String goods,
			String price, String operators, String result, String tradeId,
			String thirdId) {
		// LinkedHashMap keeps insertion order, which signString relies on, so reordering these
		// puts changes the signature.
		LinkedHashMap<String, String> _map = new LinkedHashMap<String, String>();
		// 平台
		_map.put("platform", DeviceUtil.getDeviceOS());
		// 游戏id
		_map.put("sGm_id", SmsConstants.GAMEID);
		// 游戏版本号
		_map.put("sGm_ver", SmsConstants.GAMEVERSION);
		// IMEI号
		_map.put("sDev_id", DeviceUtil.getIMEI());
		// 所购买的商品
		_map.put("sGoods", NetworkUtil.convertUtf8(goods));
		// 商品的价格
		_map.put("fAmount", price);
		// 用户标识
		_map.put("sCustomer", DeviceUtil.getIMEI());
		// 商品的渠道
		_map.put("sChannel", SmsConstants.CHANNEL);
		// 第三方标识
		_map.put("sThird_id", thirdId);
		// 商品的支付状态
		_map.put("nStatus", result);
		// SDK_VERSION
		_map.put("sPay_ver", SmsConstants.SDKVERSION);
		// 订单交易号
		_map.put("sTrade_id", tradeId);
		// 电信运营商
		_map.put("sOperators", operators);
		// 运营商所在地区
		_map.put("sPid", Control.getProvincesId());
		// 当前手机用户的IP地址
		_map.put("sIp", Control.getIPAddress());
		// 当前手机用户的mac地址
		_map.put("sMac", DeviceUtil.getMacAddress());

		return _map;
	}

	/**
	 * Joins the values in insertion order, without keys or separators, appends the package name,
	 * and hashes the result with MD5; StringBuffer appends a null value as "null".
	 */
	public static String signString(LinkedHashMap<String, String> map) {
		StringBuffer sBuffer = new StringBuffer();
		Collection<String> valueCollection = map.values();
		for (String v : valueCollection) {
			sBuffer.append(v);
		}
		sBuffer.append(SmsConstants.PACKAGENAME);
		return AppHelpUtil.getMD5(sBuffer.toString());
	}

	/**
	 * Returns the text "null" when no channel applies, so callers must compare against that string
	 * rather than a null reference.
	 */
	public static String getPayerType(Context context) {
		String payType = "null";
		if (DeviceUtil.getSIMStatus() == TelephonyManager.SIM_STATE_READY) {
			String operator = DeviceUtil.getOperator();
			// On Unicom the result is "chinaunicom" only when woshop is enabled.
			if ("chinaunicom".equals(operator)) {
				if (PayTypeConfig.getInstance(context).woshopEnable()) {
					payType = "chinaunicom";
				} else {
					SGLog.e("SGSMS", "无联通计费通道可用");
				}
			} else if ("chinatele".equals(operator)) {
				// On Telecom a server switch decides: "ayx" gives "chinatele", any other value
				// gives "adm".
				if ("ayx".equals((ServerControl.getInstance()
						.getnChange_dx()))) {
					payType = "chinatele";
				} else {
					payType = "adm";
				}
			} else if ("chinamobile".equals(operator)) {
				// On Mobile: only MM enabled gives "mm"; only jd gives "nj"; both enabled defers
				// to a server switch, "mm" only when it equals "mm", otherwise "nj"; neither
				// leaves "null".
				if (!PayTypeConfig.getInstance(context).jdEnable()
						&& PayTypeConfig.getInstance(context).ydmmEnable()) {
					payType = "mm";
				} else if (PayTypeConfig.getInstance(context).jdEnable()
						&& !PayTypeConfig.getInstance(context).ydmmEnable()) {
					payType = "nj";
				} else if (PayTypeConfig.getInstance(context).jdEnable()
						&& PayTypeConfig.getInstance(context).ydmmEnable()) {
					if (("mm").equals(ServerControl.getInstance()
							.getnChange_yd())) {
						payType = "mm";
					} else {
						payType = "nj";
					}
				} else {
					SGLog.e("SGSMS", "无移动计费通道可用");
				}
			} else {
				SGLog.e("SGSMS", "无短信计费通道可用");
			}
		} else {
			SGLog.e("SGSMS", "无短信计费通道可用");
		}
		return payType;
	}

	public static boolean isSubscibeCode(String pid) {
		// Subscription products are those whose point code from Convert starts with "month".
		return Convert.ltPointByProduct(pid).startsWith("month");
	}

	/**
	 * Each position flips a coin between letter and digit; letters are upper-case (base 65) or
	 * lower-case (base 97) with equal odds, so length 4 might give "a7Q2". Zero or negative length
	 * returns "".
	 */
	public static String getCharAndNumr(int length) {
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num"; // 输出字母还是数字
			if ("char".equalsIgnoreCase(charOrNum)) // 字符串
			{
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) // 数字
			{
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}
}
