/*
 * Forwards debug, info and error messages to android.util.Log only while StaticParams.isDebug is
 * true. String.valueOf turns a null message into "null" instead of failing.
 */
package com.lanveria.model.util;

import android.util.Log;

import com.lanveria.model.constant.StaticParams;

/**
 * SDK的日志输出,是否输出由 StaticParams.isDebug (LanveriaData.isDebug) 控制
 */
public class LogUtil {
	private static final String TAG = "Lanveria";

	public static void d(String tag, String msg) {
		if (StaticParams.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * The one-argument form logs under the shared "Lanveria" tag.
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (StaticParams.isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (StaticParams.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
