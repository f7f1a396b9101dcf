/*
 * Opens an HttpURLConnection for a URL, through an HTTP proxy when a proxy host is given and
 * directly otherwise.
 */
package com.lanveria.model.constant;

import com.lanveria.model.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpProxy {
	private static final String TAG="HttpProxy";
	
	
	public static HttpURLConnection getProxyHttpUrlConnection(URL url,String proxyIP,int proxyPort) {
		try {
			LogUtil.d(TAG, "设置了http代理");
			HttpURLConnection connection = null;
			// A null or empty host means no proxy, and the port is then ignored.
			if(proxyIP != null && !proxyIP.equals("")){
				InetSocketAddress addr = new InetSocketAddress(proxyIP, proxyPort);
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP, addr);
				connection = (HttpURLConnection) url.openConnection(proxy);
			}else{
				 connection = (HttpURLConnection)url.openConnection();
			}
			return connection;
		} catch (Exception e) {
			// Any failure, such as a port outside 0..65535, is logged and returned as null.
			LogUtil.e(TAG, "error = " + e);
			return null;
		}
	}
}
