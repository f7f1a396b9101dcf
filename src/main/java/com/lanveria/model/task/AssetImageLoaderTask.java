/*
 * Loads one image from the app's assets on whatever thread runs it and hands the result to an
 * AssetCallBack. run opens the asset and, when corner is non-zero, decodes it into a
 * rounded-corner bitmap; otherwise it builds a Drawable straight from the stream. It may then
 * store the drawable in the image pool under the file name before calling loadedSuccess, and any
 * exception is reported through loadedFailed instead.
 */
package com.lanveria.model.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 异步获取asset下的图片
 */
public class AssetImageLoaderTask implements Runnable {
	private static final String TAG = "AssetImageLoaderTask";
	private Context context;
	private String fileName;
	private boolean isKeepImageCache;
	private float corner;
	private AssetCallBack callBack;

	private ImagePoolFactory imageCache;

	public AssetImageLoaderTask(Context context, String fileName, boolean isKeepImageCache, AssetCallBack callBack) {
		// A zero corner selects the plain stream-decoding path in run.
		this(context, fileName, 0f, isKeepImageCache, callBack);
	}

	public AssetImageLoaderTask(Context context, String fileName, float corner, boolean isKeepImageCache,
			AssetCallBack callBack) {
		this.context = context;
		this.fileName = fileName;
		this.corner = corner;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		imageCache = ImagePoolFactory.getInstance();
	}

	@Override
	public void run() {
		// With a null context, file name or callback nothing is loaded and no callback fires; only
		// a log line is written.
		if (context != null && fileName != null && callBack != null) {
			LogUtil.d(TAG, "访问asset地址为:" + fileName);
			AssetManager am = context.getResources().getAssets();
			InputStream is = null;
			try {
				is = am.open(fileName);

				if (corner != 0f) {
					byte[] bytes = IOUtil.convertIsToByteArray(is);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					// The decoded bitmap is copied to a mutable ARGB_4444 bitmap before rounding,
					// and corner is truncated, so 6.9f gives a radius of 6; bytes that are not an
					// image decode to null, the copy then throws, and the load ends in
					// loadedFailed.
					Bitmap newb = DisplayUtil.getRoundRectBitmap(bitmap.copy(Bitmap.Config.ARGB_4444, true), (int) corner);
					Drawable drawable = new BitmapDrawable(newb);

					// The pool key is the file name alone, so rounded and plain loads of the same
					// asset share one entry and the first one stored is kept.
					if (isKeepImageCache && imageCache.getView(fileName) == null && drawable != null) {
						imageCache.putView(fileName, drawable);
					}
					callBack.loadedSuccess(drawable);
				} else {
					Drawable drawable = Drawable.createFromStream(is, fileName);
					if (isKeepImageCache && imageCache.getView(fileName) == null && drawable != null) {
						imageCache.putView(fileName, drawable);
					}
					callBack.loadedSuccess(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callBack.loadedFailed(e.toString());
				LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
						am = null;
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
		}
	}

	public interface AssetCallBack {
		void loadedSuccess(Drawable drawable);

		void loadedFailed(String ex);
	}

}
