/*
 * Keeps a growable, array-backed stack of small-page dialogs behind a lazily created singleton.
 * push appends at index size, growing from 5 slots to 8, then 13. pop clears the slot it vacates
 * and returns the dialog, and clear dismisses only the first size dialogs before resetting.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class SmallViewManager implements ViewStack<Dialog> {
	private static final String TAG = "SmallViewManager";
	private LanveriaViewDialog[] objs; // 要管理的对象
	private int size; // 栈中对象的数量
	
	private static SmallViewManager instance = null;

	public static SmallViewManager getInstance() {
		if (instance == null) {
			synchronized (SmallViewManager.class) {
				if (instance == null) {
					instance = new SmallViewManager();
				}
			}
		}
		return instance;
	}
	
	public SmallViewManager() {
		this.objs = new LanveriaViewDialog[5];
		this.size = 0;
	}

	public boolean isEmpty() {
		return size == 0;
	}
	/**
	 * 清除记录的dialog
	 */
	public void clear() {
		// Only slots below size are visited; pop nulls each slot it vacates, so nothing above size
		// is left to dismiss.
		for (int i = 0; i < size; i++) {
			LanveriaViewDialog obj = objs[i];
			obj.dismiss();
			LogUtil.d(TAG, "清除小页面"+i);
			objs[i] = null;
		}
		size = 0;
	}

	public int length() {
		return size;
	}

	public boolean push(LanveriaViewDialog data) {
		LogUtil.d(TAG, "small stack:" + size);
        LogUtil.d(TAG, "存入小页面栈");
		if (size >= objs.length)
			resize();
		objs[size++] = data;
		LogUtil.d(TAG, "small stack:" + size);
		return true;
	}
	private void resize() {
		LanveriaViewDialog[] temp = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
		for (int i = 0; i < size; i++) {
			temp[i] = objs[i];
			objs[i] = null;
		}
		objs = temp;
	}

	/**
	 * Returns null on an empty stack rather than throwing.
	 */
	public LanveriaViewDialog pop() {
		if (size == 0)
			return null;
		LogUtil.d(TAG, "small stack:" + (size-1));
		
		LanveriaViewDialog d = objs[--size];
        LogUtil.d(TAG, "size为:" + "----------------" + size);
        // Dropping the reference keeps the array from holding on to a popped dialog.
        objs[size] = null;
        return d;
	}

	public LanveriaViewDialog getTop() {
		if (size == 0)
			return null;
		return objs[size - 1];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ViewsManager: [");
		for (int i = 0; i < size; i++) {
			sb.append(objs[i].toString());
			if (i != size - 1)
				sb.append(", ");
		}
		sb.append("]");
		return sb.toString();
	}
}
