package com.privivex.xml;

import android.content.Context;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Which SMS pay SDKs this build ships, from the asset ixderia/PayTypeConfig.xml:
 * {@code <paytype jd="true" woshop="true" ydmm="true"/>}. A missing asset enables none.
 */
public class PayTypeConfig {
	private static final String FILE_PATH = "ixderia/PayTypeConfig.xml";
	private static PayTypeConfig instance;
	private boolean jd;
	private boolean woshop;
	private boolean ydmm;

	public static synchronized PayTypeConfig getInstance(Context context) {
		if (instance == null) {
			instance = new PayTypeConfig();
			try {
				InputStream in = context.getAssets().open(FILE_PATH);
				Element root = XmlUtils.readRoot(in);
				in.close();
				instance.jd = "true".equals(root.getAttribute("jd"));
				instance.woshop = "true".equals(root.getAttribute("woshop"));
				instance.ydmm = "true".equals(root.getAttribute("ydmm"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/** China Mobile's game base. */
	public boolean jdEnable() {
		return jd;
	}

	/** China Unicom's Wo store. */
	public boolean woshopEnable() {
		return woshop;
	}

	/** China Mobile's MM. */
	public boolean ydmmEnable() {
		return ydmm;
	}
}
