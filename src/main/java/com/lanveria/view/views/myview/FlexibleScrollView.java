/*
 * Horizontal scroller whose content may run past either end by a tenth of its width, replacing the
 * horizontal limit the framework passes in; vertical values pass through unchanged.
 */
package com.lanveria.view.views.myview;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * 可弹性越界的水平ScrollView(活动中心的条目列表),越界距离为宽度的1/10
 */
public class FlexibleScrollView extends HorizontalScrollView {

	public FlexibleScrollView(Context context) {
		super(context);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Example: a view 1280 px wide allows 128 px of overscroll, and a view not yet laid out
		// allows none.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				getWidth() / 10, maxOverScrollY, isTouchEvent);
	}
}
