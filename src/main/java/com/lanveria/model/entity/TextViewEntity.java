/*
 * Maps a JSON object's text, textColor, textSize and textAlignment keys onto a TextView.
 * parseProperties reads them from the top level of the object, which must not be null.
 * setProperties applies them after the base settings: it clears the padding, adds fake bold or
 * centre gravity for certain appid values, chooses alignment from textAlignment or align, and
 * sizes the text through DisplayUtil.adaptTextSize.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class TextViewEntity extends BaseViewEntity {
    private final String TAG = "TextViewEntity";
    public String text;
    public String textColor;
    public int textSize;
    public int textAlignment;

    public TextViewEntity(Context context) {
        super(context);
    }

    @Override
    public void parseProperties(JSONObject jsonObject, boolean imageKeepCache) {
        //显示TextView的内容
        super.parseProperties(jsonObject, imageKeepCache);
        // optString and optInt give "" and 0 for absent keys, so none of these keys is required.
        text = jsonObject.optString("text");
        LogUtil.d(TAG,"Text:"+text);

        //显示TextView字体颜色
        textColor = jsonObject.optString("textColor");
        LogUtil.d(TAG,"TextColor:"+textColor);

        //  显示字体大小
        textSize = jsonObject.optInt("textSize");
        LogUtil.d(TAG,"TextSize:"+textSize);

        //显示字体位置
        textAlignment = jsonObject.optInt("textAlignment");
        LogUtil.d(TAG,"TextAlignment:" + textAlignment);

    }

    @SuppressLint("NewApi")
    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        //清除TextView的内边距
        ((TextView)view).setPadding(0, 0, 0, 0);
        //显示TextView的内容
        ((TextView) view).setText(text);
        if ("9301".equals(StaticParams.appid)) {
            TextPaint tp = ((TextView) view).getPaint();
            tp.setFakeBoldText(true);
        }

        //设置字体颜色
        if(textColor != null && !"".equals(textColor)) {
            ((TextView) view).setTextColor(Color.parseColor(textColor));
        }

        //对特定appid做特殊处理，文字一律居中
        if(StaticParams.appid.equals("9301") || StaticParams.appid.equals("9802")) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }

        LogUtil.d(TAG,"align的值为:"+align);
        LogUtil.d(TAG,"textAlignment的值为:" +textAlignment);

        // Text alignment exists only from API 17; on older versions none of these branches run,
        // and gravity alone places the text.
        if(Build.VERSION.SDK_INT>=17)
        {
            // textAlignment wins when it is 1, 2 or 3 (start, centre, end); only otherwise is
            // align consulted, where 3 means centre. For example, textAlignment 0 with align 3
            // centres, and 0 with align 1 falls to start.
            if( textAlignment == 1)
            {
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            else if(textAlignment == 2 )
            {
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            else if(textAlignment == 3 )
            {
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
            else if(align == 3 )
            {
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LogUtil.d(TAG,"中心对齐");
            }
            else
            {
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                LogUtil.d(TAG,"无设置对齐方式,默认左对齐");
            }

        }

        float size = textSize*screen_width/1280;
        float multiple= screen_densityDpi/160;
        // The size passed to the view comes from DisplayUtil.adaptTextSize with the raw textSize
        // from the JSON as its input.
        LogUtil.d(TAG,"计算后的字体大小为:"+ DisplayUtil.adaptTextSize(context, textSize));
                       ((TextView)view).setTextSize(DisplayUtil.adaptTextSize(context, textSize));

    }
}
