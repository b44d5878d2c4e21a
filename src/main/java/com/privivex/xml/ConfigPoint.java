package com.privivex.xml;

/**
 * One control entry: its key, value type (string, boolean, int, float, double), value, and whether
 * the server may not change it (finaled) or the game may not see it (privated).
 */
public class ConfigPoint {
	private final String key;
	private final String type;
	private final String value;
	private final boolean finaled;
	private final boolean privated;

	public ConfigPoint(String key, String type, String value, boolean finaled, boolean privated) {
		this.key = key;
		this.type = type;
		this.value = value;
		this.finaled = finaled;
		this.privated = privated;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public boolean isFinaled() {
		return finaled;
	}

	public boolean isPrivated() {
		return privated;
	}
}
