/*
 * Reads placeholder, text, colour and size for an EditText and applies each one after the base
 * setProperties, skipping values that are empty or 0 so the widget keeps its defaults.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class EditTextEntity extends BaseViewEntity{

	private final String TAG = "EditTextEntity";
	
	public String placeholder;
	public String textColor;
	public String text;
	public int textSize;
	
	public EditTextEntity(Context context) {
		super(context);
	}
	
	@Override
	public void parseProperties(JSONObject container, boolean keepImage) {
		super.parseProperties(container, keepImage);
		placeholder = container.optString("placeholder");
		LogUtil.d(TAG, "placeHolder:"+placeholder);
		textColor = container.optString("textColor");
		LogUtil.d(TAG, "TextColor:"+textColor);
		text = container.optString("text");
		LogUtil.d(TAG, "text:"+text);
		textSize = container.optInt("textSize");
		LogUtil.d(TAG, "TextSize:"+textSize);
	}
	
	@Override
	public void setProperties(View view){
		
		super.setProperties(view);
		((EditText)view).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// A missing textSize reads as 0 and keeps the default size; otherwise the size goes
		// through DisplayUtil.adaptTextSize.
		if(textSize != 0 && !"".equals(textSize)){
			((EditText)view).setTextSize(DisplayUtil.adaptTextSize(context, textSize));
		}
		if(placeholder != null  && !"".equals(placeholder)){
			((EditText)view).setHint(placeholder);
		}
		if(text != null && !"".equals(text)){
			((EditText)view).setText(text);
		}
		
		if(textColor != null && !"".equals(textColor)){
			((EditText)view).setTextColor(Color.parseColor(textColor));
		}
		
		
	}

}
