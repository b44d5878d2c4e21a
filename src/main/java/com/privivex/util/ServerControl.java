/*
 * Keeps a keyed set of control settings and exposes them through typed getters that fall back to
 * per-key defaults. Each setting is a small JSON object with "type", "value", "finaled" and
 * "privated" fields. A lazily built singleton loads the set from an XML asset, or from the JSON
 * string cached in SharedPreferences when the asset's MD5 matches the hash saved on the last load.
 * Server JSON is merged in through setControlFormServer, which drops ignored and final keys and
 * only overwrites keys already present. The merged values are persisted only when commit is
 * called.
 */
package com.privivex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.ixderia.sgsdkproject.sgtool.SGLog;
import com.privivex.ipay.SoulPay;
import com.privivex.xml.ConfigPoint;
import com.privivex.xml.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerControl {

	/**
	 * When this setting reads false, the server may only change keys marked privated.
	 */
	private static final String SERVER_VALID_KEY = "serverValid";// 服务端是否有效

	private static final String CHANGEYD_KEY = "nChangeYd";// 移动运营商
	private static final String CHANGEDX_KEY = "nChangeDx";// 电信运营商
	private static final String BEIJING_KEY = "nBeijing";// 北京服务端控制
	/**
	 * Server replies carry this generic key, and setControlFormServer renames it to one of the
	 * three keys above according to the DataType passed in.
	 */
	private static final String CHANGE_KEY = "nChange";// 服务端返回的key

	private static final String CONFIRM2_KEY = "n2Confirm";// 二次确认开关
	private static final String CHANNELPAY_KEY = "nChannelPay";// 支付渠道开关

	public static final String BUTTON_KEY = "nButton";// 按钮样式
	public static final String WORD_KEY = "nWord";// 低费过滤
	public static final String PLAY_POP_KEY = "nPlayPop";// 气泡-试玩suc
	public static final String START_POP_KEY = "nStartPop";// 气泡-启动
	public static final String SUC_POP_KEY = "nSuccessPop";// 气泡-购买成功
	public static final String FAIL_POP_KEY = "nFailPop";// 气泡-购买失败
	public static final String GOLD_POP_KEY = "nGoldPop";// 气泡-金币
	public static final String GAME_POP_KEY = "nGamePop";// 气泡-游戏优惠
	public static final String ENERGR_POP_KEY = "nEnergyPop";// 气泡-加体力
	public static final String POWER_KEY = "nPword";// 气泡-传送点
	public static final String DIA_POP_KEY = "nDiaPop";// 气泡-钻石气泡
	public static final String ROLE_GIFT_POP_KEY = "nRoleGiftPop";// 角色扮演-礼包气泡

	/**
	 * Server fields with these names are never merged into the config.
	 */
	private static final String[] ignoreServerKey = new String[] { "id", "nGid",
			"nPid", "nAddtime" };

	/**
	 * volatile so a thread that skips the lock in getInstance still sees a fully assigned
	 * reference.
	 */
	private static volatile ServerControl instance;
	/**
	 * Maps each setting key to its type/value/finaled/privated object; stays null if the asset is
	 * missing or yields no entries, and then every getter returns its default.
	 */
	private JSONObject config;
	private SharedPreferences sp;
	private String currDate = "2016-08-26";
	private static final String FILE_PATH = "ixderia/ServerControl.xml";

	/**
	 * Exceptions from init are printed and swallowed, so the instance is still published, possibly
	 * with a null config. After the first call the context argument is ignored.
	 */
	public static ServerControl getInstance(Context context) {
		if (instance == null) {
			synchronized (ServerControl.class) {
				if (instance == null) {
					// Published only once init has run, so no other thread sees it half-built.
					ServerControl control = new ServerControl();
					try {
						control.init(context);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					instance = control;
				}
			}
		}
		return instance;
	}

	public static ServerControl getInstance() {
		// SoulPay.getActivity is only used as the context for the first construction.
		return getInstance(SoulPay.getActivity());
	}

	private void init(Context context) throws JSONException, IOException {
		sp = context.getSharedPreferences("ServerControl", Context.MODE_PRIVATE);
		String control_sp = sp.getString("Control_sp", null);
		String control_file_md5 = sp.getString("Control_md5", null);
		// A missing asset gives null here, so nothing loads and config stays null.
		InputStream is = readConfigAssets(context, FILE_PATH);

		if (is != null) {
			// The asset is buffered in memory so it can be read twice: once for the hash and once
			// for parsing.
			SavedStream save = new SavedStream(is);
			if (is != null) {
				// The true flag closes only the in-memory copy; the asset stream itself is closed
				// further down.
				String fileMD5 = getFileMD5(save.getInputStream(), true);
				// reuse the cached config while the asset file is unchanged
				if (control_file_md5 != null && control_file_md5.equals(fileMD5)
						&& control_sp != null) {
					initConfigWithSp(control_sp);
				} else {
					// The parsed config is persisted through commit inside initConfigWithAssets.
					// The hash is stored only after parsing returns, so a JSONException leaves the
					// old hash and the asset is parsed again on the next start.
					initConfigWithAssets(save.getInputStream(), true);
					// getFileMD5 returns null when hashing fails, and in that case no hash is
					// stored.
					if (fileMD5 != null)
						saveFileMD5(sp, "Control_md5", fileMD5);
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				SGLog.i("SGSMS", "read ServerControl.xml error!");
			}
		}
	}

	private void saveFileMD5(SharedPreferences sp, String key, String value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	private void initConfigWithSp(String control_sp) throws JSONException {
		config = new JSONObject(control_sp);
		SGLog.i("SGSMS", "sharedPrefer ServerControl.config--->"
				+ config.toString());
	}

	/**
	 * Builds a fresh config from the XML list. Non-final entries first pass through
	 * getValueWithOperator and are then coerced to their declared type. Final entries keep the XML
	 * value. Example: a non-final, non-private boolean entry on an unrecognised operator is stored
	 * as false. An empty or null list leaves config as it was.
	 */
	private void initConfigWithAssets(InputStream is, boolean streamClose)
			throws JSONException, IOException {
		ArrayList<ConfigPoint> list = readMapFormLocation(is);

		if (list != null && list.size() > 0) {
			config = new JSONObject();
			JSONObject json;
			for (ConfigPoint p : list) {
				String key = p.getKey();
				json = new JSONObject();
				String type = p.getType();
				Object value = p.getValue();

				boolean finaled = p.isFinaled();
				boolean privated = p.isPrivated();
				json.put("type", type);
				if (!finaled) {
					value = getValueWithOperator(key, value, type,
							privated);
					putObjectValue(json, type, "value", value);
				} else
					putObjectValue(json, type, "value", value);
				
				json.put("finaled", finaled);
				json.put("privated", privated);
				config.put(key, json);
			}
			commit();
			SGLog.i("SGSMS", "assets ServerControl.config--->"
					+ config.toString());
		} else
			SGLog.i("SGSMS", "ServerControl.xml read error!");
		if (streamClose)
			is.close();
	}

	/**
	 * Adjusts an asset default by the operator string from DeviceUtil.getOperator. The first two
	 * names leave the value unchanged, and the third only forces BUTTON_KEY to "3". Any other
	 * string, including null, forces BUTTON_KEY to "3" and also turns non-private boolean settings
	 * false, while private booleans keep their value.
	 */
	public Object getValueWithOperator(String key, Object value, String type,
			boolean privated) {
		String op = DeviceUtil.getOperator();
		if ("chinatele".equals(op) || "chinaunicom".equals(op)) {
		} else if ("chinamobile".equals(op)) {
			if (BUTTON_KEY.equals(key))
				value = "3";
		} else {
			if (BUTTON_KEY.equals(key))
				value = "3";
			if ("boolean".equalsIgnoreCase(type)) {
				if (!privated)
					value = false;
			}
		}

		return value;
	}

	/**
	 * Only the exact string "1" is true; "true", "0" and everything else give false.
	 */
	private boolean strValToBool(String str) {
		if ("1".equals(str))
			return true;
		else
			return false;
	}

	/**
	 * Returns null when parsing throws, and the caller treats null and an empty list alike.
	 */
	private ArrayList readMapFormLocation(InputStream is) {
		ArrayList location = null;
		if (is != null) {
			try {
				location = XmlUtils.readListXml(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SGLog.i("SGSMS", "read ServerControl.xml error!");
		}
		return location;
	}

	/**
	 * Returns null instead of throwing when the asset is absent.
	 */
	private InputStream readConfigAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (IOException e) {
			Log.e("SGSMS", fileName + " not found!");
		}
		return is;
	}

	/**
	 * Merges every key of the server JSON one at a time; nothing is persisted until commit.
	 * Example: with YdPayControl, {"nChange":"x"} updates nChangeYd. Returns this so a call can be
	 * chained, as in setControlFormServer(json, type).commit().
	 */
	public ServerControl setControlFormServer(JSONObject json, DataType type) {
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Object value = json.opt(key);
			if (CHANGE_KEY.equals(key)) {
				switch (type) {
				case BeiJinControl:
					key = BEIJING_KEY;
					break;
				case YdPayControl:
					key = CHANGEYD_KEY;
					break;
				case DxPayControl:
					key = CHANGEDX_KEY;
					break;
				case DefaultControl:
					break;
				}
			}
			setControlFormServer(key, value);
		}
		return this;
	}

	/**
	 * Chooses which stored key the generic nChange value is written to; DefaultControl keeps the
	 * name nChange.
	 */
	enum DataType {
		DefaultControl, BeiJinControl, YdPayControl, DxPayControl;
	}

	/**
	 * Checks run in order: null values and ignored keys are dropped, a finaled key is never
	 * overwritten, and the write is then allowed if serverValid reads true or the key is private.
	 * Boolean-typed keys go through strValToBool, so "1" becomes true but "true" becomes false.
	 */
	private void setControlFormServer(String key, Object value) {
		if (value == null)
			return;
		if (isIgnoreKey(key))
			return;
		boolean isFinal = getControlFinal(key, false);
		if (isFinal)
			SGLog.i("SGSMS", key + " was final!");
		else if (getServerVaild() || getControlPrivated(key, true)) {
			if (isStrToBoolKey(key))
				value = strValToBool(value.toString());
			try {
				SGLog.i("SGSMS", "put " + key + " with vaule " + value);
				putConfig(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			SGLog.i("SGSMS", key + " privated and serverVild is false!");
		}
	}

	/**
	 * Only keys that already exist in config are updated, and an unknown key is silently dropped.
	 * The value is coerced to the stored type, so a server string "5" becomes int 5 for an int
	 * key.
	 */
	private void putConfig(String key, Object obj) throws JSONException {
		if (config != null) {
			JSONObject json = config.optJSONObject(key);
			if (json != null) {
				String valueType = (String) getControlValueType(key);
				putObjectValue(json, valueType, key, obj);
				config.put(key, json);
			}
		}
	}

	/**
	 * Coerces obj through its string form to the declared type, which is matched
	 * case-insensitively. A null or unrecognised type stores obj unchanged. A string that does not
	 * parse as int, float or double throws NumberFormatException.
	 */
	private void putObjectValue(JSONObject json, String valueType, String key,
			Object obj) throws JSONException {
		if (json != null) {
			if ("string".equalsIgnoreCase(valueType)) {
				String value = obj.toString();
				json.put("value", value);
			} else if ("boolean".equalsIgnoreCase(valueType)) {
				boolean value = Boolean.parseBoolean(obj.toString());
				json.put("value", value);
			} else if ("int".equalsIgnoreCase(valueType)) {
				int value = Integer.parseInt(obj.toString());
				json.put("value", value);
			} else if ("float".equalsIgnoreCase(valueType)) {
				json.put("value", Float.parseFloat(obj.toString()));
			} else if ("double".equalsIgnoreCase(valueType)) {
				double value = Double.parseDouble(obj.toString());
				json.put("value", value);
			} else {
				json.put("value", obj);
			}
		}
	}

	/**
	 * Persists the whole config as one JSON string under "Control_sp", and init reads it back
	 * while the asset hash is unchanged. Returns false when config is null.
	 */
	public synchronized boolean commit() {
		boolean commit = false;
		if (config != null) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("Control_sp", config.toString());
			commit = edit.commit();
		}
		return commit;
	}

	/**
	 * Returns null when config, the key's object or the field is missing, and callers read null as
	 * "use the default".
	 */
	private Object getControlWithKey(String key, String jsonKey) {
		Object obj = null;
		if (config != null)
			if (config.optJSONObject(key) != null)
				obj = config.optJSONObject(key).opt(jsonKey);

		return obj;
	}

	public Object getControlValue(String key) {
		return getControlWithKey(key, "value");
	}

	public Object getControlValueType(String key) {
		return getControlWithKey(key, "type");
	}

	/**
	 * Parses the flag through its string form, so a stored Boolean true and a stored "true" both
	 * count.
	 */
	private boolean getControlFinal(String key, boolean def) {
		if (getControlWithKey(key, "finaled") != null)
			return Boolean.parseBoolean(getControlWithKey(key, "finaled")
					.toString());
		else
			return def;
	}

	private boolean getControlPrivated(String key, boolean def) {
		if (getControlWithKey(key, "privated") != null)
			return Boolean.parseBoolean(getControlWithKey(key, "privated")
					.toString());
		else
			return def;
	}

	/**
	 * A missing serverValid setting counts as valid.
	 */
	private boolean getServerVaild() {
		if (getControlValue(SERVER_VALID_KEY) != null)
			return getControlValueBoolean(SERVER_VALID_KEY, true);
		else
			return true;
	}

	private boolean isStrToBoolKey(String key) {
		String type = (String) getControlValueType(key);
		if ("boolean".equalsIgnoreCase(type))
			return true;
		else
			return false;
	}

	public boolean isIgnoreKey(String key) {
		boolean in = false;
		for (String s : ignoreServerKey) {
			if (s.equals(key)) {
				in = true;
				break;
			}
		}
		return in;
	}

	/**
	 * Any non-null value is returned in its string form; for example, a stored int 2 for nButton
	 * gives "2".
	 */
	private String getControlValueString(String key, String def) {
		Object obj = getControlValue(key);
		if (key.equals(CONFIRM2_KEY)) {
			SGLog.i("SGSMS", CONFIRM2_KEY + ":" + obj);
		}
		if (obj == null)
			SGLog.i("SGSMS", "get server config with key:" + key + " is null!");
		else
			def = String.valueOf(obj);
		return def;
	}

	/**
	 * Goes through the string form, so only a case-insensitive "true" yields true; a stored int 1
	 * yields false.
	 */
	private boolean getControlValueBoolean(String key, boolean def) {
		Object obj = getControlValue(key);
		if (obj == null)
			SGLog.i("SGSMS", "get server config with key:" + key + " is null!");
		else
			def = Boolean.parseBoolean(getControlValueString(key,
					Boolean.toString(def)));
		return def;
	}

	public String getnChange_yd() {
		return getControlValueString(CHANGEYD_KEY, "mm");
	}

	public String getnChange_dx() {
		return getControlValueString(CHANGEDX_KEY, "ayx");
	}

	public boolean isnBeijing() {
		return getControlValueBoolean(BEIJING_KEY, true);
	}

	public boolean isN2Confirm() {
		return getControlValueBoolean(CONFIRM2_KEY, true);
	}

	public boolean isnChannelPay() {
		return getControlValueBoolean(CHANNELPAY_KEY, false);
	}

	/**
	 * Reports whether the channel-pay setting is locked against server changes, returning def when
	 * the key has no finaled field.
	 */
	public boolean channelPayFinal(boolean def) {
		return getControlFinal(CHANNELPAY_KEY, def);
	}

	public String getnButton() {
		return getControlValueString(BUTTON_KEY, "1");
	}

	public boolean isnWord() {
		return getControlValueBoolean(WORD_KEY, true);
	}

	public boolean isnPlayPop() {
		return getControlValueBoolean(PLAY_POP_KEY, true);
	}

	public boolean isnStartPop() {
		return getControlValueBoolean(START_POP_KEY, true);
	}

	public boolean isnSuccessPop() {
		return getControlValueBoolean(SUC_POP_KEY, true);
	}

	public boolean isnFailPop() {
		return getControlValueBoolean(FAIL_POP_KEY, true);
	}

	public boolean isnGoldPop() {
		return getControlValueBoolean(GOLD_POP_KEY, true);
	}

	public boolean isnGamePop() {
		return getControlValueBoolean(GAME_POP_KEY, true);
	}

	public boolean isnEnergyPop() {
		return getControlValueBoolean(ENERGR_POP_KEY, true);
	}

	public boolean isnPoword() {
		return getControlValueBoolean(POWER_KEY, true);
	}

	public boolean isnDiaPop() {
		return getControlValueBoolean(DIA_POP_KEY, true);
	}

	public boolean isnRoleGiftPop() {
		return getControlValueBoolean(ROLE_GIFT_POP_KEY, true);
	}

	/**
	 * Contains only the non-private settings collected by getControlMap.
	 */
	public JSONObject getControlJson() throws JSONException {
		Map<String, String> control = getControlMap();
		JSONObject json = new JSONObject(control);
		return json;
	}

	/**
	 * Copies values in the order config.keys() yields them. Private settings are left out, and a
	 * key with no "privated" field counts as public.
	 */
	public Map getControlMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (config != null && config.length() > 0) {
			Iterator<String> iterator = config.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				boolean privated = getControlPrivated(key, false);
				if (!privated)
					map.put(key, getControlValue(key));
			}
		} else
			return map;
		return map;
	}

	/**
	 * Hashes the stream 1 KB at a time and returns lowercase hex. BigInteger.toString drops
	 * leading zeros, so a digest whose first byte is 0x0a yields 31 characters, not 32. Any
	 * exception while reading returns null and leaves the stream open.
	 */
	public static String getFileMD5(InputStream in, boolean streamClose)
			throws IOException {
		MessageDigest digest = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (streamClose)
			in.close();
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}

	/**
	 * Wraps the public settings JSON in a Bundle under "control"; on a JSON error the Bundle comes
	 * back empty.
	 */
	public Bundle getControlInfo() {
		Bundle bd = new Bundle();
		try {
			bd.putString("control", getControlJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bd;
	}

	// buffers a stream in memory so it can be read more than once
	public class SavedStream {

		/**
		 * Empty until save runs in the constructor.
		 */
		private byte[] data = new byte[0];
		private InputStream input;

		/**
		 * Reads input to its end during construction but does not close it, so the caller still
		 * owns and closes it.
		 */
		public SavedStream(InputStream input) throws IOException {
			this.input = input;
			save();
		}

		private void save() throws IOException {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			data = output.toByteArray();
		}

		/**
		 * Each call returns an independent stream positioned at the start of the same bytes.
		 */
		public InputStream getInputStream() {
			return new ByteArrayInputStream(data);
		}
	}

	/**
	 * Simple holder; nothing else in this class reads or changes currDate.
	 */
	public String getCurrDate() {
		return this.currDate;
	}

	public void setCurrDate(String _date) {
		this.currDate = _date;
	}

	/**
	 * Prints the raw config, then each getter's effective value one per line with defaults
	 * applied, then the public JSON. Returns the middle listing.
	 */
	public String printControlList() {
		System.out.println("control config------------>" + config);
		StringBuffer sb = new StringBuffer();
		sb.append(CHANGEYD_KEY).append(":").append(getnChange_yd())
				.append("\n");
		sb.append(CHANGEDX_KEY).append(":").append(getnChange_dx())
				.append("\n");
		sb.append(CONFIRM2_KEY).append(":").append(isN2Confirm())
				.append("\n");
		sb.append(BUTTON_KEY).append(":").append(getnButton()).append("\n");
		sb.append(WORD_KEY).append(":").append(isnWord()).append("\n");
		sb.append(PLAY_POP_KEY).append(":").append(isnPlayPop())
				.append("\n");
		sb.append(START_POP_KEY).append(":").append(isnStartPop())
				.append("\n");
		sb.append(SUC_POP_KEY).append(":").append(isnSuccessPop())
				.append("\n");
		sb.append(FAIL_POP_KEY).append(":").append(isnFailPop())
				.append("\n");
		sb.append(GOLD_POP_KEY).append(":").append(isnGoldPop())
				.append("\n");
		sb.append(GAME_POP_KEY).append(":").append(isnGamePop())
				.append("\n");
		sb.append(ENERGR_POP_KEY).append(":")
				.append(isnEnergyPop()).append("\n");
		sb.append(POWER_KEY).append(":").append(isnPoword())
				.append("\n");
		sb.append(DIA_POP_KEY).append(":").append(isnDiaPop())
				.append("\n");
		sb.append(ROLE_GIFT_POP_KEY).append(":")
				.append(isnRoleGiftPop()).append("\n");
		sb.append(CHANNELPAY_KEY).append(":").append(isnChannelPay())
				.append("\n");
		System.out.println("control------------>" + sb.toString());
		try {
			System.out.println("控制json----------->" + getControlJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
