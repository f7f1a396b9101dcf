/*
 * Scales sizes from a 1280-wide design to the device and prepares images. Text sizes go through
 * the screen width and then the scaled density; base64 images are decoded, given rounded corners
 * and set as a view's background.
 */
package com.lanveria.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;

import com.lanveria.model.constant.StaticParams;

/**
 * 屏幕适配(设计稿为1280x720)与图片处理
 */
public class DisplayUtil {
	private static final String TAG = "DisplayUtil";

	/**
	 * 设计稿(宽1280)上的字号按屏幕宽度缩放为像素,再换算为sp,供setTextSize使用
	 */
	public static int adaptTextSize(Context context, int textSize) {
		// Example: size 32 on a 1080-wide screen gives 32*1080/1280 = 27 px after integer
		// division, and with scaledDensity 3 px2sp returns (int)(9 + 0.5) = 9. Multiplying before
		// dividing keeps small sizes from truncating to 0.
		return px2sp(context, textSize * StaticParams.screen_width / 1280);
	}

	/**
	 * 像素转sp
	 */
	public static int px2sp(Context context, int px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the cast rounds to the nearest sp for non-negative input.
		return (int) (px / scaledDensity + 0.5f);
	}

	/**
	 * 返回带圆角的新图片,radius为圆角半径(像素)
	 */
	public static Bitmap getRoundRectBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps the bitmap's pixels
		// only where the mask is opaque, so the corners come out transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 解码base64图片(如 StaticParams.Base64_ErrorImage),以radius为圆角设为target的背景
	 */
	public static void parseBase64(View target, int radius, String base64) {
		if (target == null || base64 == null) {
			return;
		}
		// Malformed base64 makes Base64.decode throw IllegalArgumentException; the null check
		// below covers only bytes that decode but are not an image.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			LogUtil.d(TAG, "base64图片解码失败");
			return;
		}
		target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), getRoundRectBitmap(bitmap, radius)));
	}
}
