/*
 * Adds button text, alignment and image keys to the base parsing, and applies them after the base
 * setProperties has sized the button, registered it and painted any background colour. An "image"
 * containing "sdk" is fetched through AsyncImageLoader, optionally prefixed with
 * StaticParams.Center_Image_Address, then scaled and rounded. Any other "image" is shown from
 * ImagePoolFactory if cached and also loaded by an AssetImageLoaderTask on the shared thread pool,
 * whose callbacks post back to the UI thread through the context, so the context must be an
 * Activity. A "backgroundImage" is loaded and scaled separately, and whichever image finishes last
 * sets the background.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.AssetImageLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;

import org.json.JSONObject;

public class ButtonEntity extends BaseViewEntity {

	private final String TAG = "ButtonEntity";
	public String image;
	public String textColor;
	public String title;
	public String backgroundImage;
	public int textSize;
	public int textAligment;

	public ButtonEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject container, boolean keepImage) {
		super.parseProperties(container, keepImage);
		image = container.optString("image");
		textColor = container.optString("textColor");
		title = container.optString("title");
		backgroundImage = container.optString("backgroundImage");
		textSize = container.optInt("textSize");
		textAligment = container.optInt("textAlignment");

	}

	@Override
	@SuppressLint("NewApi")
	public void setProperties(final View view) {

		super.setProperties(view);

		final Button button = (Button) view;
		// Clears the platform padding so the text area spans the whole computed size.
		button.setPadding(0, 0, 0, 0);
		// 设置文字颜色
		if (textColor != null && !textColor.equals("")) {
			button.setTextColor(Color.parseColor(textColor));
		}
		// 设置文字大小
		if (textSize != 0) {
			// A missing textSize reads as 0 and keeps the platform default size.
			button.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
		}
		// 设置按钮文本
		button.setText(title);

		button.setGravity(Gravity.CENTER);

		// setTextAlignment exists from API 17: 1 is start, 3 is end, and 2 or any other value is
		// centre; older systems rely on the centre gravity alone.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			if (textAligment == 1) {
				button.setTextAlignment(android.view.View.TEXT_ALIGNMENT_TEXT_START);
			} else if (textAligment == 2) {
				button.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
			} else if (textAligment == 3) {
				button.setTextAlignment(android.view.View.TEXT_ALIGNMENT_TEXT_END);
			} else {
				button.setTextAlignment(android.view.View.TEXT_ALIGNMENT_CENTER);
			}
		}

		if (image != null && image.length() > 0) {

			if (image.contains("sdk")) {
				// The prefixed address is kept apart from the image field, so calling
				// setProperties again loads the same address.
				String imageUrl = image;
				if (StaticParams.Center_Image_Address != null) {
					imageUrl = StaticParams.Center_Image_Address + image;
					LogUtil.d(TAG, "Button访问地址为:" + imageUrl);
				}

				// The remote image is always loaded with caching on, unlike backgroundImage, which
				// follows isKeepImageCache.
				new AsyncImageLoader().loadDrawable(imageUrl, true,new AsyncImageLoader.LoadImageCallback() {

					@Override
					public void imageLoadedSuccess(Drawable result, String url) {
						if (result == null || url == null) {

							DisplayUtil.parseBase64(button,
									5,
									StaticParams.Base64_ErrorImage);
						} else {
							// Scaled like the layout, so a 200x100 bitmap becomes 300x150 on a
							// 1920x1080 screen, then rounded with the cornerRadius already scaled
							// by the base setProperties.
							Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
							if (bitmap != null) {
								// 为了得到更好的效果,这里根据适配计算
								int height = bitmap.getHeight();
								int width = bitmap.getWidth();
								bitmap = Bitmap.createScaledBitmap(bitmap,
										width
												* StaticParams.screen_width
												/ 1280,
										height * StaticParams.screen_height
												/ 720, true);

								if (cornerRadius != 0) {
									bitmap = bitmap.copy(
											Bitmap.Config.ARGB_4444, true);
									bitmap = DisplayUtil.getRoundRectBitmap(bitmap, cornerRadius);
								}

								Drawable drawable = new BitmapDrawable(bitmap);
								if (android.os.Build.VERSION.SDK_INT >= 16) {
									button.setBackground(drawable);
								} else {
									button.setBackgroundDrawable(drawable);
								}

							}
						}
					}

					@Override
					public void imageLoadedFailed() {
						LogUtil.d(TAG, "load imageView failed");
						DisplayUtil.parseBase64(button,
								5,
								StaticParams.Base64_ErrorImage);
					}
				});

			} else {
				// 设置背景图片
				AssetImageLoaderTask loaderTask = null;
				// A cached drawable shows at once; the loader task below still runs and replaces
				// it when it succeeds.
				if (ImagePoolFactory.getInstance().getView(
						image) != null) {
					LogUtil.d(TAG, "hashMap中缓存有背景图片对象");
					Drawable drawableTemp = ImagePoolFactory.getInstance()
							.getView(image);
					if (drawableTemp != null) {
						LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
						if (android.os.Build.VERSION.SDK_INT >= 16) {
							button.setBackground(drawableTemp);
						} else {
							button.setBackgroundDrawable(drawableTemp);
						}
					}
				}

				// one callback for both loaders; it sets the background on the UI thread
				AssetImageLoaderTask.AssetCallBack callBack = new AssetImageLoaderTask.AssetCallBack() {

					@Override
					public void loadedSuccess(final Drawable result) {
						// 设置背景,在UI线程
						if (result != null) {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (android.os.Build.VERSION.SDK_INT >= 16) {
										button.setBackground(result);
									} else {
										button.setBackgroundDrawable(result);
									}
								}
							});
						}
					}

					@Override
					public void loadedFailed(String url) {
						// 加载图片失败
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failed asset load leaves a white background.
								button.setBackgroundColor(Color.WHITE);
							}
						});
					}
				};
				// The radius variant of the task is used only for a non-zero radius.
				if (cornerRadius != 0) {
					loaderTask = new AssetImageLoaderTask(context,
							image, cornerRadius, this.isKeepImageCache, callBack);

				} else {
					loaderTask = new AssetImageLoaderTask(context,
							image, this.isKeepImageCache, callBack);
				}

				ThreadPoolFactory.getThreadPool().execute(loaderTask);

			}
		}

		// Runs independently of "image", so with both keys set, whichever load completes later
		// sets the background; this image is scaled but not rounded.
		if (backgroundImage != null && backgroundImage.length() > 0
				&& !"".equals(backgroundImage)) {

			new AsyncImageLoader().loadDrawable(backgroundImage,
					isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {

						@Override
						public void imageLoadedSuccess(Drawable result, String url) {
							if (result == null || url == null) {
								DisplayUtil.parseBase64(button,
										5,
										StaticParams.Base64_ErrorImage);
							} else {
								Bitmap bitmap = ((BitmapDrawable) result)
										.getBitmap();
								if (bitmap != null) {
									// 为了得到更好的效果,这里根据适配计算
									int height = bitmap.getHeight();
									int width = bitmap.getWidth();
									LogUtil.d(TAG, "拉伸之后:-"+"-高:" +(bitmap.getHeight() * StaticParams.screen_height
											/ 720) +"--"+"宽:"+(bitmap.getWidth() * StaticParams.screen_width
											/ 1280));
									bitmap = Bitmap.createScaledBitmap(bitmap,
											width
													* StaticParams.screen_width
													/ 1280,
											height
													* StaticParams.screen_height
													/ 720, true);
									Drawable drawable = new BitmapDrawable(
											bitmap);
									if (android.os.Build.VERSION.SDK_INT >= 16) {
										button.setBackground(drawable);
									} else {
										button.setBackgroundDrawable(drawable);
									}

								}
							}
						}

						@Override
						public void imageLoadedFailed() {
							LogUtil.d(TAG, "load imageView failed");
							DisplayUtil.parseBase64(button,
									5,
									StaticParams.Base64_ErrorImage);
						}
					});

		}

	}

}
