/*
 * Fills a FlexibleListView with activity entries fetched as JSON from a URL built from
 * StaticParams values. parseProperties builds that URL and setProperties styles the list.
 * setListView then stores the row template and the list and starts a NetWorkJsonLoaderTask on the
 * thread pool. On success, the callback stores the cdn value in StaticParams and sends the actList
 * array to handler, which installs a MyAdapter, or shows the no-item text when the array is null
 * or empty. Each row shows an icon, a title, a time span and details, and its button applies the
 * row's action when StaticParams.ITEM_HAS_CLICKED allows it.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.myview.FlexibleListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewEntity extends BaseViewEntity {
	public String url;
	/**
	 * Message code for the downloaded row array; handleMessage matches on it.
	 */
	public final int ITEM_DATA= 0;

	public JSONObject item;
	private final String TAG = "ListViewEntity";
	public String data;
	public FlexibleListView listView = null;
	/**
	 * itemArray holds the last array received by handler, and jsonData is the template passed to
	 * setListView and used for every row.
	 */
	private JSONArray itemArray = null;
	private JSONObject jsonData = null;

	/**
	 * Bound to the looper of the constructing thread, so the adapter is set there; the loader
	 * callback reaches it through sendMessage.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ITEM_DATA:
				itemArray = (JSONArray) msg.obj;

				if (itemArray != null && itemArray.length() > 0) {
					LogUtil.d(TAG, "itemArray长度" + itemArray.length());
					setListViewAdapter(listView, itemArray);
				} else {
					// An absent or empty actList leaves the list unchanged and shows the shared
					// no-item text.
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "活动中心数据为空");
				}
				break;


			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public ListViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject jsonObject, boolean isKeepImageCache) {
		super.parseProperties(jsonObject, isKeepImageCache);
		LogUtil.d(TAG, "listview数据:"+jsonObject.toString());
		// 获取item的数据
		item = jsonObject.optJSONObject("item");
 
		// The address comes only from StaticParams, not from the JSON, so every instance fetches
		// the same URL unless those values change.
		url=StaticParams.huodong_data_url + StaticParams.APIUrl + StaticParams.serializeUrl;
		LogUtil.d(TAG, "访问列表数据的地址:" + url);
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		// A transparent background and no scrollbar or fading edge let the list blend into its
		// parent.
		view.setBackgroundColor(Color.TRANSPARENT);
        // 隐藏垂直滚动条
        view.setVerticalScrollBarEnabled(false);
        view.setVerticalFadingEdgeEnabled(false);
		LogUtil.d(TAG, "设置listview");
	}

	/**
	 * Call this after parseProperties, because getItemData uses the url built there; the JSON
	 * given here becomes the template for every row.
	 */
	public void setListView(View view,JSONObject jsonObject){
		
		jsonData = jsonObject;
		listView = (FlexibleListView) view;
		
		// 获取listView中item的数据
		getItemData();
	}

	/**
	 * A null or empty array leaves any existing adapter in place.
	 */
	public void setListViewAdapter(final View view, JSONArray data) {
		if (data != null && data.length() > 0) {
			LogUtil.d(TAG, "条目数据个数:" + data.length());
			ListView listView = (ListView) view;
			MyAdapter adapter = new MyAdapter(data);
			listView.setAdapter(adapter);
		}
	}

	// 获取完整的一个条目
	public View getItemView(JSONObject item, HashMap<Integer, View> viewMap) {
		JsonToView jsonView = new JsonToView();
		View view = jsonView.createViewInternal(context, item, viewMap, StaticParams.LISTVIEW_ITEM,true);

		return view;
	}

	/**
	 * Exceptions raised while creating or submitting the task are caught here, while a failed
	 * request reports through loadedFailed.
	 */
	public void getItemData() {
		try {

			///开启线程
			NetWorkJsonLoaderTask jsonLoaderTask = new NetWorkJsonLoaderTask(
					url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
						public void loadedSuccess(JSONObject jsonObject) {

							if (jsonObject != null && !("").equals(jsonObject)) {

								LogUtil.d(TAG, "listview item jsonData: "
										+ jsonObject.toString());

								// The cdn value is stored globally before the rows are handed on.
								StaticParams.CDN = jsonObject.optString("cdn");
								
								JSONArray itemArray = jsonObject.optJSONArray("actList");

								// The array is sent through handler rather than applied here, so
								// the adapter is set on handler's thread.
								Message msg = handler.obtainMessage();
								msg.what = ITEM_DATA ;
								msg.obj = itemArray;
								handler.sendMessage(msg);

							} else {
								StaticParams.showNoItemText();
								LogUtil.d(TAG, "活获取活动中心item数据产生异常");
							}

						}

						 
						public void loadedFailed(String msg) {
							StaticParams.showNoItemText();
							LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
						}

					});
			ThreadPoolFactory.getThreadPool().execute(jsonLoaderTask);

		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}

	}

	class MyAdapter extends BaseAdapter {
		JSONArray itemData;
		HashMap<Integer, View> viewMap;
		private AsyncImageLoader asyncImageLoader;

		public MyAdapter(JSONArray itemData) {
			this.itemData = itemData;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			// itemData must be non-null; setListViewAdapter creates this adapter only for a
			// non-empty array.
			if (itemData.length() > 0) {
				return itemData.length();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return itemData.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewMap = new HashMap<Integer, View>();
				viewHolder = new ViewHolder();
				LogUtil.d(TAG, "获取item页面");
				// Each new row is built from jsonData, and viewMap keys 1 to 6 are read as back
				// image, fore image, three text views and button, in that order.
				convertView = getItemView(jsonData, viewMap);
				viewHolder.backView = (ImageView) viewMap.get(1);
				viewHolder.foreView = (ImageView) viewMap.get(2);
				viewHolder.upTv = (TextView) viewMap.get(3);
				viewHolder.middleTv = (TextView) viewMap.get(4);
				viewHolder.downTv = (TextView) viewMap.get(5);
				viewHolder.btn = (Button) viewMap.get(6);
				convertView.setTag(viewHolder);
			} else {
				LogUtil.d(TAG, "重新拿到viewHolder对象");
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final JSONObject itemObject = itemData.optJSONObject(position);

			String iconURL = null;
			// When Center_Image_Address is null, iconURL stays null and that null is both loaded
			// and used as the tag.
			if (StaticParams.Center_Image_Address != null) {
				iconURL = StaticParams.Center_Image_Address
						+ itemObject.optString("icon");
			}

			LogUtil.d(TAG, "iconURL:" + iconURL);
			final ImageView parentView = viewHolder.foreView;
			final ImageView foreView = viewHolder.backView;
			// The radius comes from the TAG_VIEW_CORNERRADIUS keyed tag on the fore image; a
			// missing tag makes the Integer unboxing throw.
			final int viewCornerRadius = (Integer) viewHolder.foreView.getTag(StaticParams.TAG_VIEW_CORNERRADIUS);
			viewHolder.backView.setBackgroundColor(Color.TRANSPARENT);
			// The plain tag is stored apart from the keyed radius tag read above. A recycled row
			// carries its new URL, so a late callback for the old URL finds no view.
			viewHolder.foreView.setTag(iconURL);
			asyncImageLoader.loadDrawable(iconURL, true,
					new AsyncImageLoader.LoadImageCallback() {

						
						public void imageLoadedSuccess(
								Drawable imageDrawable, String imageUrl) {
							ImageView imageView = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageView != null) {
								// 判断是否有圆角
								if (viewCornerRadius != 0 && viewCornerRadius>0) {
									LogUtil.d(TAG, "viewCornerRadius:"+viewCornerRadius);
									// A positive radius rounds the loaded bitmap; otherwise the
									// drawable is set as it is.
									Bitmap bitmap = DisplayUtil.getRoundRectBitmap(((BitmapDrawable) imageDrawable).getBitmap(),viewCornerRadius);
									Drawable bitmapDrawable = new BitmapDrawable(
											bitmap);
									imageView.setBackgroundDrawable(bitmapDrawable);
								} else {

									imageView.setBackgroundDrawable(imageDrawable);
								}
							}
							System.gc();
						}

						
						@SuppressLint("NewApi")
						public void imageLoadedFailed() {
							// On failure the back image's background is cleared and the error
							// image is drawn into the fore image.
							foreView.setBackground(null);
							DisplayUtil.parseBase64(parentView,8,StaticParams.Base64_ErrorImage);
						}
					});
			// Missing keys show as empty strings; for example, stime "9:00" with no etime shows
			// "9:00-".
			viewHolder.upTv.setText(itemObject.optString("title"));
			viewHolder.middleTv.setText(itemObject.optString("stime") + "-"
					+ itemObject.optString("etime"));
			viewHolder.downTv.setText(itemObject.optString("details"));
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The shared flag lets a click from any row apply its action only while the
					// flag is false, and the click sets it so later clicks do nothing.
					if (!StaticParams.ITEM_HAS_CLICKED) {
						LogUtil.d(TAG, "条目被点击了" + position);
						StaticParams.ITEM_HAS_CLICKED = true;
						BaseAction baseAction=new BaseAction(itemObject.optJSONObject("action"));
						BaseActionHelper.applyAction(baseAction);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's six child views so recycled rows skip the viewMap lookups.
	 */
	static class ViewHolder {
		ImageView backView;
		ImageView foreView;
		TextView upTv;
		TextView middleTv;
		TextView downTv;
		Button btn;
	}
	
	

}
