package com.privivex.xml;

import android.content.Context;

import java.io.InputStream;

/**
 * The game base (jd) channel's name, from the asset ixderia/jd_channel.xml:
 * {@code <channel name=".."/>}.
 */
public class JdChannelParser {
	private static final String FILE_PATH = "ixderia/jd_channel.xml";

	/** null when the asset or its name is absent. */
	public static String getJdChannelName(Context context) {
		try {
			InputStream in = context.getAssets().open(FILE_PATH);
			String name = XmlUtils.readRoot(in).getAttribute("name");
			in.close();
			return name.length() == 0 ? null : name;
		} catch (Exception e) {
			return null;
		}
	}
}
