/*
 * Downloads one image over HTTP on whatever thread runs it and reports through a DrawableCallBack.
 * It stores the raw bytes in FileCache and may also keep the decoded drawable in the image pool.
 * The first request uses the configured proxy when StaticParams asks for one and service_cut is 0.
 * If anything in that attempt throws, the connection is dropped and the same GET is repeated once
 * directly, without the proxy. A non-200 status or an undecodable body ends the load without a
 * retry.
 */
package com.lanveria.model.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步网络获取图片
 */
public class NetWorkImageLoaderTask implements Runnable {
	private static final String TAG = "NetWorkImageLoaderTask";
	private String url;
	private boolean isKeepImageCache;
	private DrawableCallBack callBack;

	private FileCache fileCache;
	private ImagePoolFactory imageCache;

	public NetWorkImageLoaderTask(String url, boolean isKeepImageCache, DrawableCallBack callBack) {

		this.url = url;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;

		fileCache = FileCache.getInstance();
		imageCache = ImagePoolFactory.getInstance();

	}

	@Override
	public void run() {

		// If any of these is null the task only logs, and the callback is never invoked.
		if (url != null && callBack != null && fileCache != null && imageCache != null) {
			LogUtil.d(TAG, "访问图片地址:" + url);
			HttpURLConnection conn = null;
			InputStream is = null;

			try {
				URL initUrl = new URL(url);
				if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
					conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost,
							StaticParams.http_proxyPort);
				} else {
					conn = (HttpURLConnection) initUrl.openConnection();
				}

				conn.setRequestMethod("GET");
				// Read and connect timeouts are 3000 ms each, so a stalled server throws into the
				// retry path after about three seconds.
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);

				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();

					byte[] bytes = IOUtil.convertIsToByteArray(is);

					// Only bytes that decode to an image are cached and reported as loaded.
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap == null) {
						callBack.loadedFailed("not an image");
						return;
					}
					// Bytes reach the file cache only after they decode, keyed by the URL.
					fileCache.putFile(url, bytes);

					BitmapDrawable drawable =new BitmapDrawable(bitmap);
					// The pool keeps the first drawable stored for a URL; later loads of the same
					// URL do not replace it.
					if (isKeepImageCache && imageCache.getView(url) == null && drawable != null) {
						imageCache.putView(url, drawable);
					}
					callBack.loadedSuccess(drawable);
					LogUtil.d(TAG, "访问网络图片成功:" + url.toString());
				} else {
					// The failure message is only the status code, for example "404".
					callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
					LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode() + "--url:" + url);
				}
			}  catch (Exception e) {
				
				// 出现异常时,不经代理再尝试访问一次
				if (conn != null) {
					conn.disconnect();
				}
				// Any exception from the first attempt, including one thrown by loadedSuccess,
				// reaches this retry, so the callback can fire once per attempt.
				try {
					URL initUrl = new URL(url);
					conn = (HttpURLConnection) initUrl.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(3000);
					conn.setConnectTimeout(3000);

					if (conn.getResponseCode() == 200) {
						is = conn.getInputStream();

						byte[] bytes = IOUtil.convertIsToByteArray(is);

						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						if (bitmap == null) {
							callBack.loadedFailed("not an image");
							return;
						}
						fileCache.putFile(url, bytes);

						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						if (isKeepImageCache && imageCache.getView(url) == null && drawable != null) {
							imageCache.putView(url, drawable);
						}
						callBack.loadedSuccess(drawable);
						LogUtil.d(TAG, "第二次访问网络图片成功:" + url.toString());
					} else {
						callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
						LogUtil.d(TAG, "访问网络图片失败:" + conn.getResponseCode());
					}
				} catch (Exception e1) {
					// If the retry also throws, the load has failed.
					e1.printStackTrace();
					callBack.loadedFailed(e1.toString());
				}finally{
					if(conn!=null){
						conn.disconnect();
						conn=null;
					}
				}
			}finally{
				// This also runs after the early return for a non-image body, so the connection is
				// released on every path.
				if(conn!=null){
					conn.disconnect();
					conn=null;
				}
			}

		} else {
			LogUtil.d(TAG, "NetWorkImageLoaderTask data could no be null");
		}

	}

	public interface DrawableCallBack {
		void loadedSuccess(Drawable drawable);

		void loadedFailed(String ex);
	}

}
