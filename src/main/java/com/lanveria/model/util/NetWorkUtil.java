package com.lanveria.model.util;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 同步的网络json请求,在调用线程上执行
 */
public class NetWorkUtil {
	private static final String TAG = "NetWorkUtil";

	public NetWorkUtil() {
	}

	/**
	 * GET url 并解析为JSONObject;非200、异常或不是json对象时返回null。
	 * 代理的取舍与 NetWorkJsonLoaderTask 相同。
	 */
	public JSONObject getJSONObjectData(String url) {
		HttpURLConnection conn = null;
		try {
			URL initUrl = new URL(url);
			if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
				conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
			} else {
				conn = (HttpURLConnection) initUrl.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			if (conn.getResponseCode() != 200) {
				LogUtil.d(TAG, "获取json失败,响应码:" + conn.getResponseCode() + " 地址:" + url);
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return new JSONObject(new IOUtil().convertIsToString(is));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "获取json异常:" + e.toString() + " 地址:" + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
