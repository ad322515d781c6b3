/*
 * Static helpers for a null-or-empty check, seconds-to-text date formatting and an
 * installed-package lookup.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Unix 时间（秒，服务器给的格式）转为日期文字
	 */
	public static String getDate(long time) {
		// Seconds are multiplied by 1000 into milliseconds; the text uses the device's default
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
