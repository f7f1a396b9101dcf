/*
 * Turns a JSON description into a GridView whose cells are built from a JSON item template and
 * whose data comes from a JSON array downloaded over HTTP. parseProperties reads the column count
 * and spacing and starts a background GET to the template's properties url. setProperties applies
 * those values to the GridView. When the download returns status 200, the body is parsed on
 * mHandler's thread into mGridViewDetailDatas and a new GridViewAdapter is set on mGridView, so
 * setProperties must have assigned mGridView by then. Each cell shows its item's icon2 image,
 * loaded asynchronously and rounded when cornerRadius is positive.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewEntity extends BaseViewEntity {

	private static final String TAG = "GridViewEntity";

	/**
	 * Column count and the two spacings are read with optInt, so a missing key gives 0.
	 */
	public int mNumColumns;


	public int mVerticalSpacing;


	public int mHorizontalSpacing;

	/**
	 * 传入的GridView属性数据
	 */
	public JSONObject item;
	/**
	 * MyGridView中对应的属性中的数据
	 */
	public JSONObject mGridViewDatas;
	/**
	 * GridViewItem中的数据
	 */
	public JSONObject mGridViewItemDatas;

	/**
	 * GridView具体的数据
	 */
	public JSONArray mGridViewDetailDatas;

	/**
	 * 对应的GridView
	 */
	private GridView mGridView;

	public Context mContext;

	/**
	 * Created on the thread that constructs the entity, so runnables posted from the download
	 * thread run on that thread's looper.
	 */
	public Handler mHandler = new Handler();
	public int mColumnWidth;

	public GridViewEntity(Context context) {
		super(context);
		this.mGridViewItemDatas = null;
		this.mContext = context;
	}

	/**
	 * Keeps the whole JSON as both item and mGridViewDatas and takes its item child as the cell
	 * template. It ends by starting the download of the cell data, so the download begins before
	 * setProperties is called.
	 */
	@Override
	public void parseProperties(JSONObject jsonObject, boolean isKeepImageCache) {
		super.parseProperties(jsonObject, isKeepImageCache);
		item = jsonObject;
		LogUtil.d(TAG, "jsonObject为:" + jsonObject.toString());
		if (jsonObject != null) {
			mGridViewDatas = jsonObject;
			
			LogUtil.d(TAG, "mGridViewDatas:"+mGridViewDatas.toString());
			mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
			mNumColumns = mGridViewDatas.optInt("numColumns");
			mVerticalSpacing = mGridViewDatas.optInt("verticalSpacing");
			mHorizontalSpacing = mGridViewDatas.optInt("horizontalSpacing");

			//此处要对itemData数据进行处理
			getItemData(mGridViewItemDatas);

		}
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		// The view must be a GridView, or the cast throws ClassCastException.
		mGridView = (GridView) view;
		mGridView.setNumColumns(mNumColumns);
		mGridView.setVerticalSpacing(mVerticalSpacing);
		mGridView.setHorizontalSpacing(mHorizontalSpacing);
		mGridView.setGravity(Gravity.CENTER);
		// STRETCH_COLUMN_WIDTH widens the columns to fill the leftover width, while the spacings
		// set above stay fixed.
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	/**
	 * 设置gridview的属性
	 * 
	 * @param context
	 * @param view
	 * @param itemDatas
	 */
	public void setGridView(Context context,View view, JSONObject itemDatas) {
		// The adapter is built over whatever mGridViewDetailDatas holds at this moment; before the
		// download finishes that is null, and the adapter then reports zero items.
		mGridView = (GridView) view;
		mGridViewDatas=itemDatas;
		mGridViewItemDatas = itemDatas.optJSONObject("item");
		 GridViewAdapter adapter = new GridViewAdapter(mContext,mGridViewDetailDatas);
		 mGridView.setAdapter(adapter);
	}

	/**
	 * Adapter over the downloaded JSON array; each new cell is built from the shared template
	 * mGridViewItemDatas and reused through a ViewHolder tag.
	 */
	class GridViewAdapter extends BaseAdapter {
		JSONArray itemDatas;
		Context context;
		HashMap<Integer, View> viewMap;
		private AsyncImageLoader asyncImageLoader;

		public GridViewAdapter(Context context, JSONArray itemDatas) {
			this.itemDatas = itemDatas;
			this.context = context;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// A null array gives an empty grid rather than an exception.
			if (itemDatas != null)
				return itemDatas.length();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			if (itemDatas != null) {
				return itemDatas.optJSONObject(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			JSONObject object = (JSONObject) itemDatas.opt(position);
			// A missing icon2 key gives an empty string, which is still used as the image tag and
			// load URL below.
			String iconURL2 = object.optString("icon2");
			if (convertView == null) {
				 holder = new ViewHolder();
				 // JsonToView fills viewMap while it builds the template, and the view under key 1
				 // is taken as the icon ImageView.
				 viewMap = new HashMap<Integer, View>();
				 convertView = getItemView(context,mGridViewItemDatas,
						viewMap);
				holder.ivIcon = (ImageView) viewMap.get(1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageView foreView = holder.ivIcon;
			// Tagging the ImageView with its URL lets the callback find only a view still showing
			// that URL. If the cell was recycled for another position in the meantime,
			// findViewWithTag returns null and the late image is dropped.
			foreView.setTag(iconURL2);
			 
			asyncImageLoader.loadDrawable(iconURL2,isKeepImageCache,
					new AsyncImageLoader.LoadImageCallback() {

						@Override
						public void imageLoadedSuccess(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageView = (ImageView) mGridView
									.findViewWithTag(imageUrl);
							if (imageView != null) {
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								// The loaded bitmap is wrapped in a new BitmapDrawable, so the
								// drawable set on the view is a different object from the one
								// passed to the callback.
								BitmapDrawable bitmapDrawable = new BitmapDrawable(
										bd.getBitmap());
								// 判断是否有圆角
								if (cornerRadius != 0 && cornerRadius > 0) {
									// Only a positive cornerRadius clips the bitmap; zero or a
									// negative value keeps square corners.
									Bitmap bitmap = DisplayUtil
											.getRoundRectBitmap(bd.getBitmap(),
													cornerRadius);
									bitmapDrawable = new BitmapDrawable(bitmap);

								}

								// FIT_XY stretches the image to the cell bounds whatever its
								// aspect ratio.
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView.setImageDrawable(bitmapDrawable);
							}
						}

						@Override
						public void imageLoadedFailed() {
						}
					});

			itemDatas.optJSONObject(position);

			return convertView;
		}
	}

	/**
	 * Builds one cell from the JSON template through JsonToView with the GRIDVIEW_ITEM type,
	 * filling viewMap with the created child views.
	 */
	public View getItemView(Context context,JSONObject item,
			HashMap<Integer, View> viewMap) {

		JsonToView jsonView = new JsonToView();
		View view = jsonView.createViewInternal(context, item, viewMap, StaticParams.GRIDVIEW_ITEM,true);
		return view;
	}
	
	/**
	 * Runs the download on a new thread as a GET with 5-second connect and read timeouts. Only
	 * status 200 is handled; any other code or any exception leaves the grid unchanged and only
	 * prints a message.
	 */
	public void getItemData(JSONObject gridViewItem) {
		
		if (gridViewItem != null) {
			
			JSONObject properties = gridViewItem.optJSONObject("properties");
			final String url = properties.optString("url");
			new Thread() {
				public void run() {
					try {
						final URL url1 = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) url1
								.openConnection();
						// 设置相应的请求方式
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						int code = conn.getResponseCode();
						if (code == 200) {
							// 获取网上服务器上对应的数据
							InputStream is = conn.getInputStream();
							IOUtil io = new IOUtil();
							final String jsonString = io.convertIsToString(is);

							// Parsing and the adapter swap are posted to mHandler so the GridView
							// is changed on that thread. A body that is not a JSON array is logged
							// and the grid is left as it was.
							mHandler.post(new Runnable() {

								@Override
								public void run() {

									try {
										mGridViewDetailDatas = new JSONArray(jsonString);
										GridViewAdapter adapter = new GridViewAdapter(mContext,mGridViewDetailDatas);
										mGridView.setAdapter(adapter);

									} catch (final JSONException e) {
										e.printStackTrace();
									}

								}

							});
						}

					} catch (Exception e) {
						System.out.print("请求失败了=");
						e.printStackTrace();
					}

				};
			}.start();

		}
	}
	

	/**
	 * Cached on each recycled cell so getView skips rebuilding the template.
	 */
	class ViewHolder {
		ImageView ivIcon;

	}
}
