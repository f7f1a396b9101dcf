package com.lanveria.data;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动中心:取得中心布局并全屏显示,以及关闭SDK的全部页面
 */
public class MainView {
	private static final String TAG = "MainView";
	private static LanveriaViewDialog centerDialog = null;

	/**
	 * Fetches the center addresses (p=sdkcenter "index"), then the layout the index names, and
	 * shows it on the UI thread. Any failure lets display() start the center again.
	 */
	public static void startSDK(final Activity activity) {
		ThreadPoolFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String url = fetchAddresses();
				final JSONObject layout = url == null ? null : new NetWorkUtil().getJSONObjectData(url);
				if (layout == null) {
					LogUtil.d(TAG, "进入活动中心失败:" + url);
					StaticParams.has_click_center = false;
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCenter(activity, layout);
					}
				});
			}
		});
	}

	/**
	 * Fetches p=sdkcenter "index" on the calling thread and sets from it the prefixes that
	 * CutService clears: images, detail json and buttons, as LanveriaData's first fetch does.
	 * Returns the index, or null when it is missing or not a center address.
	 */
	static String fetchAddresses() {
		String preUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
		LogUtil.d(TAG, "活动中心的地址:" + preUrl);
		JSONObject object = new NetWorkUtil().getJSONObjectData(preUrl);
		String url = object == null ? "" : object.optString("index");
		if (!url.contains("http") || !url.contains("ns/sdkcenter/activityCenter")) {
			LogUtil.d(TAG, "活动中心的地址错误:" + url);
			return null;
		}
		StaticParams.Center_Image_Address = url.substring(url.indexOf("http"), url.indexOf("ns/"));
		StaticParams.Center_Image_Address_forJson = url.substring(url.indexOf("http"), url.indexOf("sdkcenter"));
		StaticParams.Button_Address = url.substring(url.indexOf("http"), url.indexOf("activityCenter"));
		return url;
	}

	/**
	 * Builds the center with its ids in StaticParams.id_view (the root is id 0, where the no-item
	 * text goes), shows it full screen, plays its enter animation and starts loading the rows.
	 */
	private static void showCenter(Activity activity, JSONObject layout) {
		StaticParams.id_view.clear();
		StaticParams.dataEntity = null;
		StaticParams.dataView = null;
		StaticParams.item_is_null = false;
		StaticParams.ID_VIEW_OPEN_FLAG = true;
		View center = new JsonToView().createViewInternal(activity, layout, new HashMap<Integer, View>(), StaticParams.NORMAL_VIEW, true);
		StaticParams.ID_VIEW_OPEN_FLAG = false;
		if (center == null) {
			LogUtil.d(TAG, "活动中心的界面为空");
			StaticParams.has_click_center = false;
			return;
		}
		LanveriaViewDialog dialog = new LanveriaViewDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(center);
		dialog.setValue();
		dialog.setContentView(center, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
		centerDialog = dialog;
		BigViewManager.getInstance().push(dialog);
		IdManager.getInstance().push(center, StaticParams.id_view, StaticParams.BIG_VIEW);
		StaticParams.is_showing_center = true;
		PagerAnim.executeIn(center, new PagerAnim.AnimSimpleListener());
		if (StaticParams.dataView != null) {
			StaticParams.dataView.setVisibility(View.VISIBLE);
		}
		// A ScrollView list loads when told to; a ListView started loading when it was built.
		if (StaticParams.dataEntity != null) {
			StaticParams.dataEntity.startLoadData();
		}
	}

	/**
	 * Closes every SDK page, resets what the pages set, and tells the host the center closed.
	 */
	public static void closeSDK() {
		SmallViewManager.getInstance().clear();
		BigViewManager.getInstance().clear();
		IdManager.getInstance().clear();
		AnimManager.getInstance().clear();
		StaticParams.showing_WebDetailView.clear();
		StaticParams.showing_WebRelatedView.clear();
		StaticParams.isShow_WebDetailWindow = false;
		StaticParams.isShow_WebRelatedWindow = false;
		StaticParams.isShow_NativeDetailView = false;
		StaticParams.ITEM_HAS_CLICKED = false;
		StaticParams.item_has_clicked_flag = false;
		StaticParams.is_showing_center = false;
		StaticParams.has_click_center = false;
		centerDialog = null;
		if (StaticParams.allCloseCallBack != null) {
			StaticParams.allCloseCallBack.close();
		}
	}

	/**
	 * Whether dialog is the activity center now showing.
	 */
	public static boolean isCenter(LanveriaViewDialog dialog) {
		return dialog != null && dialog == centerDialog;
	}
}
