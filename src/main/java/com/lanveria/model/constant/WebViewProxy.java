/*
 * Routes a WebView's traffic through the given host and port by handing a proxy-change broadcast
 * straight to the receivers the app has already registered, rather than by changing the device's
 * proxy setting. It reflects into the application's LoadedApk, walks its map of registered
 * receivers, and calls onReceive on each receiver whose class name contains "ProxyChangeListener".
 * Any reflection or cast failure is caught, logged and reported as false.
 */
package com.lanveria.model.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * WebView的代理设置。系统WebView从应用内注册的代理变更广播接收者(ProxyChangeListener)取得代理,
 * 这里把带有代理信息的广播直接交给应用中的这些接收者。
 */
public class WebViewProxy {
	private static final String TAG = "WebViewProxy";

	/**
	 * applicationName is the class name of the host's Application (its LoadedApk holds the
	 * registered receivers). Returns false, and changes nothing, when they cannot be reached.
	 */
	public static boolean setWebViewProxy(WebView webView, String host, int port, String applicationName) {
		Context appContext = webView.getContext().getApplicationContext();
		try {
			// getField finds only a public field, so the class named by applicationName, or a
			// superclass of it, must expose mLoadedApk; its value is read from the application
			// context.
			Field loadedApkField = Class.forName(applicationName).getField("mLoadedApk");
			Object loadedApk = loadedApkField.get(appContext);
			Field receiversField = loadedApk.getClass().getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			// mReceivers maps each registering context to its own map whose keys are the
			// receivers, which is why two nested loops follow.
			Map<?, ?> receivers = (Map<?, ?>) receiversField.get(loadedApk);
			Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
			intent.putExtra(Proxy.EXTRA_PROXY_INFO, ProxyInfo.buildDirectProxy(host, port));
			for (Object contextReceivers : receivers.values()) {
				for (Object receiver : ((Map<?, ?>) contextReceivers).keySet()) {
					// onReceive is called directly on the calling thread, not through the
					// broadcast queue, so a matching receiver has the proxy before this method
					// returns.
					if (receiver.getClass().getName().contains("ProxyChangeListener")) {
						LogUtil.d(TAG, "设置WebView代理:" + host + ":" + port);
						((BroadcastReceiver) receiver).onReceive(appContext, intent);
					}
				}
			}
			// True means the receiver map was read, even when no receiver matched and nothing
			// changed.
			return true;
		} catch (Exception e) {
			LogUtil.e(TAG, "设置WebView代理失败:" + e.toString());
			return false;
		}
	}
}
