/*
 * Fetches and parses JSON on the calling thread by running a NetWorkJsonLoaderTask directly and
 * keeping what its callback delivers, so the caller waits until the request has finished.
 */
package com.lanveria.model.util;

import com.lanveria.model.task.NetWorkJsonLoaderTask;

import org.json.JSONObject;

/**
 * 同步的网络json请求,在调用线程上执行
 */
public class NetWorkUtil {
	private static final String TAG = "NetWorkUtil";

	public NetWorkUtil() {
	}

	/**
	 * GET url 并解析为JSONObject;失败时返回null。请求(代理的取舍、失败后的重试)与
	 * NetWorkJsonLoaderTask 相同,只是在调用线程上执行。
	 */
	public JSONObject getJSONObjectData(final String url) {
		// A one-element array lets the anonymous callback write the result. It stays null when
		// loadedFailed runs, which is how a failure reaches the caller.
		final JSONObject[] result = {null};
		// run() is called directly rather than submitted to a pool, so both callbacks have fired
		// by the time this method returns.
		new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
			@Override
			public void loadedSuccess(JSONObject jsonObject) {
				result[0] = jsonObject;
			}

			@Override
			public void loadedFailed(String error) {
				LogUtil.d(TAG, "获取json失败:" + error);
			}
		}).run();
		return result[0];
	}
}
