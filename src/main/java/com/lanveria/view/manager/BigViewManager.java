/*
 * Keeps a growable, array-backed stack of large-page dialogs, shared through a lazily created
 * singleton. push appends at index size and grows the array when it is full; pop and getTop read
 * from the top; clear dismisses every dialog still referenced in the array and empties it.
 */
package com.lanveria.view.manager;

import android.app.Dialog;

import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

public class BigViewManager implements ViewStack<Dialog> {
	private static final String TAG = "BigViewManager";
	private LanveriaViewDialog[] objs; // 要管理的对象
	private int size; // 栈中对象的数量

	private static BigViewManager instance = null;

	public static BigViewManager getInstance() {
		if (instance == null) {
			synchronized (BigViewManager.class) {
				if (instance == null) {
					instance = new BigViewManager();
				}
			}
		}
		return instance;
	}

	public BigViewManager() {
		this.objs = new LanveriaViewDialog[10];
		this.size = 0;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		// Walks the whole array rather than only the first size slots, so dialogs left in slots
		// above size after pop are dismissed too.
		for (int i = 0; i < objs.length; i++) {
			LanveriaViewDialog obj = objs[i];
			if (null!=obj) {
				objs[i].dismiss();
			}
			LogUtil.d(TAG, "清除大页面"+i);
			objs[i] = null;
		}
		size = 0;
		System.gc();
	}

	public int length() {
		return size;
	}

	public boolean push(LanveriaViewDialog data) {
		if (size >= objs.length)
			resize();
		objs[size++] = data;
		LogUtil.d(TAG, "现在大页面有:"+size);
		return true;
	}

	private void resize() {
		// Grows by half plus one: 10 slots become 16, then 25.
		LanveriaViewDialog[] temp = new LanveriaViewDialog[objs.length * 3 / 2 + 1];
		for (int i = 0; i < size; i++) {
			temp[i] = objs[i];
			objs[i] = null;
		}
		objs = temp;
	}

	public LanveriaViewDialog pop() {
		if (size == 0)
			return null;
		return objs[--size];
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
