/*
 * Turns a JSON array of animation descriptions into Android animations and stores them on a view
 * as tags. executer walks the array and hands each entry's type, values and executor IDs to one of
 * two builders. Most entries go to classifyValueAnim, which builds a ValueAnimator whose listeners
 * drive the views looked up by ID in StaticParams.id_view. Translations on a ViewFlipper go to
 * classifyViewAnim, which builds a tween Animation instead. A SET entry becomes an AnimatorSet
 * whose children are built by setClassfy, grouped by animId and ordered by sortSingle, sortTwo or
 * sortThree. When rootID is 0 nothing is built, and the first entry is pushed onto AnimManager
 * instead.
 */
package com.lanveria.model.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.R;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAnim {
	private static final String TAG = "DetailAnim";
	
	/**
	 * Animation type names. The two classify methods and setClassfy switch on animType upper-cased
	 * and trimmed, so "scalex" matches SCALEX. executer's own check uses equalsIgnoreCase without
	 * trimming, so " translationx" with a leading space goes down the value-animator branch there.
	 */
	private static final String ROTATION="ROTATION";
	private static final String TRANSLATIONX="TRANSLATIONX";
	private static final String TRANSLATIONY="TRANSLATIONY";
	private static final String ALPHA="ALPHA";
	private static final String SCALEX="SCALEX";
	private static final String SCALEY="SCALEY";
	private static final String SET="SET";


	/**
	 * animArray holds one JSON object per animation, with the keys animType, isStart, animId,
	 * animData and animExcutorId. view receives the results as tags under R.id.excutorId,
	 * R.id.view_animator_id and R.id.value_animator_id. Nothing is returned, so the built
	 * animations are reachable only through those tags.
	 */
	public static void executer(JSONArray animArray,final View view,int rootID){
		
		// Tween animations, gathered only for translations on a ViewFlipper.
		List<Animation> list_ViewAnimation=new ArrayList<Animation>();//记录View动画
		list_ViewAnimation.clear();
		// One executor ID list per entry that parsed without a JSONException, in array order,
		// including entries whose type produced no animator.
		List<ArrayList<Integer>> list_ExcutorId=new ArrayList<ArrayList<Integer>>();//存储执行者ID
		// Value animators grouped by animId. Entries sharing an animId append to the same list in
		// array order, e.g. two entries with animId 3 give {3: [first, second]}.
		HashMap<Integer,ArrayList<Animator>> map_ValueAnimator=new HashMap<Integer,ArrayList<Animator>>();//一个ID有多个动画
		// For the root control, only the first array element is handed to AnimManager's stack, and
		// the method returns at once. No animator is built, nothing is started and no tag is set
		// on view. An empty array pushes null, since opt returns null for a missing index.
		if(rootID==0){
			LogUtil.d(TAG, "储存根控件的动画数据");
			AnimManager.getInstance().push((JSONObject) animArray.opt(0));
			LogUtil.d(TAG, "得到的动画管理栈的大小"+AnimManager.getInstance().length());
			return;
		}
		
		for(int i=0;i<animArray.length();i++){
			
			// Each element must be a JSON object; anything else fails this cast with
			// ClassCastException, which the JSONException handler below does not catch.
			JSONObject jsonObject=(JSONObject) animArray.opt(i);//获取每个动画对象，也许里面还会有一个set动画，再解析
			
			try {
				// A missing animType, isStart, animId, animData or animExcutorId throws
				// JSONException, which skips only this entry. Its executor IDs are not recorded,
				// and the loop moves on to the next element.
				String animType=jsonObject.getString("animType");//获取动画类型
				// getString turns a JSON boolean into text, so both true and "TRUE" start the
				// animation. Any other text leaves it only built.
				String temp=jsonObject.getString("isStart");//获取是否启动
				boolean isStart=false;
				if(temp!=null&&!"".equals(temp)){
					isStart=temp.equalsIgnoreCase("true");//启动动画
				}
				// sequence_id keeps only the last isStart index: with isStart on elements 0 and 2,
				// the tag ends as 2. A SET child flagged isStart can overwrite it with its own
				// index inside the set.
				if(isStart){
					view.setTag(R.id.sequence_id, i);//当前isStart动画的顺序
				}
				int animId=jsonObject.getInt("animId");//获取动画ID
				JSONObject animData=jsonObject.getJSONObject("animData");//获取动画数据,因为有可能是set，所以分情况对待
				JSONArray excutorId_Array=jsonObject.getJSONArray("animExcutorId");//获取动画执行者ID
				LogUtil.d(TAG, "excutor_id_array"+excutorId_Array.toString());//获取执行者id
				ArrayList<Integer> id_list=new ArrayList<Integer>();
				for(int x=0;x<excutorId_Array.length();x++){
					// Executor IDs must be JSON integers; a decimal or text element fails this
					// cast with ClassCastException rather than JSONException.
					int y=(Integer) excutorId_Array.opt(x);
					id_list.add(y);
				}//将Id数组构成一个数组
				
				
				Animator animator=null;//属性动画对象
				// Translations split by view kind: a ViewFlipper, or a subclass of it, gets a
				// tween Animation, and any other view gets a ValueAnimator. Every other type, SET
				// included, takes the value-animator path, so classifyViewAnim only ever sees
				// translation types.
				if(animType.equalsIgnoreCase(TRANSLATIONX)||animType.equalsIgnoreCase(TRANSLATIONY)){//移动动画分为两种
					if(!ViewFlipper.class.isInstance(view)){//不属于ViewFlipper该类的实例,归为属性动画
						animator=classifyValueAnim(view, animType, animData, isStart,id_list);
					}else{//View动画
						Animation animation=classifyViewAnim(view, animType, animData, isStart);
						list_ViewAnimation.add(animation);
					}
				}else{
					animator=classifyValueAnim(view, animType, animData, isStart,id_list);
				}
				// animator is null on the tween branch and when classifyValueAnim meets an unknown
				// type, so only built animators reach the map.
				if(animator!=null){
					LogUtil.d(TAG, "存储动画对象");
					if(!map_ValueAnimator.containsKey(animId)){
						LogUtil.d(TAG, "不包含");
						ArrayList<Animator> list=new ArrayList<Animator>();
						list.add(animator);
						map_ValueAnimator.put(animId, list);
					}else{
						LogUtil.d(TAG, "包含");
						ArrayList<Animator> list=map_ValueAnimator.get(animId);
						list.add(animator);
						map_ValueAnimator.put(animId, list);
					}
				}
				// Added last, so a JSONException above skips this entry's IDs as well. Once an
				// entry fails, positions in this list no longer match positions in animArray.
				list_ExcutorId.add(id_list);
			} catch (JSONException e) {	
				e.printStackTrace();
				LogUtil.d(TAG,"parse the Animator error:"+e.toString());
			}			
		}
		
		//view 设置tag,区分View动画和属性动画
		view.setTag(R.id.excutorId, list_ExcutorId);
		// The tween tag is set only when at least one translation went to a ViewFlipper; otherwise
		// any earlier value under this key stays on the view.
		if(list_ViewAnimation.size()>0&&list_ViewAnimation.size()!=0){
			view.setTag(R.id.view_animator_id, list_ViewAnimation);
			LogUtil.d(TAG, "view绑定tween动画,动画输出个数:"+list_ViewAnimation.size()+"--"+list_ViewAnimation.toString());
		}
		// Likewise, the value-animator tag is replaced only when at least one animator was built;
		// the map itself is never null here.
		if(map_ValueAnimator!=null&&map_ValueAnimator.size()>0){
			view.setTag(R.id.value_animator_id, map_ValueAnimator);
			LogUtil.d(TAG, "view绑定value动画,动画输出个数:"+map_ValueAnimator.size()+"--"+map_ValueAnimator.toString());
		}
	}
	
	/**
	 * 对于View类型的动画的解析，采用一个函数即可
	 * @param view
	 * @param animType
	 * @param animData
	 * @param isStart
	 * @return
	 */
	private static Animation classifyViewAnim(View view,String animType,JSONObject animData,boolean isStart){
		
		// Builds one tween Animation from animData and, when isStart is true, starts it on view
		// itself rather than on any executor view. Duration, start offset, repeat count, repeat
		// mode and fill-after are read once and applied the same way in every case; only the
		// constructor differs by type.
		Animation anim=null;//View动画对象

		/*字符串比较，比较好的方法是都用大写来比较，因为animType有可能都是小写*/
		String type=animType.toUpperCase().trim();
		//params
		String keep=animData.optString("isKeep");
		boolean isKeep=false;
		if(keep!=null&&!"".equals(keep)){
			isKeep=keep.equals("true");
		}
		LogUtil.d(TAG, "isKeep:"+isKeep);
		// The opt readers default missing keys to 0 or an empty string, so a missing time gives a
		// zero-length animation and a missing intervalTime gives no offset.
		int time=animData.optInt("time");
		LogUtil.d(TAG, "time:"+time);
		int intervalTime=animData.optInt("intervalTime");
		LogUtil.d(TAG, "intervalTime:"+intervalTime);
		String rateMode=animData.optString("rateMode");
		LogUtil.d(TAG, "rateMode:"+rateMode);
		// Passed straight to setRepeatMode, where the framework's RESTART is 1 and REVERSE is 2; a
		// missing key passes 0.
		int repeatmode=animData.optInt("repeatmode");
		LogUtil.d(TAG, "repeatmode:"+repeatmode);
		// Counts extra runs: 2 plays three times in total, and -1 is the framework's INFINITE.
		int repeatcount=animData.optInt("repeatcount");
		LogUtil.d(TAG, "repeatcount:"+repeatcount);
//		依据RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) 
//		其中fromDegress 表示起始角度，toDegress表示结束角度，pivotXType表示动画在X轴相对于物件的类型，pivotXValue，表示动画在X轴的位置
//		最后两个同样
		
		JSONArray valueArray=animData.optJSONArray("values");
		float start=0;
		float stop= 0;

		float alphaStart=0;
		float alphaStop=0;
		// A missing values array leaves every value at 0, and a single element leaves stop at 0.
		// Values may be whole or decimal, such as 0.5.
		if(valueArray!=null&&valueArray.length()>0){
			if(valueArray.length()==1){//移动动画
				start=(float) valueArray.optDouble(0);
			}else{
				if(type.equalsIgnoreCase(ALPHA)){//透明度只传Double
					alphaStart=(float) valueArray.optDouble(0);
					alphaStop=(float) valueArray.optDouble(1);
				}else{
					start=(float) valueArray.optDouble(0);
					stop=(float) valueArray.optDouble(1);
				}
			}
			LogUtil.d(TAG, "动画的值:"+start+"-"+stop);
			LogUtil.d(TAG, "动画的值转float:"+start+"-"+stop);
		}
		JSONArray setArray=animData.optJSONArray("animSet");
		if(setArray!=null){
			LogUtil.d(TAG, "animSet:"+setArray.toString());
		}
		// String switch on the normalised type; an unknown type matches no case and leaves anim
		// null.
		switch (type) {
		case ROTATION:
			// The pivot is the view's centre, 0.5 of its own width and height. Values [0, 360]
			// turn it one full circle, and a single value turns it from that angle back to 0.
			anim=new RotateAnimation(start, stop, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回RotateAnimation对象");
			if(isStart){//设置为true,表示启动动画，false表示一些动画的数据
				view.startAnimation(anim);
			}
			break;
		case TRANSLATIONX:
			// X offsets are fractions of the view's own width: values [0, 1] slide it one full
			// width to the right, while Y stays fixed.
			anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, stop, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回TransLationX对象");
			// executer calls this method only for translations on a ViewFlipper, so this check is
			// false there and the animation is returned without being started.
			if(isStart&&!ViewFlipper.class.isInstance(view)){
				view.startAnimation(anim);
			}
			break;
		case TRANSLATIONY:
			// Same as the X case but along the height: [0, 1] moves the view down by one full
			// height.
			anim=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, stop);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回TranslationY对象");
			if(isStart&&!ViewFlipper.class.isInstance(view)){
				view.startAnimation(anim);
			}
			break;
		case ALPHA:
			// Uses alphaStart and alphaStop, which only a two-element values array fills, e.g. [1,
			// 0] fades out. A one-element array sets start instead, so alpha then runs from 0 to
			// 0.
			anim=new AlphaAnimation(alphaStart,alphaStop);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回AlphaAnimation");
			if(isStart){
				view.startAnimation(anim);
			}
			break;
		case SCALEX:
			//------new ScaleAnimation(Xfrom,Xto,Yform,Yto,XType,Xvalue,YType,Yvalue)
			anim=new ScaleAnimation(start, stop, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回ScaleXAnimation");
			if(isStart){
				view.startAnimation(anim);
			}
			break;
		case SCALEY:
			anim=new ScaleAnimation(1,1, start, stop, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(time);
			anim.setStartOffset(intervalTime);
			anim.setRepeatCount(repeatcount);
			anim.setRepeatMode(repeatmode);
			anim.setFillAfter(isKeep);
			LogUtil.d(TAG, "返回ScaleYAnimation");
			if(isStart){
				view.startAnimation(anim);
			}
			break;
		// SET has no tween form here; anim stays null.
		case SET:
			break;
		}
		return anim;
	}
	/**
	 * 解析value动画的解析-------进行分流
	 * @param view
	 * @param animType
	 * @param animData
	 * @param isStart
	 * @return
	 */
	private static Animator classifyValueAnim(final View view,String animType,JSONObject animData,boolean isStart,final ArrayList<Integer> excutor_list){
		// Builds one property animation. For the six single types, a ValueAnimator yields numbers
		// that listeners apply to the executor views found by ID, not to view. For SET, it builds
		// an AnimatorSet from the animSet children through setClassfy and a sort method, and view
		// is used only to record the sequence tag. The result is started at once when isStart is
		// true and returned either way.
		LogUtil.d(TAG, "ExcutorId为:"+excutor_list.toString());//获取执行者id
		boolean flag=false;
		int time=animData.optInt("time");
		LogUtil.d(TAG, "time:"+time);
		int intervalTime=animData.optInt("intervalTime");
		LogUtil.d(TAG, "intervalTime:"+intervalTime);
		String rateMode=animData.optString("rateMode");
		LogUtil.d(TAG, "rateMode:"+rateMode);
		int repeatmode=animData.optInt("repeatmode");
		LogUtil.d(TAG, "repeatmode:"+repeatmode);
		int repeatcount=animData.optInt("repeatcount");
		LogUtil.d(TAG, "repeatcount:"+repeatcount);
		JSONArray valueArray=animData.optJSONArray("values");
		LogUtil.d(TAG, "valueArray:"+valueArray);
		// Both default to 0. With one value only start is set, which is all the translation cases
		// read, while the other types then animate from that value to 0.
		double start=0;
		double stop=0;
		if(valueArray!=null&&valueArray.length()>0){
			if(valueArray.length()==1){//移动动画
				start=valueArray.optDouble(0);
			}else{//value只传double
				start=valueArray.optDouble(0);
				stop=valueArray.optDouble(1);
				LogUtil.d(TAG, "动画的值:"+start+"-"+stop);
				LogUtil.d(TAG, "动画的值转float:"+((float)start)+"-"+((float)stop));
			}
		}
		final JSONArray setArray=animData.optJSONArray("animSet");//对SET动画所用到
		if(setArray!=null){
			LogUtil.d(TAG, "animSet:"+setArray.toString());
		}
		ValueAnimator animator=null;//记录动画
		AnimatorSet set=null;//set动画对象
		String type=animType.toUpperCase().trim();
		float str=(float) start;
		float stp=(float) stop;
		LogUtil.d(TAG, "str:"+str+"--stp:"+stp);
		// Starts empty and is filled in onAnimationStart, so update callbacks arriving before the
		// start callback change nothing. Both listeners of the animator built below share this
		// list.
		final ArrayList<View> excutor_view_list=new ArrayList<View>();
		switch(type){//START,STOP,CURRENT_PLAY_TIME,RUNNING,REVERSE,RESTART-----------属性动画可以便捷执行start,stop,continue，
		case ROTATION:
			// Angle in degrees from str to stp, e.g. [0, 90] turns each executor view a quarter
			// turn around its pivot.
			animator=ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画旋转的值:"+value);
					for(View view:excutor_view_list){
						view.setRotation(value);
					}
				}
			});
			// On start, each executor ID is resolved through StaticParams.id_view, so those views
			// must be registered by the time the animation starts, not when it is built. The views
			// are made non-clickable while animating and clickable again on end, even if one was
			// not clickable before.
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			// Duration and start delay are in milliseconds; the same four settings close every
			// case of this switch.
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case TRANSLATIONX://--需要转屏幕宽度,很重要
			// A single value makes str the end value, scaled by screen_width/1280: 100 on a
			// 1920-wide screen gives 100*1920/1280 = 150 pixels. A second value in the array is
			// ignored here.
			animator=ValueAnimator.ofFloat(str*StaticParams.screen_width/1280);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移X的值:"+value);
					for(View view:excutor_view_list){
						view.setTranslationX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case TRANSLATIONY://--需要转屏幕高度
			// Same as X, but scaled by screen_height/720: 200 on a 1080-high screen gives
			// 200*1080/720 = 300 pixels.
			animator=ValueAnimator.ofFloat(str*StaticParams.screen_height/720);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移Y的值:"+value);
					for(View view:excutor_view_list){
						view.setTranslationY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					LogUtil.d(TAG, "id_view:"+StaticParams.id_view.toString());
					for(int x=0;x<excutor_list.size();x++){
						LogUtil.d(TAG, "要拿到:"+excutor_list.get(x));
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case ALPHA:
			// Alpha runs from str to stp; [1, 0] fades the executor views out.
			animator=ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:"+value);
					for(View view:excutor_view_list){
						view.setAlpha(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case SCALEX:
			// Horizontal scale factor, with 1 as natural size; [1, 0.5] halves the width of each
			// executor view.
			animator=ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:"+value);
					for(View view:excutor_view_list){
						view.setScaleX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case SCALEY:
			// Vertical scale factor, as in SCALEX but on the height.
			animator=ValueAnimator.ofFloat(str, stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:"+value);
					for(View view:excutor_view_list){
						view.setScaleY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);			
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case SET:
			// flag makes the return below hand back the AnimatorSet, since animator stays null in
			// this case.
			flag=true;
			// Child animators grouped by their own animId, which acts as the step number read by
			// the sort methods.
			final HashMap<Integer, ArrayList<Animator>> child_Map_ValueAnimator=new HashMap<Integer, ArrayList<Animator>>();//记录子的动画对象,并存储起来
			set=new AnimatorSet();
			// time sets the set's duration, and intervalTime delays the whole set.
			set.setDuration(time);
			set.setStartDelay(intervalTime);
			//-------------对Set的data数据解析-------------------------
			if(setArray!=null){
				for(int i=0;i<setArray.length();i++){
					JSONObject object=setArray.optJSONObject(i);
					// A child missing any required key is dropped by the catch, and the remaining
					// children are still parsed.
					try {
						/*------------获取内部属性---------------*/
						int setChild_AnimId=object.getInt("animId");
						String setChile_Type=object.getString("animType");
						String temp=object.getString("isStart");
						boolean setChild_IsStart=false;
						if(temp!=null&&!"".equals(temp)){
							setChild_IsStart=temp.equalsIgnoreCase("true");//启动动画
						}
						if(setChild_IsStart){
							// Records the child's index within animSet under the same sequence tag
							// that executer uses for top-level indices.
							view.setTag(R.id.sequence_id, i);
						}
						final JSONObject setChild_AnimData=object.getJSONObject("animData");
						JSONArray excutorId_Array=object.getJSONArray("animExcutorId");
						LogUtil.d(TAG, "excutor_id_array"+excutorId_Array.toString());//获取执行者id
						ArrayList<Integer> setChild_Id_List=new ArrayList<Integer>();
						for(int x=0;x<excutorId_Array.length();x++){
							int y=(Integer) excutorId_Array.opt(x);
							setChild_Id_List.add(y);
						}
			//------------赋值: 动画对象----------------------------<---------
						ValueAnimator childAnimator=setClassfy(setChile_Type, setChild_AnimData, setChild_IsStart, setChild_Id_List);
						
						//将常规属性动画存储起来
						if(childAnimator!=null){
							// Same grouping as in executer: children sharing an animId collect
							// into one list in array order. A list is therefore never empty,
							// because an entry is only created together with its first animator.
							if(!child_Map_ValueAnimator.containsKey(setChild_AnimId)){
								ArrayList<Animator> list=new ArrayList<Animator>();
								list.add(childAnimator);
								child_Map_ValueAnimator.put(setChild_AnimId, list);
							}else{
								ArrayList<Animator> list=child_Map_ValueAnimator.get(setChild_AnimId);
								list.add(childAnimator);
								child_Map_ValueAnimator.put(setChild_AnimId, list);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//对子动画进行编排，进入嵌套,存入map集合，根据数目进行排序
			int size=child_Map_ValueAnimator.size();//获取动画大小
			// The number of distinct animIds picks the ordering. One, two or three groups are
			// handled; any other count leaves the set without children. The sort methods look
			// groups up by keys 0, 1 and 2, so the animIds must be exactly 0 up to size-1.
			switch(size){
			case 1:
				set=sortSingle(set,child_Map_ValueAnimator);
				break;
			case 2:
				set=sortTwo(set,child_Map_ValueAnimator);
				break;
			case 3:
				set=sortThree(set,child_Map_ValueAnimator);
				break;
			}
			break;
		}
		// SET returns the set even when no child was added; every other type returns the
		// ValueAnimator, or null for an unknown type.
		if(flag){
			return set;
		}
		return animator;
	}
	/**
	 * 子Set集合有三个
	 * @param set  set集合
	 * @param child_map_valueAnimator 子属性动画（以animId排序）
	 * @return set集合
	 */
	private static AnimatorSet sortThree(AnimatorSet set,HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator){
		// Chains three groups: all of group 0 play together, group 1 starts after the last
		// animator of group 0, and group 2 after the last of group 1. For groups [A, B], [C] and
		// [D, E], the calls give A with B, C after B, D after C, and D with E, so D and E start
		// together once C ends.
		ArrayList<Animator> firstList=child_map_valueAnimator.get(0);//第一个动画集合
		ArrayList<Animator> secondList=child_map_valueAnimator.get(1);//第二个动画集合
		ArrayList<Animator> thirdList=child_map_valueAnimator.get(2);//第三个动画集合
		Animator firstEndAnim=null;//记录第一个动画集合里面最后一个动画
		Animator secondEndAnim=null;//记录第二个动画集合最后一个动画
		// A one-member group is played alone. A larger one is linked pairwise so each member plays
		// with the next, which starts them all together.
		if(firstList.size()==1){
			set.play(firstList.get(0));
			firstEndAnim=firstList.get(0);//第一个动画集合最后一个动画
		}else{
			for(int i=0;i<firstList.size();i++){
				if(i!=0){
					set.play(firstList.get(i-1)).with(firstList.get(i));
				}
			}
			firstEndAnim=firstList.get(firstList.size()-1);//第一个动画集合最后一个动画
		}
		//处理第二个动画集合
		if(secondList.size()==1){
			// Group 1 waits for the end of firstEndAnim, the last member of group 0, not for the
			// other members of that group.
			set.play(secondList.get(0)).after(firstEndAnim);//在firstAnim执行完之后执行
			secondEndAnim=secondList.get(0);
		}else{
			for(int i=0;i<secondList.size();i++){
				if(i==0){
					set.play(secondList.get(i)).after(firstEndAnim);//在firstAnim执行完之后执行
				}else{
					set.play(secondList.get(i-1)).with(secondList.get(i));
				}
			}
			secondEndAnim=secondList.get(secondList.size()-1);
		}
		//处理第三个动画集合
		if(thirdList.size()==1){
			// Group 2 waits in the same way for the last member of group 1.
			set.play(thirdList.get(0)).after(secondEndAnim);//在secondEndAnim执行完之后执行
		}else{
			for(int i=0;i<thirdList.size();i++){
				if(i==0){
					set.play(thirdList.get(i)).after(secondEndAnim);//在secondEndAnim执行完之后执行
				}else{
					set.play(thirdList.get(i-1)).with(thirdList.get(i));
				}
			}
		}
		return set;
	}
	/**
	 * 子Set集合含有两个
	 * @param set  set集合
	 * @param child_map_valueAnimator 子属性动画（以animId排序）
	 * @return set集合
	 */
	private static AnimatorSet sortTwo(AnimatorSet set,HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator){
		// Same chaining as sortThree with two groups: group 0 plays together, and group 1 starts
		// once the last animator of group 0 ends. For [A] and [B, C], the calls give A alone, B
		// after A, and B with C.
		ArrayList<Animator> firstList=child_map_valueAnimator.get(0);//第一个动画集合
		ArrayList<Animator> secondList=child_map_valueAnimator.get(1);//第二个动画集合
		Animator firstEndAnim=null;//记录第一个动画集合里面最后一个动画
		if(firstList.size()==1){
			set.play(firstList.get(0));
			firstEndAnim=firstList.get(0);//第一个动画集合最后一个动画
		}else{
			for(int i=0;i<firstList.size();i++){
				if(i!=0){
					set.play(firstList.get(i-1)).with(firstList.get(i));
				}
			}
			firstEndAnim=firstList.get(firstList.size()-1);//第一个动画集合最后一个动画
		}
		//处理第二个动画集合
		if(secondList.size()==1){
			set.play(secondList.get(0)).after(firstEndAnim);//在firstAnim执行完之后执行
		}else{
			for(int i=0;i<secondList.size();i++){
				if(i==0){
					set.play(secondList.get(i)).after(firstEndAnim);//在firstAnim执行完之后执行
				}else{
					set.play(secondList.get(i-1)).with(secondList.get(i));
				}
			}
		}
		return set;
	}
	/**
	 * 子Set集合只有一个
	 * @param set set集合
	 * @param child_map_valueAnimator 子属性动画（以animId排序）
	 * @return set集合
	 */
	private static AnimatorSet sortSingle(AnimatorSet set,HashMap<Integer, ArrayList<Animator>> child_map_valueAnimator){
		// One group only: a lone animator is played as it is, and several are linked so they all
		// start together. For [A, B, C], the calls are A with B, then B with C.
		ArrayList<Animator> list=child_map_valueAnimator.get(0);//获取子动画集合(animId一样，属于同一个属性动画)
		Animator firstAnim;
		Animator priviewAnim;
		if(list.size()==1){//该属性动画只有一个动画
			set.play(list.get(0));
		}else{//该属性动画有两个以上的动画，对他们进行嵌套
			// Placeholders, replaced by the first and second list members before play uses them.
			firstAnim=new ValueAnimator();
			priviewAnim=new ValueAnimator();
			for(int i=0;i<list.size();i++){
				if(i==0){
					firstAnim=list.get(0);//记录第一个动画
				}else if(i==1){
					priviewAnim=list.get(i);
					set.play(firstAnim).with(list.get(i));
				}else{
					// From the third member on, each is tied to the second, which already starts
					// with the first.
					set.play(priviewAnim).with(list.get(i));
				}
			}
		}
		return set;
	}
	/**
	 * 解析set中的子属性动画
	 * @param animType 动画类型
	 * @param animData 记录动画参数
	 * @param isStart 是否启动
	 * @return 返回动画对象
	 */
	private static ValueAnimator setClassfy(String animType,JSONObject animData,boolean isStart,ArrayList<Integer> excutor_list){
		// Builds one child animator of a SET with the same per-type listeners as
		// classifyValueAnim. SET is not among its cases, so a nested set comes back null. Values
		// and start delay follow the rules below rather than the top-level ones.
		LogUtil.d(TAG, "ExcutorId为:"+excutor_list.toString());//获取执行者id
		ValueAnimator animator=null;//记录动画
		String type=animType.toUpperCase().trim();//获取当前动画的类型，正常的属性动画类型
		int time=animData.optInt("time");
		LogUtil.d(TAG, "time:"+time);
		// Children get no delay of their own; timing inside the set comes from the order set by
		// the sort methods and the set's own delay.
		int intervalTime=0;//子动画不设延迟
		LogUtil.d(TAG, "intervalTime:"+intervalTime);
		String rateMode=animData.optString("rateMode");
		LogUtil.d(TAG, "rateMode:"+rateMode);
		int repeatmode=animData.optInt("repeatmode");
		LogUtil.d(TAG, "repeatmode:"+repeatmode);
		int repeatcount=animData.optInt("repeatcount");
		LogUtil.d(TAG, "repeatcount:"+repeatcount);
		float str=0.0f;
		float stp=0.0f;
		JSONArray valueArray=animData.optJSONArray("values");//获取数据的数组
		// This matches both TRANSLATIONX and TRANSLATIONY. Only a one-element values array is
		// read, whole or decimal. With two or more elements, start stays 0 and the translation
		// targets 0.
		if(type.contains("TRANSLATION")){
			double start=0;
			double stop= 0;
			if(valueArray!=null&&valueArray.length()>0){
				if(valueArray.length()==1){//移动动画
					start=valueArray.optDouble(0);
				}
			}
			/**
			 * 为了适应平移动画，对平移动画的处理
			 */
			str=(float) start;
			// Neither translation case below reads stp; both pass str alone as the end value.
			stp=0f;
			LogUtil.d(TAG, "移动为: str:"+str+"--stp:"+stp);
		}else{//普通属性动画
			double start=0;
			double stop= 0;
			// Non-translation children need two values, because optDouble returns NaN for a
			// missing second element. Without values, both stay 0.
			if(valueArray!=null&&valueArray.length()>0){
				start=valueArray.optDouble(0);
				stop=valueArray.optDouble(1);
				LogUtil.d(TAG, "动画的值:"+start+"-"+stop);
				LogUtil.d(TAG, "动画的值转float:"+((float)start)+"-"+((float)stop));
			}
			str=(float) start;
			stp=(float) stop;
		}
		// Filled from StaticParams.id_view when this child starts, as in classifyValueAnim; until
		// then, updates touch no view.
		final ArrayList<View> excutor_view_list=new ArrayList<View>();
		switch(type){
		case ROTATION:
			animator=ValueAnimator.ofFloat(str,stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画旋转的值:"+value);
					for(View view:excutor_view_list){
						view.setRotation(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case TRANSLATIONX://移动的话需要在属性动画上比例值,很重要
			//----------属性动画的移动需要需要换算
			animator=ValueAnimator.ofFloat(str*StaticParams.screen_width/1280f);//1280
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移X的值:"+value);
					for(View view:excutor_view_list){
						view.setTranslationX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case TRANSLATIONY:
			//----------属性动画的移动需要需要换算
			animator=ValueAnimator.ofFloat(str*StaticParams.screen_height/720f);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画平移Y的值:"+value);
					for(View view:excutor_view_list){
						view.setTranslationY(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case ALPHA:
			animator=ValueAnimator.ofFloat(str,stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画透明度的值:"+value);
					for(View view:excutor_view_list){
						view.setAlpha(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case SCALEX:
			animator=ValueAnimator.ofFloat(str,stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画scaleX的值:"+value);
					for(View view:excutor_view_list){
						view.setScaleX(value);
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		case SCALEY:
			animator=ValueAnimator.ofFloat(str,stp);
			animator.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value=(Float) animation.getAnimatedValue();
					LogUtil.d(TAG, "属性动画scaleY的值:"+value);
					for(View view:excutor_view_list){
						view.setScaleY(value);

					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(Animator animation) {
					for(int x=0;x<excutor_list.size();x++){
						View excutorView=StaticParams.id_view.get(excutor_list.get(x));
						excutor_view_list.add(excutorView);
					}
					for(View view:excutor_view_list){
						view.setClickable(false);
					}
				}
				public void onAnimationEnd(Animator animation) {
					for(View view:excutor_view_list){
						view.setClickable(true);
					}
				}
			});
			animator.setDuration(time);		
			animator.setRepeatMode(repeatmode);
			animator.setRepeatCount(repeatcount);
			animator.setStartDelay(intervalTime);
			if(isStart){
				animator.start();
			}
			break;
		}
		// null for SET or any unknown type; the caller then leaves that child out of the set.
		return animator;
		
	}
}
