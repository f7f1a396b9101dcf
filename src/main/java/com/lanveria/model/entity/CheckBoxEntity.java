/*
 * Configures a CheckBox from the nested "properties" object: parsing reads text, colour, size,
 * "button" and "checked", applying the last two to an already held CheckBox, and setProperties
 * stores the view and applies text, colour and size after the base settings.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.model.util.DisplayUtil;

import org.json.JSONObject;

public class CheckBoxEntity extends BaseViewEntity {

	public String mText;
	public int mTextSize;
	public String mTextColor;
	public boolean mIsButton;
	public boolean mIsChecked;

	public JSONObject mCheckBoxData;
	public CheckBox mCheckBox;

	public CheckBoxEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject container, boolean keepImage) {
		super.parseProperties(container, keepImage);
		if (container != null) {
			mCheckBoxData = container.optJSONObject("properties");
			// A missing "properties" object becomes empty, so every read below yields its default:
			// "", 0 or false.
			if (mCheckBoxData == null) {
				mCheckBoxData = new JSONObject();
			}
			mText = mCheckBoxData.optString("text");
			mTextColor = mCheckBoxData.optString("textColor");
			mTextSize = mCheckBoxData.optInt("textSize");
			mIsButton = mCheckBoxData.optBoolean("button");
			mIsChecked = mCheckBoxData.optBoolean("checked");
		}
		// Applied to a CheckBox handed in before parsing (JsonToView does), or to none yet.
		if (mCheckBox != null) {
			mCheckBox.setChecked(mIsChecked);
			if (mIsButton) {
				// "button" true removes the check-mark drawable, leaving only the text.
				mCheckBox.setButtonDrawable(null);
			}
		}

	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mCheckBox = (CheckBox) view;
		mCheckBox.setText(mText);
		// As in ButtonEntity, an empty colour keeps the default.
		if (mTextColor != null && !mTextColor.equals("")) {
			mCheckBox.setTextColor(Color.parseColor(mTextColor));
		}
		// mTextSize is converted with px2sp before use, so it is read as pixels.
		mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));

	}

	@Override
	public void setProperties(View view, int flag) {
		super.setProperties(view, flag);
	}

}
