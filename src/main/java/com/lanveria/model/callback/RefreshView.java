package com.lanveria.model.callback;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JsonToView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 刷新界面的回调:与ShowAnotherView一样加载"json"文件(assets或http),
 * 但不弹出对话框,而是用它重建"updateId"所指的控件
 * 
 * 		{"type":"refreshView",
 * 		 "json":"callback_update/xxxxxx.json",
 * 		 "updateId":504654646}
 */
public class RefreshView extends ShowAnotherView {

	private static final String TAG = "RefreshView";

	/**
	 * Called from the inherited handler once the file has loaded. The view registered under
	 * updateId (callback views first, then the SDK's own) is replaced in its parent, at the same
	 * position, by the view built from jsonFile, which then takes its place in the same id map.
	 */
	@Override
	public void showDialog(JSONObject jsonFile, JSONObject callback, JSONObject back_data) {
		int updateId = callback.optInt("updateId", -1);
		HashMap<Integer, View> idViews = StaticParams.callback_id_view.containsKey(updateId)
				? StaticParams.callback_id_view : StaticParams.id_view;
		View oldView = idViews.get(updateId);
		if (oldView == null || !(oldView.getParent() instanceof ViewGroup)) {
			LogUtil.d(TAG, "没有找到要刷新的控件:" + updateId);
			return;
		}
		StaticParams.CALLBACK_OPEN_FLAG = true;
		View newView = new JsonToView().createViewInternal(oldView.getContext(), jsonFile, new HashMap<Integer, View>(), StaticParams.NORMAL_VIEW, false);
		StaticParams.CALLBACK_OPEN_FLAG = false;
		if (newView == null) {
			LogUtil.d(TAG, "刷新的界面为空");
			return;
		}
		ViewGroup parent = (ViewGroup) oldView.getParent();
		int index = parent.indexOfChild(oldView);
		oldView.clearAnimation();
		parent.removeViewAt(index);
		parent.addView(newView, index);
		idViews.put(updateId, newView);
	}
}
