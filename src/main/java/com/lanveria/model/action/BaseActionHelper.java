package com.lanveria.model.action;

import android.content.Context;
import android.view.View;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.JumpDetailView;
import com.lanveria.view.views.JumpWebView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执行action:打开活动网页、打开原生详情页、回调、关闭当前页
 */
public class BaseActionHelper {
	private static final String TAG = "BaseActionHelper";

	public static final String JUMP_TO_WEB = "jumpToWeb";
	public static final String JUMP_TO_DETAIL = "jumpToDetail";
	public static final String CALL_BACK = "callBack";
	public static final String CLOSE = "close";

	/**
	 * Runs the action now, on the UI thread, with StaticParams._context (the host's Activity) as
	 * the pages' context. An unknown or missing type only logs.
	 */
	public static void applyAction(BaseAction action) {
		Context context = StaticParams._context;
		LogUtil.d(TAG, "执行action:" + action.type + " act_id:" + action.act_id);
		if (JUMP_TO_WEB.equals(action.type)) {
			new JumpWebView(context, action).show();
		} else if (JUMP_TO_DETAIL.equals(action.type)) {
			// A WebView widget on the detail page reads the act_id from here, as on a web page.
			StaticParams.jump_to_web_act_id = action.act_id;
			new JumpDetailView(context, action).show();
		} else if (CALL_BACK.equals(action.type)) {
			if (action.callback != null) {
				CallBack.call(context, action.excutorValue, action.callback);
			}
		} else if (CLOSE.equals(action.type)) {
			LanveriaViewDialog top = SmallViewManager.getInstance().isEmpty()
					? BigViewManager.getInstance().getTop() : SmallViewManager.getInstance().getTop();
			if (top != null) {
				top.dismissView();
			}
		} else {
			LogUtil.d(TAG, "未知的action类型:" + action.type);
		}
	}

	/**
	 * Makes view run the action when it is clicked. A callback runs with the view's context, after
	 * the executor views' values are put into excutorValue, which the callback receives as its
	 * parent page's data.
	 */
	public static void applyAction(View view, final BaseAction action) {
		BaseOnClickListener listener = new BaseOnClickListener() {
			@Override
			public void Click(View v) {
				if (!CALL_BACK.equals(type) || callback == null) {
					applyAction(action);
					return;
				}
				if (executorId != null && excutorValue != null) {
					ArrayList<Integer> ids = new ArrayList<Integer>();
					for (int i = 0; i < executorId.length(); i++) {
						ids.add(executorId.optInt(i));
					}
					HashMap<Integer, View> idViews = new HashMap<Integer, View>(StaticParams.id_view);
					idViews.putAll(StaticParams.callback_id_view);
					new ActionData().classfyData(ids, excutorValue, idViews);
				}
				CallBack.call(v.getContext(), excutorValue, callback);
			}
		};
		listener.setType(action.type);
		listener.setCallBack(action.callback);
		listener.setExcutorId(action.excutorId);
		listener.setExcutorValue(action.excutorValue);
		view.setOnClickListener(listener);
	}
}
