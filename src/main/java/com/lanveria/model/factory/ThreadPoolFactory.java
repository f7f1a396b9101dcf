/*
 * Lazily creates one cached thread pool that every SDK background load shares; it starts threads
 * on demand and reuses idle ones.
 */
package com.lanveria.model.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK共用的线程池:网络json、网络图片与assets图片的加载任务都在这里执行
 */
public class ThreadPoolFactory {
	private static ExecutorService threadPool = null;

	public static synchronized ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newCachedThreadPool();
		}
		return threadPool;
	}
}
