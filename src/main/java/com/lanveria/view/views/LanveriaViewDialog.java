package com.lanveria.view.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanveria.data.MainView;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

import java.util.Iterator;

/**
 * 承载SDK各个页面(活动中心、活动网页、原生详情页、外接活动、回调界面)的对话框
 */
public class LanveriaViewDialog extends Dialog {
	private static final String TAG = "LanveriaViewDialog";
	private View dialogView = null;

	public LanveriaViewDialog(Context context) {
		super(context);
	}

	/**
	 * The page's root view, which is what IdManager holds for pages that registered their ids.
	 */
	public void setDialogView(View view) {
		this.dialogView = view;
	}

	/**
	 * Applies the SDK's dialog settings: a tap outside closes the page only when
	 * set_close_by_oneClick(true) was given; the back key always closes it (see cancel()).
	 */
	public void setValue() {
		setCanceledOnTouchOutside(StaticParams.is_close_by_onClick);
	}

	/**
	 * The back key and a tap outside cancel the dialog; the page is closed as the SDK closes its
	 * pages.
	 */
	@Override
	public void cancel() {
		dismissView();
	}

	/**
	 * Closes this page: takes it off the manager stack and IdManager, clears what the page set
	 * when it opened, tells the host for the center and the related popup, and dismisses it.
	 */
	public void dismissView() {
		LogUtil.d(TAG, "关闭页面");
		if (SmallViewManager.getInstance().getTop() == this) {
			SmallViewManager.getInstance().pop();
			if (dialogView != null && IdManager.getInstance().getPagerView() == dialogView) {
				IdManager.getInstance().popSmall();
			}
		} else if (BigViewManager.getInstance().getTop() == this) {
			BigViewManager.getInstance().pop();
			if (dialogView != null && IdManager.getInstance().getPagerView() == dialogView) {
				IdManager.getInstance().popBig();
				StaticParams.isShow_NativeDetailView = false;
			}
		}
		StaticParams.ITEM_HAS_CLICKED = false;
		StaticParams.item_has_clicked_flag = false;

		Iterator<JumpWebView> webViews = StaticParams.showing_WebDetailView.iterator();
		while (webViews.hasNext()) {
			if (webViews.next().dialog == this) {
				webViews.remove();
			}
		}
		StaticParams.isShow_WebDetailWindow = !StaticParams.showing_WebDetailView.isEmpty();

		boolean isRelated = false;
		Iterator<JumpRelatedView> relatedViews = StaticParams.showing_WebRelatedView.iterator();
		while (relatedViews.hasNext()) {
			if (relatedViews.next().dialog == this) {
				relatedViews.remove();
				isRelated = true;
			}
		}
		StaticParams.isShow_WebRelatedWindow = !StaticParams.showing_WebRelatedView.isEmpty();

		dismiss();

		if (MainView.isCenter(this)) {
			StaticParams.is_showing_center = false;
			StaticParams.has_click_center = false;
			if (StaticParams.allCloseCallBack != null) {
				StaticParams.allCloseCallBack.close();
			}
		}
		if (isRelated && StaticParams.relatedCloseCallBack != null) {
			StaticParams.relatedCloseCallBack.close();
		}
	}
}
