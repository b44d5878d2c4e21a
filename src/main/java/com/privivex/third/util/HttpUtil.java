/*
 * Builds a GET URL by appending URL-encoded params, then reads the whole body as UTF-8. Connect
 * and read each time out after 10 seconds. Any exception, including the one getInputStream throws
 * for a status of 400 or above, is logged and gives null. The connection is disconnected in
 * finally.
 */
package com.privivex.third.util;

import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	/**
	 * GETs url with the params URL-encoded in its query.
	 *
	 * @return the answer's body, or null when the request failed
	 */
	public static String getRequest(Map<String, String> params, String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder(url);
			char separator = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty one, "key=".
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
				separator = '&';
			}
			conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			SGLog.e("HttpUtil", url + ": " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
