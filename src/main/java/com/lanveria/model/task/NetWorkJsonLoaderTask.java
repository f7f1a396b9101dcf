/*
 * Fetches one JSON object over HTTP on whatever thread runs it and passes it to a
 * JsonObjectLoaderCallBack. The first request and the single retry both go through HttpProxy when
 * StaticParams.isNeedHttpProxy is set and service_cut is 0; otherwise they connect directly. A 200
 * response is read fully, turned into a String and parsed as one JSONObject. Any other status
 * reports "加载失败:" plus the code without retrying. Nested finally blocks release the connection and
 * stream of whichever attempt ran last.
 */
package com.lanveria.model.task;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 异步网络获取json数据
 */
public class NetWorkJsonLoaderTask implements Runnable {
    private static final String TAG = "NetWorkJsonLoaderTask";
    private String url;
    private JsonObjectLoaderCallBack callBack;

    public NetWorkJsonLoaderTask(String url, JsonObjectLoaderCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
       
    }

    @Override
    public void run() {

        // A null or empty URL makes run return without logging or calling the callback.
        if (url != null && !"".equals(url)) {
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                LogUtil.d(TAG, "获取json - 地址:" + url);
                URL initUrl = new URL(url);
                if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
                    conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
                } else {
                    conn = (HttpURLConnection) initUrl.openConnection();
                }

                // Connect and read timeouts of 3000 ms each bound how long a stalled request waits
                // before it throws into the retry path.
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                    byte[] bytes = IOUtil.convertIsToByteArray(is);
                    // This local shadows the url field for the rest of the block; it holds the
                    // response body, decoded with the platform default charset.
                    String url = new String(bytes);
                    // A body that is not a JSON object, such as a top-level array or plain text,
                    // throws here and sends control to the retry.
                    JSONObject jsonObject = new JSONObject(url);
                    // An empty object {} is still passed to loadedSuccess; only the log line is
                    // skipped.
                    if (jsonObject.length() != 0) {
                        LogUtil.d(TAG, "获取Json - 结果:" + jsonObject.toString());
                    }
                    callBack.loadedSuccess(jsonObject);

                    

                } else {
                    LogUtil.i(TAG, "获取json失败,响应码:" + conn.getResponseCode());

                    // A 404, for instance, is reported as "加载失败:404".
                    callBack.loadedFailed("加载失败:" + conn.getResponseCode());
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "网络访问异常:" + e.toString());

                // Any exception, including a bad body or one thrown by loadedSuccess, leads to one
                // more request with the same proxy choice, so callbacks can fire twice. The first
                // request's connection and stream are released first.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                try {
                    LogUtil.d(TAG, "再次获取json - 地址:" + url);
                    URL initUrl = new URL(url);
                    if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
                        conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
                    } else {
                        conn = (HttpURLConnection) initUrl.openConnection();
                    }

                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    // The retry handles the status the same way as the first attempt; a non-200
                    // here reports failure with no further request.
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        byte[] bytes = IOUtil.convertIsToByteArray(is);
                        String url = new String(bytes);
                        JSONObject jsonObject = new JSONObject(url);
                        if (jsonObject.length() != 0) {
                            LogUtil.d(TAG, "再次获取Json - 结果:" + jsonObject.toString());
                        }
                        callBack.loadedSuccess(jsonObject);
                        

                    } else {
                        LogUtil.e(TAG, "获取json失败,响应码:" + conn.getResponseCode());
                        callBack.loadedFailed("加载失败:" + conn.getResponseCode());
                    }
                } catch (Exception e1) {
                    // Here url is the field again: the failure message carries the request address
                    // and the retry's error.
                    e.toString();
                    callBack.loadedFailed("加载失败:" + url + " " + e1);

                } finally {

                    // The stream is closed only inside this conn check, and setting conn to null
                    // here makes the outer finally skip its cleanup after a retry.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                        try {
                            if (is != null) {
                                is.close();
                                is = null;
                            }
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }

                    }

                }
            } finally {

                // This cleanup takes effect only when the first attempt finished without throwing;
                // after any retry conn is already null.
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    public interface JsonObjectLoaderCallBack {
        void loadedSuccess(JSONObject result);

        void loadedFailed(String ex);
    }

}
