/*
 * Fills a ViewFlipper with one TextView per string in the JSON textList and sets it cycling.
 * parseProperties reads textList, textColor and textSize from the top level of the object.
 * setProperties hands the view to excutorAnim, which adds the labels, takes in and out animations
 * from the list stored in the view's view_animator_id tag, and starts or stops flipping by
 * visibility. parseProperties must run first, since excutorAnim reads textList.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFlipperEntity extends BaseViewEntity {

    private final String TAG = "ViewFlipperEntity";

    public JSONArray textList;
    public String textColor;
    public int textSize;

    public ViewFlipperEntity(Context context) {
        super(context);
    }

    @Override
    public void parseProperties(JSONObject jsonObject, boolean imageKeepCache) {
        super.parseProperties(jsonObject, imageKeepCache);
        //显示TextView的内容
        textList = jsonObject.optJSONArray("textList");
        // An absent or non-array textList becomes empty, so excutorAnim adds no children instead
        // of failing on null.
        if (textList == null) {
            textList = new JSONArray();
        }
        LogUtil.d(TAG,"Text:"+textList);

        //显示TextView字体颜色
        textColor = jsonObject.optString("textColor");
        LogUtil.d(TAG,"TextColor:"+textColor);

        //  显示字体大小
        textSize = jsonObject.optInt("textSize");
        LogUtil.d(TAG,"TextSize:"+textSize);
    }

    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        //显示TextView的内容
        excutorAnim(view);
    }
    /**
     * 为ViewFlipper添加文字并设置切换动画
     */

    private void excutorAnim(View view)
    {
                Animation animIn = null;
                Animation animOut = null;

                LogUtil.d(TAG,"textList的长度为:"+textList.length());

                // Children are appended, so each call adds one more TextView per entry to whatever
                // the flipper already holds.
                for(int i=0;i<textList.length();i++)
                {
                    TextView tv = new TextView(context);
                    LogUtil.d(TAG,"得到的文字为:"+textList.optString(i));
                    tv.setText(textList.optString(i));
                    // Every label gets the same size, computed from the parsed textSize.
                    tv.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
                    // An empty textColor keeps the default; a malformed one makes Color.parseColor
                    // throw IllegalArgumentException.
                    if (textColor != null && !textColor.equals("")) {
                        tv.setTextColor(Color.parseColor(textColor));
                    }
                    ((ViewFlipper)view).addView(tv);
                }

                // 进行ViewFlipper中的View创建的动画
                @SuppressWarnings("unchecked")
                ArrayList<Animation> animList = (ArrayList<Animation>) view.getTag(com.lanveria.R.id.view_animator_id);
                // The tag is optional; without it both animations stay null.
                if(animList != null)
                {
                    LogUtil.d(TAG,"输出动画集合"+animList.toString());
                }

                // The first list entry is the in animation and the second the out animation, so a
                // one-entry list sets only the in animation.
                if(animList != null && animList.size() > 0)
                    animIn = animList.get(0);

                // Null animations passed below make the flipper switch children without animating.
                if(animList != null && animList.size() > 1)
                    animOut = animList.get(1);

        // 为ViewFlipper设置进入动画和出动动画
        ((ViewFlipper)view).setInAnimation(animIn);
        ((ViewFlipper)view).setOutAnimation(animOut);

                // 如果是不可见的则停止循环播放动画
                if(view.getVisibility() == View.INVISIBLE)
                {
                    ((ViewFlipper) view).stopFlipping();
                }
                else
                {
                    ((ViewFlipper)view).startFlipping();
                }
    }

}
