/*
 * Posts and cancels delayed tasks on the main looper. removeTask cancels only tasks still pending,
 * matched by the same Runnable instance.
 */
package com.lanveria.model.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在UI线程上延时执行任务
 */
public class UiUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void delayPost(Runnable task, long ms) {
		handler.postDelayed(task, ms);
	}

	public static void removeTask(Runnable task) {
		handler.removeCallbacks(task);
	}
}
