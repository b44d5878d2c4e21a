/*
 * Holds one pay point read from a SAX element's attributes. The package-private constructor reads
 * each attribute once into a final field, and the getters only return them. Missing attributes
 * fall back to "-1", except monthType, which falls back to "0".
 */
package com.privivex.xml;

import org.xml.sax.Attributes;

/**
 * One pay point: the game's product (PID) and goods (GID), its price, and its code at each
 * operator's SDK.
 */
public class PayPoint {
	private final String PID;
	private final String GID;
	private final float money;
	private final String DXPoint;
	private final String MMPoint;
	private final String JDPoint;
	private final String LTPoint;
	private final String admPoint;
	private final float admMoney;
	private final String admPhone;
	private final String monthType;
	private final String serviceId;

	PayPoint(Attributes attrs) {
		PID = value(attrs, "pid");
		GID = value(attrs, "gid");
		// An absent money attribute gives -1.0f, while a present but non-numeric one such as "abc"
		// makes Float.parseFloat throw NumberFormatException out of the constructor; admMoney
		// below parses the same way.
		money = Float.parseFloat(value(attrs, "money", "-1"));
		DXPoint = value(attrs, "dx");
		MMPoint = value(attrs, "mm");
		JDPoint = value(attrs, "jd");
		LTPoint = value(attrs, "lt");
		admPoint = value(attrs, "adm");
		admMoney = Float.parseFloat(value(attrs, "admMoney", "-1"));
		admPhone = value(attrs, "admPhone");
		monthType = value(attrs, "monthType", "0");
		serviceId = value(attrs, "serviceId");
	}

	/**
	 * Callers must read the string "-1" as "not set"; an attribute that is present but empty is
	 * kept as the empty string, since getValue returns null only when the attribute is absent.
	 */
	private static String value(Attributes attrs, String name) {
		return value(attrs, name, "-1");
	}

	private static String value(Attributes attrs, String name, String def) {
		String value = attrs.getValue(name);
		return value == null ? def : value;
	}

	public String getPID() {
		return PID;
	}

	public String getGID() {
		return GID;
	}

	public float getMoney() {
		return money;
	}

	public String getDXPoint() {
		return DXPoint;
	}

	public String getMMPoint() {
		return MMPoint;
	}

	public String getJDPoint() {
		return JDPoint;
	}

	public String getLTPoint() {
		return LTPoint;
	}

	public String getAdmPoint() {
		return admPoint;
	}

	public float getAdmMoney() {
		return admMoney;
	}

	public String getAdmPhone() {
		return admPhone;
	}

	public String getMonthType() {
		return monthType;
	}

	public String getServiceId() {
		return serviceId;
	}
}
