/*
 * Decodes images from the app's assets folder into drawables for activity popups and close
 * buttons. Each getter goes through getImageFromAssetsFile with the context given at construction
 * and returns null when the asset cannot be opened or decoded. The activity background and the
 * related-close button are also stored in StaticParams.bitmap_hash under fixed keys.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetToView {
	private static final String TAG = "AssetToView";
	
	private Context _context;

	public AssetToView(Context context) {
		this._context = context;
	}
	
	public Drawable getHuodongLayoutBG() {
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_bg.jpg");
		if (null != bitmap) {
			BitmapDrawable draw = new BitmapDrawable(bitmap);
			if (null != draw) {
				StaticParams.bitmap_hash.put("huodongbg", draw);
			}else {
				LogUtil.d(TAG, "背景图片为空");
			}
			return draw;
		}
		
		return null;
	}
	public Drawable getSubHuodongLayoutBG() {
	Drawable draw = null;
    
	// Appids 1000, 9300 and 9605 use the nine-patch variant, whose chunk lets the drawable
	// stretch; every other appid uses the plain PNG.
	if(StaticParams.appid.equalsIgnoreCase("1000") || (StaticParams.appid.equalsIgnoreCase("9300")) || StaticParams.appid.equalsIgnoreCase("9605"))
	{
			Bitmap bm =getImageFromAssetsFile(_context, "image/activity_popu.9.png");
			if (null != bm) {
				NinePatch np = new NinePatch( bm,bm.getNinePatchChunk(),null);
				draw= new NinePatchDrawable(np);
			}
		
	}else{
			Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu.png");
			if (null != bitmap) {
				draw = new BitmapDrawable(bitmap);
			}

	}
	return draw;
	
}
	public Drawable getHuodongLayoutTop() {
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu_top.9.png");
		if (null != bitmap) {
			NinePatch np = new NinePatch( bitmap,bitmap.getNinePatchChunk(),null);
			NinePatchDrawable draw = new NinePatchDrawable(np);
			return draw;
		}
		
		return null;
	}
	
	public Drawable getCancelButton() {
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/01/loading_cancel.png");
		if (null!=bitmap) {
			BitmapDrawable draw= new BitmapDrawable(bitmap);
			return draw;
		}
		
		return null;
	}
	
	public Drawable getRelatedCancelButton() {
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/poster_close.png");
		if (null!=bitmap) {
			BitmapDrawable draw= new BitmapDrawable(bitmap);
			StaticParams.bitmap_hash.put("related_cancelbutton", draw);
			return draw;
		}
		
		return null;
	}
	
	/**
	 * Wraps any bitmap without caching it.
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap){  
		Drawable drawable=new BitmapDrawable(bitmap);  
		return drawable;  
	} 
	/**
	 * 获取assets中的图片
	 */
	public synchronized Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
		// Synchronized on this loader, so calls through one instance decode one at a time. A
		// missing asset gives null after the stack trace is printed. The finally block closes the
		// stream whether decoding succeeded or not, and decodeStream itself yields null for data
		// it cannot decode.
		Bitmap image = null;
		LogUtil.d(TAG, "获取本地图片的路径:"+fileName.toString());
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try
		{
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
		}catch (IOException e)
		{
			e.printStackTrace();
			return  null;
		}finally{
			if (is!=null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
	
}
