/*
 * Stand-in for the JPush SDK, whose push service can't be had here: it only lets the app's calls
 * run. No message is ever delivered.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * This does nothing here, unlike JPush, whose init starts its push service.
	 */
	public static void init(Context context) {
	}
}
