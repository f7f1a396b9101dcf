/*
 * Vertical list whose drag or fling may run past either end by a tenth of its own height. That
 * limit replaces whatever vertical overscroll limit the framework passes in.
 */
package com.lanveria.view.views.myview;

import android.content.Context;
import android.widget.ListView;

/**
 * 可弹性越界的ListView(活动中心的条目列表),越界距离为高度的1/10
 */
public class FlexibleListView extends ListView {

	public FlexibleListView(Context context) {
		super(context);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// getHeight() is 0 before layout, so there is no overscroll until the view is measured; a
		// 900 px list allows 90 px.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, getHeight() / 10, isTouchEvent);
	}
}
