package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.model.util.DisplayUtil;

import org.json.JSONObject;

/**
 * CheckBox built from the "properties" object of its JSON container.
 */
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
			mText = mCheckBoxData.optString("text");
			mTextColor = mCheckBoxData.optString("textColor");
			mTextSize = mCheckBoxData.optInt("textSize");
			mIsButton = mCheckBoxData.optBoolean("button");
			mIsChecked = mCheckBoxData.optBoolean("checked");
		}
		// mCheckBox is assigned in setProperties, so it must already hold a CheckBox from an
		// earlier call.
		mCheckBox.setChecked(mIsChecked);
		if (mIsButton) {
			// A null button drawable removes the check mark when "button" is true.
			mCheckBox.setButtonDrawable(null);
		}

	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mCheckBox = (CheckBox) view;
		mCheckBox.setText(mText);
		// mTextColor must parse as a color; unlike ButtonEntity, an empty value is not skipped.
		mCheckBox.setTextColor(Color.parseColor(mTextColor));
		mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));

	}

	/**
	 * The two-argument form applies only base properties, not text or color.
	 */
	@Override
	public void setProperties(View view, int flag) {
		super.setProperties(view, flag);
	}

}
