package com.lanveria.view.manager;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stack of the root views' "anim" entries (pushed by DetailAnim); PagerAnim plays the top one as
 * the page's enter or exit animation.
 */
public class AnimManager {
	private static AnimManager instance = null;
	private final ArrayList<JSONObject> stack = new ArrayList<JSONObject>();

	public static synchronized AnimManager getInstance() {
		if (instance == null) {
			instance = new AnimManager();
		}
		return instance;
	}

	public void clear() {
		stack.clear();
	}

	public void push(JSONObject anim) {
		stack.add(anim);
	}

	public int length() {
		return stack.size();
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	public JSONObject getTop() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}
}
