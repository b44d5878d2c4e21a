/*
 * Loads a UTF-8 properties asset into a plain map of trimmed values, closing the stream in finally
 * on every path.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SGFile {
	/**
	 * Reads an asset of key=value lines.
	 *
	 * @return its entries, or null when the file is missing or unreadable
	 */
	public static Map<String, String> getConfigFromAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			Properties props = new Properties();
			// Reading through a UTF-8 reader keeps non-ASCII values intact; Properties.load on a
			// raw stream would read them as ISO-8859-1.
			props.load(new InputStreamReader(is, "UTF-8"));
			Map<String, String> configs = new HashMap<String, String>();
			for (String key : props.stringPropertyNames()) {
				// Trailing spaces survive Properties parsing, so the trim turns "k = 1 " into "1".
				configs.put(key, props.getProperty(key).trim());
			}
			return configs;
		} catch (IOException e) {
			SGLog.e("read " + fileName + " error: " + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
