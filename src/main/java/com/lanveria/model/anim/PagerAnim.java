/*
 * Builds Android view animations and starts them on a given view, either from a fixed integer code
 * or from a JSON description. execute maps small codes to slide and spin animations and treats any
 * other code as an animation resource id. It keeps every instance it builds in a static cache
 * keyed by that code. executeIn and executeOut take the top JSON object from AnimManager and pass
 * it to parse with an entry or exit flag. parse reads the type, duration, repeat settings and
 * values, builds one rotate, translate, alpha or scale animation, attaches the caller's listener,
 * starts it, and sets the shared StaticParams.animRunning flag to true.
 */
package com.lanveria.model.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各个pager的进出场动画执行者
 */
public class PagerAnim {

    /**
     * Cache of the animations built by execute, keyed by the animType passed in. execute never
     * removes entries, so every later call with the same code reuses and restarts the same
     * Animation object. A listener set on that object replaces the one an earlier call attached.
     */
    public static HashMap<Integer,Animation> animation=new HashMap<Integer,Animation>();

    private static final String TAG = "PagerAnim";
    /**
     * Type names that parse compares against the upper-cased, trimmed animType string from the
     * JSON.
     */
    private static final String ROTATION = "ROTATION";
    private static final String TRANSLATIONX = "TRANSLATIONX";
    private static final String TRANSLATIONY = "TRANSLATIONY";
    private static final String ALPHA = "ALPHA";
    private static final String SCALEX = "SCALEX";
    private static final String SCALEY = "SCALEY";
    private static final String SCALE = "SCALE";
    private static final String SET = "SET";


