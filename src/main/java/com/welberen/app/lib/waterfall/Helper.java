/*
 * Checks for a usable network and fetches a URL's body as text with a blocking HTTP GET.
 */
package com.welberen.app.lib.waterfall;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Helper {

	/** 有可用的网络连接时返回 true */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first.
		return info != null && info.isConnected();
	}

	/** GET 请求 url，返回按 UTF-8 读出的内容 */
	public static String getStringFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// All bytes are buffered before decoding, so a multi-byte UTF-8 character split across
			// two 4096-byte reads still decodes whole.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Runs both when the body is returned and when connecting or reading throws an
			// IOException.
			conn.disconnect();
		}
	}
}
