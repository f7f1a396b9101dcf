/*
 * Keeps loaded Drawables in one process-wide map, keyed by image address or assets file name. Each
 * access is synchronized on the single instance, so loader threads and the UI thread can share it;
 * this class never removes an entry.
 */
package com.lanveria.model.factory;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * 内存中的图片池,以图片地址(或assets文件名)为key
 */
public class ImagePoolFactory {
	private static ImagePoolFactory instance = null;
	private final HashMap<String, Drawable> pool = new HashMap<String, Drawable>();

	public static synchronized ImagePoolFactory getInstance() {
		if (instance == null) {
			instance = new ImagePoolFactory();
		}
		return instance;
	}

	public synchronized Drawable getView(String key) {
		return pool.get(key);
	}

	public synchronized void putView(String key, Drawable drawable) {
		pool.put(key, drawable);
	}
}
