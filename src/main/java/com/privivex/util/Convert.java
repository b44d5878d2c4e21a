/*
 * Loads the pay-point table from the encrypted asset ixderia/payinfo.xml and answers lookups on
 * it. init decrypts the asset with DESCrypto, parses it into PayPoint entries with
 * SaxParseService, and copies each entry's GID and PID into parallel arrays. Until a list is
 * parsed, every lookup returns its fallback. Lookups scan the list in order and return the first
 * match, so a duplicated ID resolves to its earliest entry. The rest maps payment error codes to
 * messages, converts yuan to fen, translates province names and codes through SmsConstants tables,
 * and resolves resource ids by reflection.
 */
package com.privivex.util;

import android.content.Context;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.SoulPay;
import com.privivex.xml.DESCrypto;
import com.privivex.xml.PayPoint;
import com.privivex.xml.SaxParseService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class Convert {
	/**
	 * Null until init parses the asset; every lookup checks it before scanning.
	 */
	static List<PayPoint> list = null;
	public static DESCrypto dt = null;
	/**
	 * Sized for 99 entries. A 100th pay point throws ArrayIndexOutOfBoundsException, which init's
	 * generic catch logs, leaving list set but the arrays filled only up to index 98.
	 */
	public static String[] GID_ARR = new String[99];
	public static String[] PID_ARR = new String[99];

	public static void init() {
		dt = new DESCrypto(SoulPay.getActivity());
		SaxParseService sps = new SaxParseService();
		InputStream is = null;
		InputStream ips = null;
		try {
			is = SoulPay.getActivity().getAssets().open("ixderia/payinfo.xml");
			if (is == null)
				SGLog.e("ixderia/payinfo.xml is null!");
			else {
				ips = dt.DesHelpe(is);

				list = sps.getPayPoints(ips);
				int i = 0;
				if (list != null)
					for (PayPoint pp : list) {
						GID_ARR[i] = pp.getGID();
						PID_ARR[i] = pp.getPID();
						i++;
					}
				if (is != null)
					is.close();
				if (ips != null)
					ips.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("xml error1:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("xml error2:" + e.getMessage());
		}
	}
	
	
	/**
	 * 元转换分
	 * @param yuan 充值金额 元
	 * @return 充值金额 分
	 */
	public static int convertToPenny(float yuan){
		// The cast truncates toward zero, so fractions of a fen are dropped: 0.999 yuan gives 99,
		// 1.5 yuan gives 150.
		return (int)(yuan * 100);
	}
	
	

	public static String dxPointByProduct(String pid) {
		// "-1" is the miss sentinel for this method and most of the string lookups below; callers
		// compare against it as a string.
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getDXPoint();
		return "-1";
	}

	public static String mmPointByProduct(String pid) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getMMPoint();
		return "-1";
	}

	public static String andPointByProduct(String pid) {
		// Returns the matching entry's JDPoint.
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getJDPoint();
		return "-1";
	}

	public static String ltPointByProduct(String pid) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getLTPoint();
		return "-1";
	}

	public static String admPointByProduct(String pid) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getAdmPoint();
		return "-1";
	}

	public static String admMoneyByProduct(String pid) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return "" + key.getAdmMoney();
		return "-1";
	}

	public static String admPhoneByProduct(String pid) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(pid))
					return key.getAdmPhone();
		return "-1";
	}

	public static String goodsByProduct(String product) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(product))
					return key.getGID();
		return "-1";
	}
	
	public static String productByGoods(String goods) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getGID().equals(goods))
					return key.getPID();
		return "-1";
	}

	public static float moneyByGoods(String goods) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getGID().equals(goods))
					return key.getMoney();
		return -1f;
	}

	public static float moneyByProduct(String product) {
		// Two steps, PID to GID and then GID to money; a miss at either step gives -1f.
		String goods = goodsByProduct(product);
		if (!goods.equals("-1"))
			return moneyByGoods(goods);
		return -1f;
	}

	public static String monthTypeByProduct(String product) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(product))
					return key.getMonthType();
		// Unlike the other lookups, a miss here gives "0".
		return "0";
	}

	public static String servericeIdByProduct(String product) {
		if (list != null)
			for (PayPoint key : list)
				if (key.getPID().equals(product))
					return key.getServiceId();
		return "-1";
	}

	public static String getErrorDescription(int code) {
		// Unlisted codes, and code 0, give "".
		String _return = "";
		switch (code) {
		case -3:
			_return = "支付超时";
			break;
		case -2:
			_return = "取消支付";
			break;
		case -1:
			_return = "支付等待";
			break;
		case 0:
			_return = "";
			break;
		case 1:
			_return = "支付失败";
			break;
		case -10:
			_return = "计费点错误";
			break;
		case -11:
			_return = "无SIM卡";
			break;
		case -12:
			_return = "SIM卡无效";
			break;
		case -13:
			_return = "不支持的运营商";
			break;
		case -14:
			_return = "请使用移动卡完成支付";
			break;
		case -15:
			_return = "请使用联通卡完成支付";
			break;
		case -16:
			_return = "请使用电信卡完成支付";
			break;
		case -17:
			_return = "您尚有支付未完成,请稍后再试";
			break;
		case -20:
			_return = "超出当日限额";
			break;
		case -30:
			_return = "未完成初始化";
			break;
		case -31:
			_return = "无法访问网络";
			break;
		case -32:
			_return = "未知商品名称";
			break;
		case -33:
			_return = "未知的支付方式";
			break;
		}
		return _return;
	}

	public static String provincesCodeToName(String code) {
		String result = "";
		// PROVINCES_CODE and PROVINCES_NAME are read as parallel arrays, index i in one matching
		// index i in the other; an unknown code gives "".
		int nLen = SmsConstants.PROVINCES_CODE.length;
		for (int i = 0; i < nLen; i++)
			if (SmsConstants.PROVINCES_CODE[i].equals(code)) {
				result = SmsConstants.PROVINCES_NAME[i];
				break;
			}
		return result;
	}

	public static String provincesNameToCode(String name) {
		String result = "";
		int nLen = SmsConstants.PROVINCES_NAME.length;
		for (int i = 0; i < nLen; i++)
			if (SmsConstants.PROVINCES_NAME[i].equals(name)) {
				result = SmsConstants.PROVINCES_CODE[i];
				break;
			}
		return result;
	}

	public static int getLayoutId(Context context, String resName) {
		// The (Integer) cast unboxes the result, so a name that is not found gives null and throws
		// NullPointerException; the same holds for each wrapper below.
		return (Integer) getResourceId(context, resName, "layout");
	}

	public static int getStringId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "string");
	}

	public static int getDrawableId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "drawable");
	}

	public static int getStyleId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "style");
	}

	public static int getId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "id");
	}
	
	public static int getColorId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "color");
	}
	
	public static int getArrayId(Context context, String resName) {
		return (Integer) getResourceId(context, resName, "array");
	}

	// 通过反射在 <包名>.R 的内部类中查找资源 id
	private static Object getResourceId(Context context, String name,
			String type) {

		Object objReturnId = null;
		String strClassName = "";
		// Scans the nested classes of R for one whose simple name equals type, then takes that
		// class's public static field named name. Returns null when nothing matches or when
		// reflection throws.
		strClassName = context.getPackageName() + ".R";
		try {
			Class cls = Class.forName(strClassName);
			Class[] clses = cls.getClasses();
			for (Class c : clses) {
				String str = c.getSimpleName();
				if (str.equals(type)) {

					Field[] fields = c.getFields();
					for (Field field : fields) {
						if (field.getName().equals(name)) {
							return field.get(null);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objReturnId;
	}

}