    /**
     * Looks up animType in the cache and builds the animation only on a miss, so the 500 ms
     * settings below are applied once per code. The default branch relies on
     * AnimationUtils.loadAnimation, which throws for an unknown resource id. The listener is set
     * on the shared instance on every call before the animation is started on view.
     */
    public static void execute(Context ctx, int animType, View view, AnimSimpleListener listener) {
        Animation anim=animation.get(animType);
        if (anim==null){
            switch (animType) {

                // Code 3: X goes from one view width to the right (1.0) back to rest (0), so the
                // view slides in from the right while Y stays at 0.
                case 3:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0);
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                // Code 4: Y goes from one view height below back to rest, so the view slides in
                // from the bottom.
                case 4:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0);
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                // Code 5: Y goes from rest to one view height above (-1), so the view slides out
                // upward.
                case 5:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            -1f
                    );
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                // Code -1: both X ends are 1.0, so for 500 ms the view is drawn one width to the
                // right without moving.
                case -1:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0);
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                // Code 0: X goes from rest to one width right, so the view slides out to the
                // right.
                case 0:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0);
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                // Code 1: Y goes from rest to one height below, so the view slides out downward.
                case 1:
                    anim = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            0,
                            TranslateAnimation.RELATIVE_TO_SELF,
                            1f);
                    anim.setDuration(500);
                    animation.put(animType,anim);
                    break;
                case 2: // 绕中心点旋转
                    // Turns 0 to 360 degrees in 500 ms per turn. The linear interpolator keeps the
                    // speed constant, so there is no slowdown where one repeat joins the next.
                    anim = new RotateAnimation(
                            0, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(500);
                    // The spin never stops on its own, and onAnimationEnd does not fire while it runs.
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setInterpolator(new LinearInterpolator());
                    animation.put(animType,anim);
                    break;
                default:
                    // Any other code is taken as an animation resource id and loaded from ctx. The
                    // loaded instance is cached under that id like the built ones.
                    anim = AnimationUtils.loadAnimation(ctx, animType);
                    animation.put(animType,anim);
                    break;
            }

        }
        // Set before starting so that onAnimationStart reaches this listener. Because the instance
        // is cached, this replaces whatever listener an earlier call attached.
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    /**
     * Listener with empty callbacks, so callers override only the ones they need. execute and
     * parse take this type rather than the bare interface.
     */
    public static class AnimSimpleListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 进场动画执行
     * @param view
     * @param listener
     */
    public static void executeIn(View view, AnimSimpleListener listener) {
        LogUtil.d(TAG,"执行动画");
        // Runs only when AnimManager holds an entry. Its top JSON object describes the animation,
        // and actionType 0 selects the entry form of the translations.
        if(!AnimManager.getInstance().isEmpty()){
            JSONObject json=AnimManager.getInstance().getTop();
            parse(view, json, listener, 0);
        }
    }

    /**
     * 出场动画执行
     * @param view
     * @param listener
     */
    public static void executeOut(View view, AnimSimpleListener listener) {
        LogUtil.d(TAG,"执行动画");
        // Passes actionType 1, which turns TRANSLATIONX and TRANSLATIONY into exit movements.
        // Every other type plays the same as on entry.
        if(!AnimManager.getInstance().isEmpty()){
            JSONObject json=AnimManager.getInstance().getTop();
            parse(view, json, listener, 1);
        }
    }

    /**
     * Turns one JSON description into a single Animation and starts it on view with listener
     * attached. animType, isStart, animId and animData are required: getString, getInt and
     * getJSONObject throw when one is missing or of the wrong kind. The catch below then only
     * prints the stack trace, so no animation runs and the listener gets no callbacks. Fields
     * inside animData are optional and fall back to 0 or empty.
     */
    private static void parse(View view, JSONObject json, AnimSimpleListener listener, int actionType) {
        if(json==null){
            return;
        }
        // Set once the JSON is non-null and before any parsing, so it is true even when parsing
        // then fails or the type is unhandled.
        StaticParams.animRunning=true;
        JSONObject animData;
        String animType=null;
        String temp=null;
        try {
            animType = json.getString("animType");
            temp=json.getString("isStart");
            boolean isStart = false;
            // isStart becomes true only for the text "true" in any letter case; any other text
            // leaves it false.
            if (temp!=null && !"".equals(temp)) {
                isStart = temp.equalsIgnoreCase("true");
            }
            // The value is discarded; the call only makes a missing or non-integer animId abort
            // parsing with a JSONException.
            json.getInt("animId");
            animData = json.getJSONObject("animData");
            // Upper-casing and trimming let values such as " alpha" or "Rotation" match the
            // constants in the switch.
            String type = animType.toUpperCase().trim();
            // A missing time gives 0, so the animation has zero duration.
            int time = animData.optInt("time");
            LogUtil.d(TAG, "time:" + time);
            int intervalTime=0;
            // rateMode is read and logged but does not affect the animation.
            String rateMode = animData.optString("rateMode");
            LogUtil.d(TAG, "rateMode:" + rateMode);
            // Both default to 0 when absent, and a repeat count of 0 plays the animation once.
            int repeatmode = animData.optInt("repeatmode");
            LogUtil.d(TAG, "repeatmode:" + repeatmode);
            int repeatcount = animData.optInt("repeatcount");
            LogUtil.d(TAG, "repeatcount:" + repeatcount);
            JSONArray valueArray = animData.optJSONArray("values");
            // 动画的变化量
            float start = 0;
            float stop = 0;
            // 透明度动画的变化量
            float alphaStart = 0;
            float alphaStop = 0;
            // With no values array, or an empty one, start, stop and both alpha values stay 0, so
            // an ALPHA animation then runs at opacity 0 throughout.
            if (valueArray != null && valueArray.length() > 0) {
                // ALPHA reads its two values into its own pair. A type containing TRANSLATION,
                // which covers TRANSLATIONX and TRANSLATIONY, reads only start. Every other type
                // reads both start and stop.
                if(type.equalsIgnoreCase(ALPHA)){
                    // optDouble by index returns NaN for a missing entry, so a one-element array
                    // gives alphaStop NaN rather than 0.
                    alphaStart=(float) valueArray.optDouble(0);
                    alphaStop=(float) valueArray.optDouble(1);
                }else if(type.contains("TRANSLATION")){

                    // Values are whole or decimal numbers, such as 0.5 for half scale; a
                    // translation takes only its start.
                    start=(float) valueArray.optDouble(0);
                    LogUtil.d(TAG, "start为:" + start);

                }else{

                    // A missing second value leaves stop at 0.
                    start=(float) valueArray.optDouble(0);
                    stop=(float) valueArray.optDouble(1, 0);

                }

                LogUtil.d(TAG, "动画的值:" + start + "-" + stop);
                LogUtil.d(TAG, "动画的值转float:" + start + "-" + stop);
            }
            // Each handled case below builds anim, sets its duration and repeat settings, and may
            // start it early when isStart is true. All of them then reach the shared start after
            // the switch.
            Animation anim = null;
            switch (type) {

                case ROTATION:

                    // Rotates from start to stop degrees about the view center; for example,
                    // values [0, 90] give a quarter turn clockwise.
                    anim = new RotateAnimation(
                            start,stop,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回RotateAnimation对象");
                    if(isStart)view.startAnimation(anim);
                    break;
                case TRANSLATIONX:
                    // actionType 0 (entry) moves X from -relative widths to rest, so a positive
                    // start enters from the left.
                    if(actionType==0) {
                        // start is in pixels of the 1280-wide design and is converted into
                        // multiples of the view width. For example, 1280 gives 1.0, 640 gives 0.5,
                        // and -2560 gives -2.0.
                        if (start >= 1280) {
                            float relative=start / 1280;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);

                        } else {
                            // Same division and same animation as the branch above, so a start
                            // below 1280, such as 640, behaves just like a larger one.
                            float relative=start / 1280;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);

                        }
                    }else {
                        // Exit: X goes from rest to -relative widths, using the same division as
                        // for entry.
                        if (start >= 1280) {
                            float relative=start / 1280;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);
                        } else {
                            float relative=start / 1280;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);
                        }
                    }
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TransLationX对象");
                    // When isStart is true, the animation starts here without the listener and is
                    // started again after the switch with the listener attached. A ViewFlipper
                    // skips this early start and gets only the later one.
                    if(isStart && !ViewFlipper.class.isInstance(view)){
                       view.startAnimation(anim);
                    }
                    break;
                case TRANSLATIONY:
                    if(actionType==0) {
                        // Same scheme as TRANSLATIONX with 720 as the divisor and applied to Y.
                        // For example, start 720 enters from one view height above, and 1440 gives
                        // 2.0.
                        if (start >= 720) {
                            float relative=start / 720;
                            LogUtil.d(TAG,"进场动画位置相对于自己的长度倍数:"+relative);
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);

                        } else {
                            float relative=start / 720;
                            LogUtil.d(TAG,"进场动画位置相对于自己的长度倍数:"+relative);
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0);

                        }
                    }else{
                        // Exit: Y goes from rest to -relative heights, so a start of 720 leaves
                        // upward by one view height.
                        if (start >= 720) {
                            float relative=start / 720;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative);

                        } else {
                            float relative=start / 720;
                            anim = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF,
                                    -relative);

                        }
                    }
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回TranslationY对象");
                    // Same early-start rule as TRANSLATIONX: it is skipped for a ViewFlipper.
                    if(isStart && !ViewFlipper.class.isInstance(view))view.startAnimation(anim);
                    break;
                case ALPHA:

                    LogUtil.d(TAG, "透明度变化:" + alphaStart + "-" + alphaStop);
                    // Opacity goes from alphaStart to alphaStop, where 0 is fully transparent and
                    // 1 fully opaque; for example, [0, 1] fades the view in.
                    anim = new AlphaAnimation(alphaStart, alphaStop);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回AlphaAnimation");
                    if(isStart)view.startAnimation(anim);
                    break;
                // Only the X factor changes, from start to stop, while Y stays 1.0; values [1, 2]
                // stretch the view to twice its width.
                case SCALEX:

                    // Scale factors such as 0.5, 1 or 2 scale about the view center.
                    anim = new ScaleAnimation(
                            start,stop,
                            1.0f,1.0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleXAnimation");
                    if(isStart)view.startAnimation(anim);
                    break;
                case SCALEY:
                    // Mirror of SCALEX: Y scales from start to stop while X stays 1.0.
                    anim = new ScaleAnimation(
                            1.0f,1.0f,
                            start,stop,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleAnimation");
                    if(isStart)view.startAnimation(anim);
                    break;
                case SCALE:
                    // Both axes use the same pair, so values [0.5, 1] grow the view from half size
                    // to full size.
                    anim = new ScaleAnimation(
                            start,stop,
                            start,stop,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(time);
                    anim.setRepeatCount(repeatcount);
                    anim.setRepeatMode(repeatmode);
                    LogUtil.d(TAG, "返回ScaleYAnimation");
                    if(isStart)view.startAnimation(anim);
                    break;
                // Returning here also skips attaching the listener, so callers get no callbacks
                // for such a type.
                default:
                    // An unhandled type, SET among them, runs no animation.
                    return;
            }
            // Reached by every handled type, each of which assigns anim before breaking. The
            // listener is attached before this start, so onAnimationStart and onAnimationEnd reach
            // it.
            anim.setAnimationListener(listener);
            view.startAnimation(anim);

        }catch (JSONException e){
            // A JSON error here comes after animRunning was already set and leaves no animation
            // running; only the stack trace is printed.
            e.printStackTrace();
        }
    }
}
