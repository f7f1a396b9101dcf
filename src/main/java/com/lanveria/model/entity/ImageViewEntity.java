/*
 * Loads the picture named by the JSON image field into an ImageView's background. Names containing
 * "sdk" are fetched from the network through AsyncImageLoader, prefixed with
 * StaticParams.Center_Image_Address when that is set, and a Base64 error image is shown on
 * failure. Other names are read by an AssetImageLoaderTask on the shared thread pool, after any
 * drawable already cached in ImagePoolFactory has been shown; its callbacks post to the UI thread
 * and fall back to a white background. A non-zero cornerRadius selects rounded-corner processing
 * on both paths.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.AssetImageLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;

import org.json.JSONObject;

public class ImageViewEntity extends BaseViewEntity {
	public String image;
	private final String TAG = "ImageViewEntity";

	public ImageViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isKeepImageCache) {
		super.parseProperties(jsonObject, isKeepImageCache);
		// optString gives an empty string when the key is absent, and setProperties then loads
		// nothing.
		image = jsonObject.optString("image");
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		// The view must be an ImageView, and a new loader is created on each call.
		final ImageView imageView = (ImageView) view;
		final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		if (image != null && image.length() > 0) {
			// A name containing "sdk" anywhere counts as remote; for example "sdk/a.png" is
			// downloaded, while "bg.png" is read locally.
			if (image.contains("sdk")){
				// The prefixed address is kept apart from the image field, so a second
				// setProperties call on the same entity loads the same address.
				String imageUrl = image;
				if (StaticParams.Center_Image_Address != null) {
					LogUtil.d(TAG, "image地址为:" + image);
					imageUrl = StaticParams.Center_Image_Address + image;
					LogUtil.d(TAG, "Image访问的地址为:" + imageUrl);
				}
				asyncImageLoader.loadDrawable(imageUrl, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {

					@Override
					public void imageLoadedSuccess(Drawable imageDrawable, String imageUrl) {
						 if (cornerRadius != 0) {
							 BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
							 Bitmap bitmap = bitmapDrawable.getBitmap(); //获取图片
							 // The bitmap is copied as a mutable ARGB_4444 bitmap before rounding,
							 // so the rounding works on the copy rather than on the loader's
							 // bitmap.
							 Bitmap clipBitmap = bitmap.copy(Bitmap.Config.ARGB_4444, true);
							 Bitmap roundBitmap = DisplayUtil.getRoundRectBitmap(clipBitmap,cornerRadius);// 获取圆角图片
							 imageDrawable = new BitmapDrawable(roundBitmap);
							 imageView.setBackgroundDrawable(imageDrawable);
						 } else {
							 imageView.setBackgroundDrawable(imageDrawable); 
						 }
					}
					
					@Override
					public void imageLoadedFailed() {
						LogUtil.d(TAG, "load imageView failed");
						// On failure a Base64 error image is drawn into the same view instead.
						DisplayUtil.parseBase64(imageView,5,StaticParams.Base64_ErrorImage);
				}

			});

			} else {
				LogUtil.d(TAG, "获取本地文件:" + image);

				// A cached drawable is shown at once, but the asset task below still runs and
				// replaces it when it calls back.
				AssetImageLoaderTask assetImageLoaderTask = null;
				// 在hashMap中查找背景图片
				if (ImagePoolFactory.getInstance().getView(image) != null) {
					LogUtil.d(TAG, "hashMap中缓存有背景图片对象" );
					Drawable imageDrawable = ImagePoolFactory.getInstance().getView(image);
					if (imageDrawable != null) {
						LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
						imageView.setBackgroundDrawable(imageDrawable);
					}

				}
				// 判断有无圆角
				if (cornerRadius != 0) {
					// The rounded variant passes cornerRadius to the task. The task runs on a pool
					// thread, so its callbacks post to the UI thread with runOnUiThread, which
					// requires context to be an Activity.
					assetImageLoaderTask = new AssetImageLoaderTask(
							context, image, cornerRadius, isKeepImageCache,
							new AssetImageLoaderTask.AssetCallBack() {

								@Override
								public void loadedSuccess(final Drawable result) {
									if (result != null) {
										LogUtil.d(TAG, "获取带圆角本地文件成功");
										((Activity) context).runOnUiThread(new Runnable() {
											@Override
											public void run() {
												imageView.setBackgroundDrawable(result);
											}
										});
									}
								}

								@Override
								public void loadedFailed(String msg) {
									LogUtil.d(TAG, "获取带圆角本地文件失败");
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											imageView.setBackgroundColor(Color.WHITE);
										}
									});

								}
							});

				} else {
					assetImageLoaderTask = new AssetImageLoaderTask(context,
							image, isKeepImageCache, new AssetImageLoaderTask.AssetCallBack() {

						@Override
						public void loadedSuccess(final Drawable result) {
							if (result != null) {
								LogUtil.d(TAG, "获取无圆角" + image + "本地文件成功");
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										imageView.setBackgroundDrawable(result);
									}
								});

							}
						}

						@Override
						public void loadedFailed(String msg) {
							LogUtil.d(TAG, "获取无圆角" + image + "本地文件失败");
							LogUtil.d(TAG, "获取无圆角" + image + "本地文件成功");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									imageView.setBackgroundColor(Color.WHITE);
								}
							});
						}
					});

				}
				// Either task is started on the shared pool, and the view changes only when the
				// task calls back.
				ThreadPoolFactory.getThreadPool().execute(assetImageLoaderTask);
			}
		}

	}
}
