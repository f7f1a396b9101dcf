package com.lanveria.model.action;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集执行者控件的值
 */
public class ActionData {
	private static final String TAG = "ActionData";

	public ActionData() {
	}

	/**
	 * Puts the value of each view in ids into excutorValue, under the id as text: a CheckBox or
	 * other CompoundButton gives its checked state, a RadioGroup its checked id, a RatingBar its
	 * rating, and an EditText or any other TextView its text. Ids with no view are skipped.
	 */
	public void classfyData(ArrayList<Integer> ids, JSONObject excutorValue, HashMap<Integer, View> idViews) {
		for (Integer id : ids) {
			View view = idViews.get(id);
			try {
				if (view instanceof CompoundButton) {
					excutorValue.put(String.valueOf(id), ((CompoundButton) view).isChecked());
				} else if (view instanceof RadioGroup) {
					excutorValue.put(String.valueOf(id), ((RadioGroup) view).getCheckedRadioButtonId());
				} else if (view instanceof RatingBar) {
					excutorValue.put(String.valueOf(id), ((RatingBar) view).getRating());
				} else if (view instanceof TextView) {
					excutorValue.put(String.valueOf(id), ((TextView) view).getText().toString());
				} else {
					LogUtil.d(TAG, "没有可取值的控件:" + id);
				}
			} catch (JSONException e) {
				LogUtil.d(TAG, "classfyData error:" + e.toString());
			}
		}
	}
}
