/*
 * Debounces clicks with one timestamp that all callers share, measured on the monotonic clock.
 */
package com.lanveria.model.util;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class TimeUtil {
	private static long lastClickTime = 0;

	/**
	 * 距上一次(未被拦截的)点击不足ms毫秒时返回true
	 */
	public static synchronized boolean isFastClick(int ms) {
		long now = SystemClock.elapsedRealtime();
		// A blocked click does not move lastClickTime. With ms 500, clicks at 0, 400 and 600 ms
		// after the first pass, block and pass.
		if (lastClickTime > 0 && now - lastClickTime < ms) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
