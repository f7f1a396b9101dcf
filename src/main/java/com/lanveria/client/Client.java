package com.lanveria.client;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 网页与SDK的桥:网页控制台输出的 {"clientSdk":{...}} 以及网页中的 "client" JavaScript 对象都到 goTo
 * 
 * 		{"type":"goBack"}【网页回退】
 * 		{"type":"close"}【关闭网页】
 * 		{"type":"refresh"}【刷新网页】
 * 		{"type":"loadurl","method":"onShare","url":"ok"}【调用网页的js函数 method('url')】
 * 		其它请求通过 set_lua_class / set_lua_method 交给宿主App
 */
public class Client {
	private static final String TAG = "Client";
	private Activity activity;

	public Client(Activity activity) {
		this.activity = activity;
	}

	/**
	 * May be called from the page's JavaScript thread; the request is handled on the UI thread.
	 */
	@JavascriptInterface
	public void goTo(final String json) {
		LogUtil.d(TAG, "网页请求:" + json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject request = new JSONObject(json);
					if (!controlShowingWebView(request)) {
						sendToHost(json);
					}
				} catch (Exception e) {
					LogUtil.d(TAG, "goTo error:" + e.toString());
				}
			}
		});
	}

	/**
	 * goBack, close, refresh and loadurl go to the web page on top (a related popup or an
	 * activity's web page). Returns false for any other request, or when no web page is on top.
	 */
	private boolean controlShowingWebView(JSONObject request) {
		String type = request.optString("type");
		LanveriaViewDialog top = BigViewManager.getInstance().getTop();
		for (JumpRelatedView page : StaticParams.showing_WebRelatedView) {
			if (page.dialog == top) {
				switch (type) {
				case "goBack": page.goBack(); return true;
				case "close": page.close(); return true;
				case "refresh": page.refresh(); return true;
				case "loadurl": page.loadurl(request.optString("method"), request.optString("url")); return true;
				}
			}
		}
		for (JumpWebView page : StaticParams.showing_WebDetailView) {
			if (page.dialog == top) {
				switch (type) {
				case "goBack": page.goBack(); return true;
				case "close": page.close(); return true;
				case "refresh": page.refresh(); return true;
				case "loadurl": page.loadurl(request.optString("method"), request.optString("url")); return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hands the request to the host: a new instance of set_lua_class, method set_lua_method(current
	 * lua type, json).
	 */
	private void sendToHost(String json) throws Exception {
		if (StaticParams.call_lua == null || StaticParams.call_lua_method == null) {
			LogUtil.d(TAG, "宿主没有设置接收类或方法");
			return;
		}
		Class<?> hostClass = Class.forName(StaticParams.call_lua);
		Method method = hostClass.getMethod(StaticParams.call_lua_method, String.class, String.class);
		method.invoke(hostClass.newInstance(), StaticParams.current_calllua_type, json);
	}
}
