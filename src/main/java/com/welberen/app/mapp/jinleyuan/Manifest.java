/*
 * Holds a custom permission name as a Manifest.permission constant.
 */
package com.welberen.app.mapp.jinleyuan;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.welberen.app.mapp.jinleyuan.permission.JPUSH_MESSAGE";
	}
}
