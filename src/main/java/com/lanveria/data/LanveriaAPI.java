/*
 * Public entry point of an SDK that shows an activity center, a single activity chosen by id, and
 * a "related" push popup. The nested LanveriaData collects settings into static fields and copies
 * most of them into StaticParams. Its finish() checks the required ones and then starts three
 * pieces of work that run side by side: a prefetch of the activity list into actid_action_mapping,
 * a background fetch of push data that sets related_webview_url and has_related_data and calls a
 * host class by reflection, and a prefetch of layout and button addresses. The displayRelated
 * overloads read those flags later and enforce a per-day show limit kept in a cache file. Nearly
 * all state is static in StaticParams, so it is shared across instances, threads and calls.
 */
package com.lanveria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.Lang;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.myview.JumpTestWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LanveriaAPI {	
	private static final String TAG="LanveriaAPI";
	/**
	 * Created lazily by getInstance; only the context passed on the very first call is ever used
	 * for it.
	 */
	private static LanveriaAPI instance=null;
	/**
	 * Used for toasts, dialogs and network checks, and cast to Activity in displayAct, the
	 * displayRelated paths and the LanveriaData callbacks, so those paths need an Activity here.
	 * getLanveriaData overwrites it when it first creates LanveriaData.
	 */
	private Context _context;
	private LanveriaData lanveria_data=null;
	
	/**
	 * Public, so a caller can also build an instance without getInstance; each construction
	 * overwrites StaticParams._context and measures the screen again.
	 */
	public LanveriaAPI(Context context) {
		this._context=context;
		StaticParams._context=this._context;		
		initScreenData();
		// The new FileCache is not kept; later code reaches the cache through
		// FileCache.getInstance().
		new FileCache(_context);
	}
	
	public static LanveriaAPI getInstance(Context mContext){
		// Checks the field, locks on the class, then checks again, so at most one instance is
		// built even when two threads arrive together.
		if(instance==null){
			synchronized(LanveriaAPI.class){
				if(instance==null){
					instance=new LanveriaAPI(mContext);
				}
			}		
		}
		return instance;
	}
	/**
	 * ====设备参数获取====
	 * */
	private void initScreenData(){
		// Width and height are the pixel size of the default display and densityDpi comes from its
		// DisplayMetrics; a 1080 by 1920 screen at 480 dpi stores 1080, 1920 and 480 in
		// StaticParams.
		WindowManager wm = (WindowManager) _context
		.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    int height = wm.getDefaultDisplay().getHeight();
	    DisplayMetrics dm = new DisplayMetrics(); 
	    wm.getDefaultDisplay().getMetrics(dm); 
	    StaticParams.screen_width=width;
	    StaticParams.screen_height=height;
	    StaticParams.screen_densityDpi=dm.densityDpi;
	    LogUtil.d(TAG, "屏幕参数: 宽:"+StaticParams.screen_width+" 高:"+StaticParams.screen_height+" 密度:"+dm.densityDpi);
	}

	/**
	 * ====数据设置以及活动中心显示展示====
	 * */
	public LanveriaData getLanveriaData(Context context) {
		// LanveriaData is built once and later calls return it whatever context they pass; at
		// creation the API's own _context is switched to the one given here.
		if (lanveria_data == null) {
			synchronized (LanveriaData.class) {
				if (lanveria_data == null) {
					lanveria_data = new LanveriaData(context);
					this._context=context;
				}
			}
		}		
		return lanveria_data;
	}
	
	/**
	 * ====1显示第三方网页view====
	 * */	
	public void showWeb(String url) {
		// Opens the given address in a JumpTestWebView dialog bound to the stored context.
		new JumpTestWebView(_context,url).show();
	} 

	/**
	 * ====2 显示总的服务====
	 * */
	public void display(Activity context){
		// Steps run in a fixed order: network check with a toast on failure, a repeat-call guard
		// of 800 passed to TimeUtil, a service switch with the current service_cut, and then a
		// single SDK start.
		if (!StaticParams.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		//防止两次点击以及跳转卡死问题
		if (TimeUtil.isFastClick(800)) {
			return;
		}
		
		StaticParams.CutService(StaticParams.service_cut);		
				
		try {

		   // has_click_center stays true after a successful start, so later calls only log;
		   // cut_service resets it, and so does an exception here, so the next call can try again.
		   if(!StaticParams.has_click_center){
                            StaticParams.has_click_center=true;
                            MainView.startSDK(context);
		   }else{
                            LogUtil.d(TAG, "已经点击过活动中心");
		   }
		}
		catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "进入活动中心产生异常");
				StaticParams.has_click_center=false;
		}	

			

	}
	

	/**
	 * ====3 显示指定id 的活动====
	 * */	
        public void displayAct(final String act_id) {
		// Loads the activity list again, finds the action whose act_id matches, and runs it
		// through BaseActionHelper while a progress dialog is shown.
		if (!StaticParams.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}	
		
		// The chosen id and the context are kept globally for code that runs after the action is
		// applied.
		StaticParams.act_id=act_id;
		StaticParams.activityContext=_context;

		AnimManager.getInstance().clear();

		StaticParams.CutService(StaticParams.service_cut);		
		// Emptied before the fetch so that the lookup in the callback only sees ids from this
		// response.
		StaticParams.actid_action_mapping.clear();
		
		final ProgressDialog progressDialog = new ProgressDialog(_context);
		progressDialog.setMessage("加载中...");
		// Kept in StaticParams so that the failure callbacks here and in InitHuodongData can
		// change its message, and so that the success path can clear it.
		StaticParams.loadingDialog = progressDialog;
		
		// The API query and signature are appended to the current huodong_data_url and the result
		// is written back to it. Without a LanveriaData the method returns before the dialog is
		// shown.
		if(lanveria_data!=null) { 
			StaticParams.huodong_data_url=StaticParams.huodong_data_url+lanveria_data.getAPIUrl()+lanveria_data.getSerializeUrl();
	    }else{ 
	    	return;
	    }
		final String url=StaticParams.huodong_data_url;	
		
		LogUtil.d(TAG, "diaplayAct - 活动中心的列表数据 - 访问地址:" + url);
		progressDialog.show(); 
		NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {					
				@Override
				public void loadedSuccess(JSONObject jsonData) {					
					// On a null response only a log line is written; the dialog stays open and the
					// mapping stays empty.
					if(jsonData==null||"".equals(jsonData)){
						LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
						return;
					}

                                        StaticParams.huodong_jsonData=jsonData;
                                        StaticParams.CDN=jsonData.optString("cdn");					
					LogUtil.d(TAG, "displayAct - 活动中心的列表数据 - 预取成功:" + jsonData.toString());
					// Cached under the full request address, the same key InitHuodongData uses.
					StaticParams.jsonMapCache.put(url, jsonData);		
					// Fills actid_action_mapping from the response's actList, which the UI step
					// below searches.
					LanveriaData.dealToMapping(jsonData);
					// CutService cleared the addresses; the action's page needs them.
					MainView.fetchAddresses();
					((Activity)_context).runOnUiThread(new Runnable() {					
                                                @Override
                                                public void run() {
                                                         // When the id is found, the dialog is closed and
                                                         // cleared before the action runs, so later failure
                                                         // messages no longer target it.
                                                         if(StaticParams.actid_action_mapping.containsKey(act_id)){
                                                                 progressDialog.dismiss();
                                                                 StaticParams.loadingDialog=null;
								 LogUtil.d(TAG, "进入指定活动:"+"数据为:"+StaticParams.actid_action_mapping.toString());
								 JSONObject jsonAction=StaticParams.actid_action_mapping.get(act_id);						
                                                                 final BaseAction action = new BaseAction(jsonAction);							
                                                                 BaseActionHelper.applyAction(action);
                                                          }else{
                                                                 LogUtil.d(TAG, "无此指定的活动");
                                                                 /**
                                                                   * 防止网络十分异常等情况收不到正确的信息
                                                                   * 这里设置一个 2000 毫秒的延迟  
                                                                   */
                                                                  new Handler().postDelayed(new Runnable() { 	
                                                                          @Override 
                                                                          public void run() { 
                                                                                 if(StaticParams.loadingDialog!=null){
                                                                                         StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
                                                                                 }
                                                                         } 
                                                                   }, 2000); 
                                                          }
                                                  }
				      });				
			  }

			@Override
			public void loadedFailed(String error) {
				// Failure only changes the dialog text; the dialog is not dismissed here.
				if(StaticParams.loadingDialog!=null){
					StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
				}
		} 
						});
		// Runs the request on the shared pool, so this method returns at once.
		ThreadPoolFactory.getThreadPool().execute(task);			
	}
			

	/**
	 * ======2-2开启强推======
	 */
	public void set_related_framePadding(float paddingFloat){		
		// Stores a padding value that the related popup reads when it is built; nothing is checked
		// here.
		StaticParams.set_related_framePadding_data=paddingFloat;
	}
	
	public void set_related_buttonSideLength(int buttonSideLength){		
		StaticParams.set_related_buttonSideLength=buttonSideLength;
	}
	
	public void set_related_buttonMargin(float cancelButton_margin){		
		StaticParams.set_related_cancelButton_data=cancelButton_margin;
	}
	
	
	/**
	 * Adds a leading '#' when none is present: "FF3300" becomes "#FF3300" and "#FF3300" is kept.
	 * Any '#' anywhere in the text counts, and a null argument throws from contains.
	 */
	public void set_related_backgroundColor(String colorOx){
		if(colorOx.contains("#")){
                    StaticParams.set_related_bgColor=colorOx;		
                    LogUtil.d(TAG, "直接解析到背景颜色数据为:"+colorOx);
	        }else{
			String str="#"+colorOx;
                    StaticParams.set_related_bgColor=str;		
                    LogUtil.d(TAG, "解析到背景颜色数据为:"+str);
		}
	}
	
	public void set_related_openBlock(boolean openBlock){
		// Stored for the related popup; this class does not read it.
		StaticParams.open_related_block=openBlock;
	}
	
	/**
	 * ======1显示强推======
	 */
	public void displayRelated(){
                // Defaults to range 1 with the frame shown.
                displayRelated_CheckSizeAndFrame(1,true);
	}
	
	public void displayRelated(int range){
		displayRelated_CheckSizeAndFrame(range,true);
	}
	
	public void displayRelated(int range,boolean isNeedFrame){
		displayRelated_CheckSizeAndFrame(range,isNeedFrame);
	}
	
	public void displayRelated(int related_width_data,int related_height_data){
		// Width and height overloads default the cancel button side length to 60 and the frame to
		// shown unless told otherwise.
		displayRelated_CheckSetAndFrame(related_width_data,related_height_data,60,true);
	}
	
	public void displayRelated(int related_width_data,int related_height_data,boolean isNeedFrame){
		displayRelated_CheckSetAndFrame(related_width_data, related_height_data,60,isNeedFrame);
	}
	
	public void displayRelated(int related_width_data,int related_height_data,int cancelButtonSideLength){
		displayRelated_CheckSetAndFrame(related_width_data, related_height_data,cancelButtonSideLength,true);
	}
	
	public void displayRelated(int related_width_data,int related_height_data,int cancelButtonSideLength,boolean isNeedFrame){
		displayRelated_CheckSetAndFrame(related_width_data, related_height_data,cancelButtonSideLength,isNeedFrame);
	}	
		
	/**
	 * Shows the related popup sized by range. The service switch runs before the network check, so
	 * it happens even when the call then stops for lack of network.
	 */
	private void displayRelated_CheckSizeAndFrame(final int range,final boolean isNeedFrame){	
		LogUtil.d(TAG, "进入给定size的强推");
		StaticParams.CutService(StaticParams.service_cut);		
		
		if (!StaticParams.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
			
		try {	
			AnimManager.getInstance().clear();
			// has_related_data and related_webview_url are set by the background thread in
			// finish(), so calling this before that thread finishes takes the no-data branch.
			if(StaticParams.has_related_data){			
				LogUtil.d(TAG, "地址为:"+StaticParams.related_webview_url);	
				// Must run before isLimitedPush, which compares the stored counters it loads with
				// today's date and the current rate.
				getLimitPushData();
				// isLimitedPush also writes the updated counter to the push file, so each call
				// that passes this check counts as one show for the day.
				if(isLimitedPush()){
					LogUtil.d(TAG, "弹窗被限制");
					if(StaticParams.relatedShowCallBack!=null){
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}			
					return;
				}
				if(null!=StaticParams.related_webview_url){
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					// The cast needs the stored context to be an Activity; a ClassCastException
					// lands in the catch below and reaches the show callback.
					JumpRelatedView relatedView=new JumpRelatedView((Activity) _context,range,isNeedFrame);
					relatedView.show();	
				}
			}else{
				// Without push data the show callback gets a failure message and the related cache
				// files are removed.
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack!=null){
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}						
			
		} catch (Exception e) {
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack!=null){
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}			
	}
	
	
	/**
	 * Same flow as displayRelated_CheckSizeAndFrame, but the popup gets an explicit width, height
	 * and cancel button side length in place of a range.
	 */
	private void displayRelated_CheckSetAndFrame(int related_width_data,int related_height_data,int cancelButtonSideLength,boolean isNeedFrame){	
		LogUtil.d(TAG, "进入给定宽高以及按钮边长的强推");
		StaticParams.CutService(StaticParams.service_cut);		
		
		if (!StaticParams.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
			
		try {	
			AnimManager.getInstance().clear();
			if(StaticParams.has_related_data){			
				LogUtil.d(TAG, "地址为:"+StaticParams.related_webview_url);	
				getLimitPushData();
				if(isLimitedPush()){
					LogUtil.d(TAG, "弹窗被限制");
					if(StaticParams.relatedShowCallBack!=null){
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}			
					return;
				}
				if(null!=StaticParams.related_webview_url){
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					JumpRelatedView relatedView=new JumpRelatedView((Activity) _context,related_width_data,related_height_data,cancelButtonSideLength,isNeedFrame);
					relatedView.show();	
				}
			}else{
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack!=null){
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}						
			
		} catch (Exception e) {
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack!=null){
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}			
	}
	
	
	/**
	 * ======5清除cache======
	 */	
	public void clearCache(){
		// Clears the file cache for the stored context; the related cache has its own method
		// below.
		FileCache.getInstance().clear(_context);
	}
	/**
	 * ======6清除强推数据cache======
	 */	
	public void clearRelatedCache(){
		FileCache.getInstance().clearRelatedCache();
	}
	
	/**
	 * ======7所有view回调对象传入======
	 */	 
	public void getCloseCallBack(CloseCallBack callBack){
		// Stored globally so any SDK view can report that it closed.
		StaticParams.allCloseCallBack=callBack;
	}	
	/**
	 * ======8强推view回调对象传入======
	 */ 
	public void getRelatedCloseCallBack(CloseCallBack callBack){
		StaticParams.relatedCloseCallBack=callBack;
	}	
	/**
	 * ======9强推开或者关回调对象传入======
	 */
	public void getRelatedFinishCallBack(GetRelatedCallBack relatedCallBack){
		LogUtil.d(TAG, "设置了强推回调");
		// Called on the UI thread by finish()'s background thread once act_push has been parsed,
		// and only when that block gets as far as the actid step.
		StaticParams.relatedDataCallBack=relatedCallBack;
	}
	/**
	 * ======10强推展现对象传入======
	 */
	public void getRelatedShowCallBack(GetRelatedShowCallBack relatedShowCallBack){
		LogUtil.d(TAG, "设置了强推成功失败的回调");
		// Receives showFailed from both displayRelated paths when there is no data, the show is
		// limited, or an exception occurs.
		StaticParams.relatedShowCallBack=relatedShowCallBack;
	}


	/**
	 * ======13关闭SDK======
	 */
	public void dismiss(){
		// Closing goes through MainView, which owns the started SDK.
		MainView.closeSDK();
	}
	
	/**
	 * ======14屏蔽点击空白区域来关闭======
	 */

	public void set_close_by_oneClick(boolean closeByOneClick){
		// Stored for views that decide whether a tap on empty space closes them.
		StaticParams.is_close_by_onClick=closeByOneClick;
	}
	
	public void set_huodong_isSDK_back(boolean isSDK_back){
		StaticParams.huodong_isSDK_back=isSDK_back;
	}

	/**
	 * ======16设置活动中心，没有item数据时，提示文字的颜色==
	 */
	public void set_center_noItem_textColor(String colorOx){
		// Same '#' rule as set_related_backgroundColor: "333333" is stored as "#333333".
		if(colorOx.contains("#")){
			StaticParams.no_list_data_text_color=colorOx;		
                        LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:"+colorOx);
		}else{
			String str="#"+colorOx;
			StaticParams.no_list_data_text_color=str;		
                        LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:"+str);
		}
	}

	/**
	 * ======17判断当前的推送是否需要屏蔽========
	 * @return
	 */
	private boolean isLimitedPush(){
		// Decides from the stored counters whether the related popup may show today and writes the
		// new record when it may. A show is allowed only when writeToPushFile succeeds; a failed
		// write falls through to the final return true. Example with rate 3: stored count 2 for
		// today writes count 3 and returns false, and the next call sees 3 and returns true. With
		// rate 0, the first call of a day writes count 1 and shows, and every later call that day
		// is limited.
		String yearPush=null;
		String countPush=null;
		String monthPush=null;
		String dayPush=null;
		String ratePush=null;
		boolean writeFlag=true;
		// All four counters being zero means getLimitPushData found no file, so this is the first
		// record for this app and push id.
		if(StaticParams.yearPush==0&&StaticParams.countPush==0&&StaticParams.monthPush==0&&StaticParams.dayPush==0){
			//第一次记录
			countPush=Integer.toString(1);
			yearPush=Integer.toString(StaticParams.now_year);
			monthPush=Integer.toString(StaticParams.now_month);
			dayPush=Integer.toString(StaticParams.now_day);
			ratePush=Integer.toString(StaticParams.act_push_rate);
                        LogUtil.d(TAG, "第一次写入的数据为:"+countPush+"次"+yearPush+"年"+monthPush+"月"+dayPush+"日"+ratePush+"记录当前限制总数");
			writeFlag=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
			if(writeFlag){
				return false;
			}
		}else if(StaticParams.yearPush==StaticParams.now_year&&StaticParams.monthPush==StaticParams.now_month&&StaticParams.dayPush==StaticParams.now_day){
			//是同一天的时间
			if(StaticParams.ratePush!=StaticParams.act_push_rate){
				//如果总数修改了，等于这次是第一次记录
                                LogUtil.d(TAG, "强推次数被修改,重新写入第一次");				
				countPush=Integer.toString(1);
				yearPush=Integer.toString(StaticParams.now_year);
				monthPush=Integer.toString(StaticParams.now_month);
				dayPush=Integer.toString(StaticParams.now_day);
				ratePush=Integer.toString(StaticParams.act_push_rate);
				writeFlag=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
				if(writeFlag){
					return false;
				}
			}else{
				//本地记录已达到平台配置的总数则限制
				if((StaticParams.countPush==StaticParams.act_push_rate)||(StaticParams.countPush>StaticParams.act_push_rate)){
					return true;
				}else{
					//可以弹窗
					countPush=Integer.toString(StaticParams.countPush+1);
					yearPush=Integer.toString(StaticParams.now_year);
					monthPush=Integer.toString(StaticParams.now_month);
					dayPush=Integer.toString(StaticParams.now_day);
					ratePush=Integer.toString(StaticParams.act_push_rate);
                                        LogUtil.d(TAG, "本地记录的强推次数小于平台次数,改写为:"+countPush+"次"+yearPush+"年"+monthPush+"月"+dayPush+"日"+ratePush+"总次数");
					writeFlag=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
					if(writeFlag){
						return false;
					}
				}
			}
			
		}else{
			//记录的日期和现在的不同了，等于重新记录第一次了
			countPush=Integer.toString(1);
			yearPush=Integer.toString(StaticParams.now_year);
			monthPush=Integer.toString(StaticParams.now_month);
			dayPush=Integer.toString(StaticParams.now_day);
			ratePush=Integer.toString(StaticParams.act_push_rate);
			writeFlag=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
			if(writeFlag){
                            	return false;
			}
		}
		// Reached only when a write failed, which blocks the show.
		return true;
	}
	
	/**
	 * ======18获取限制数据========
	 */
	private void getLimitPushData(){
		// Calendar.MONTH starts at 0, so one is added; 1 March gives now_month 3 and now_day 1.
		Calendar c = Calendar.getInstance();
		StaticParams.now_year=c.get(Calendar.YEAR); 
		StaticParams.now_month=c.get(Calendar.MONTH)+1;
		StaticParams.now_day=c.get(Calendar.DAY_OF_MONTH);
		FileCache fileCache=new FileCache(_context);
		// The file key joins appid and act_push_id with '_', such as "100_7"; a null act_push_id
		// is joined as the text "null".
		String pushData=fileCache.getStringFile(StaticParams.appid+"_"+StaticParams.act_push_id);
		// A missing file sets every counter to zero, which isLimitedPush reads as a first record.
		if(pushData==null){
			StaticParams.yearPush=0;
			StaticParams.countPush=0;
			StaticParams.monthPush=0;
			StaticParams.dayPush=0;
			StaticParams.ratePush=0;
                        LogUtil.d(TAG, "还没有存储强推数据");
		}else if(pushData!=null&&pushData.length()>0){
			try{
				// The file holds year, count, month, day and record as strings; "record" is the
				// rate that was in force when it was written. A parse error leaves the fields read
				// before the error updated and the rest unchanged.
				JSONObject json = new JSONObject(pushData);
				StaticParams.yearPush=Integer.parseInt(json.getString("year"));
				StaticParams.countPush=Integer.parseInt(json.getString("count"));
				StaticParams.monthPush=Integer.parseInt(json.getString("month"));
				StaticParams.dayPush=Integer.parseInt(json.getString("day"));
				StaticParams.ratePush=Integer.parseInt(json.getString("record"));
                                LogUtil.d(TAG, "获取到的数据为:"+StaticParams.countPush+"次"+StaticParams.yearPush+"年"+StaticParams.monthPush+"月"+StaticParams.dayPush+"日"+StaticParams.ratePush+"上次记录的限制次数");
			}catch(JSONException e){
				e.printStackTrace();
                                Log.d(TAG, "get the pushData error:"+e.toString());
			}
		}		
	}
	
	/**
	 * All settings are static fields, so every LanveriaData instance, including those made in
	 * getHuodongCount and SendPHPMessage, shares them. Only _context is per instance.
	 */
	public static class LanveriaData{	
		private static String appid = null;
		private static String skin = null;
		private static String secret_key= null;
		private static String url = null;
		private static String mid = null;
		private static String api = null;
		private static String version = null;
		private static String channeID= null;	
		private static String sitemid = null;
		private static String usertype = null;
		private static String deviceno = null;
		/**
		 * Starts as an empty fragment, so getAPIUrl adds nothing for it until setHashMap fills it.
		 */
		private static String token ="";
		private Context _context;

	
		/**
		 * Private, so outside code gets an instance only through getLanveriaData; getHuodongCount
		 * and SendPHPMessage make their own.
		 */
		private LanveriaData(Context context) {
			this._context=context;			
		} 
		
	    public void setProxy(String proxyHost,int proxyPort,String applicationName){		 	    	
	    	// An empty host or a port of zero or below turns off both the HTTP and the WebView
	    	// proxy and returns; the host and port stored by an earlier call stay in StaticParams
	    	// but are no longer used.
	    	if(proxyHost==null||proxyHost.equals("")){
	    		StaticParams.isNeedWebViewProxy =false;
	    		StaticParams.isNeedHttpProxy =false;	    		
	    		System.out.println("proxyHost setting is failed");
	    		return;
	    	}	    	
	    	if(proxyPort==0||proxyPort<0){
	    		StaticParams.isNeedWebViewProxy =false;
	    		StaticParams.isNeedHttpProxy =false;
	    		System.out.println("proxyPort setting is failed");
	    		return;
	    	}
	    	
	    	// A valid host and port are used for both plain HTTP requests and the WebView proxy.
	    	StaticParams.http_proxyHost = proxyHost;
            StaticParams.http_proxyPort = proxyPort;
            StaticParams.isNeedHttpProxy=true;
            
	    	StaticParams.webview_proxyPort = proxyPort;
		 	StaticParams.webview_proxyHost = proxyHost;
		 	StaticParams.webview_applicationName=applicationName;
		 	StaticParams.isNeedWebViewProxy =true;	
	    }
		
		/**
		 * 服务端提供账号登录数据的hashmap
		 * */
		public void setHashMap(HashMap<String, String> hashmap) {
			// Turns each entry into a "key":"value", fragment that getAPIUrl and getSendPHPUrl
			// splice into their JSON text. {"uid":"12"} gives "uid":"12", with a trailing comma.
			// Order follows HashMap iteration, and a null map keeps the previous token.
			if (hashmap != null) {	
				token="";
				Iterator iter = hashmap.entrySet().iterator();
				while (iter.hasNext()) {
					
				    @SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
				    String key = entry.getKey().toString();
					String value = entry.getValue().toString();
					token =token+ "\"" + key + "\":\"" +value + "\"," ;
					
				}
				// Removes every space in the whole fragment, including spaces inside values, so "a
				// b" is sent as "ab".
				token = token.replaceAll(" ", "");
			}

		}
		 	
		/**
		 * appid
		 * */
		public void setAppid(String self_appid){
			// Each setter writes the shared static field and copies it to StaticParams for code
			// outside this class.
			this.appid = self_appid;
			StaticParams.appid = this.appid;
		}		
		/**
		 * 皮肤
		 * */
		public void setSkin(String self_skin){
			this.skin = self_skin;
			StaticParams.skin = this.skin;
		}
		
		/**
		 * 加密密钥
		 * */
		public void setSecret_key(String self_secret_key){
			this.secret_key = self_secret_key;
			StaticParams.secret_key = this.secret_key;
		}

		/**
		 * 数据请求的终极地址
		 * */
		public void setUrl(String self_url){
			this.url = self_url;			
			StaticParams.url = this.url;
		}

		/**
		 * 模式id
		 * */
		public void setMid(String self_mid){
			this.mid = self_mid;
			StaticParams.mid = this.mid;
		}

		//版本号
		public void setVersion(String self_version){
			this.version = self_version;
			StaticParams.version = this.version;
		}

		
		/**
		 * 接口类型
		 * */
		public void setApi(String self_api){
			this.api = self_api;
			StaticParams.api = this.api;
		}

		/**
		 * 渠道id
		 * */
		public void setChanneID(String channeID){
			// Unlike the other setters, this one is not copied to StaticParams; getAPIUrl and
			// getSendPHPUrl send it under the key "appid".
			this.channeID = channeID;
		}
		
		/**
		 * 站点id
		 * */
		public void setSitemid(String self_sitemid){
			this.sitemid = self_sitemid;
			StaticParams.sitemid = this.sitemid;
		}	
		
		/**
		 * 来源id
		 * */
		public void setUsertype(String self_usertype){
			this.usertype = self_usertype;
			StaticParams.usertype = this.usertype;
		}
		
		
		/**
		 * 设备id
		 * */
		public void setDeviceno(String self_deviceno){
			this.deviceno = self_deviceno;
			StaticParams.deviceno = this.deviceno;
		}


		/** 
		 * deubg信息打印控制
		 * 
		 * */
		public void isDebug(boolean self_isDebug) {
			StaticParams.isDebug = self_isDebug;	
		}
		
		/**
		 *设置语言参数
		 * */
		public void set_language(int index){
			StaticParams.language_type=index;
			// Stores the index and switches the SDK's language strings to it right away.
			StaticParams.CutLanguge(StaticParams.language_type);			
		}
		
		
		/**
		 *设置切换服务
		 * */
		public void cut_service(int index){
			// Switching service also clears has_click_center, so the next display() starts the SDK
			// again.
			StaticParams.CutService(index);
			StaticParams.has_click_center=false;		
		}
		
		/**
		 * 返回活动中心url信息
		 * */	
		public String getHuodongUrl(){
			// Returns the current value, which InitHuodongData and displayAct lengthen by
			// appending the query and signature.
			return StaticParams.huodong_data_url;
		}
		/**
		 * 返回活动数量url信息
		 * */	
		private String getHuodongCountUrl(){
			return StaticParams.count_url;	
		}
		/**
		 * 返回PHP连接的url
		 * */	
		private String getPHPUrl(){
			return StaticParams.SendPHPUrl;	
		}
		
		//设置类名的地址
		public void set_lua_class(String clazz) {
			// The class name and method names stored here are used by SendLua and finish()'s push
			// thread to call into the host by reflection.
			StaticParams.call_lua=clazz;
		}
		
		//设置回调的方法
		public void set_lua_method(String method) {
			StaticParams.call_lua_method=method;
		}
		
		public void set_lua_initData_method(String method){
			StaticParams.call_lua_initdata_method=method;
		}
		
		public void set_current_lua_type(String currentType) {
			StaticParams.current_calllua_type=currentType;
		}
		
		public void set_wx_appid(String app_id){
			StaticParams.WX_APP_ID=app_id;
		}
		
		public void set_qq_appid(String app_id){
			StaticParams.QQ_API_ID=app_id;
		}
		
		public void set_wb_appid(String app_id){
			StaticParams.WB_APP_ID=app_id;
		}
		
		public void set_product_id(String product_id){
			StaticParams.PRO_ID=product_id;
		}
		
		public void set_user_ip(String ip){
			StaticParams.USER_IP=ip;
		}
			
		public void set_alipay_info(String partner,String seller_id){
			// Stored as "partner=P&seller_id=S" with the two arguments put in as given.
			StaticParams.ALIPAY_INFO="partner="+partner+"&"+"seller_id="+seller_id;
		}
		
		public void set_qqshare_callback(boolean callback){
			StaticParams.is_need_qqshare_callback=callback;
		}
		
		/**
		 * 检查是否初始化完设置的参数
		 * */
		public void finish() throws Exception{
			// The required fields are checked in this order and the first missing one throws; skin
			// and deviceno may stay null.
			if (appid == null) {
				throw new Exception("appid不能为空");
			}
			if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			}
			if (url == null) {
				throw new Exception("url正式地址不能为空");
			}

			if (mid == null) {
				throw new Exception("mid不能为空");
			}
			
			if (api == null) {
				throw new Exception("api不能为空");
			}

			if (version == null) {
				throw new Exception("version不能为空");
			}

			if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			}

			if (channeID == null) {
				throw new Exception("channeID不能为空");
			}
			
			if (usertype == null) {
				throw new Exception("usertype不能为空");
			}
			
			// InitHuodongData calls getAPIUrl before starting its task, and that sets
			// StaticParams.APIUrl, which InitPreUrl below reads.
			InitHuodongData();
			// has_get_related is set only after an HTTP 200, so a failed or non-200 fetch is tried
			// again on the next finish().
			if(!StaticParams.has_get_related){
				new Thread(){
                                    @Override
					public void run() {
                                            HttpURLConnection conn = null;
                                            try {
                                                    // Same query and signature as the activity list,
                                                    // appended to the related data address and also used
                                                    // as the cache key below.
                                                    String relatedUrl=StaticParams.related_data_url+getAPIUrl()+getSerializeUrl();
                                                    URL url=new URL(relatedUrl);
                                                    // The HTTP proxy is used only when service_cut is 0.
                                                    if(StaticParams.isNeedHttpProxy&&StaticParams.service_cut==0){	
                                                            conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
                                                    }else{
                                                            conn = (HttpURLConnection)url.openConnection(); 	
                                                    }
			
                                                    conn.setRequestMethod("GET");
                                                    LogUtil.d("活动中心的强推数据 - 访问地址：", StaticParams.related_data_url
                                                            + getAPIUrl()+ getSerializeUrl());
                                                    int code=conn.getResponseCode();
                                                    if(code ==200){
                                                            StaticParams.has_get_related=true;
                                                            InputStream inputStream = conn.getInputStream();				
                                                            byte[] buffer=IOUtil.convertIsToByteArray(inputStream);
                                                            // The bytes are decoded with the platform default
                                                            // charset, which on Android is UTF-8.
                                                            String json=new String(buffer);
                                                            JSONObject obj=new JSONObject(json);
                                                            StaticParams.jsonMapCache.put(relatedUrl, obj);	
				
                                                            // Reads act_num from this response and forwards the
                                                            // activity count to the host.
                                                            getHuodongCount(obj);
				
                                                            // Cleared before parsing so push data from an
                                                            // earlier run cannot remain when this response has
                                                            // none.
                                                            StaticParams.related_webview_url=null;
                                                            StaticParams.has_related_data=false;	
                                                            /******处理act_push 字段*********/
                                                            try{
                                                                    // obj.get throws when act_push is missing, which the
                                                                    // catch below logs. The block is also skipped when
                                                                    // appid is "9300".
                                                                    if((obj.get("act_push").toString().length()>0)&&(!"9300".equalsIgnoreCase(StaticParams.appid))){										
										JSONObject act_push = obj.getJSONObject("act_push");
										LogUtil.d("活动中心的强推数据 - 内容", act_push.toString());
										if(act_push.has("url")){
											StaticParams.has_related_data=true;
											
											// Adds the app id and a trailing '&' so later code can
											// append more parameters: "u?a=1" becomes
											// "u?a=1&appid=100&".
											StaticParams.related_webview_url=act_push.getString("url")
													+"&appid="
													+StaticParams.appid
													+"&";
                                                                                        LogUtil.d(TAG, "获取到的强推前缀地址:" + StaticParams.related_webview_url);
										}
										
										// A blank or whitespace-only poster leaves abs_act_poster
										// unchanged; an error while reading sets it to null.
										if(act_push.has("act_poster")){
											try{
												String act_poster = act_push.getString("act_poster");
												if(act_poster != null && !act_poster.trim().equals("")) {
													StaticParams.abs_act_poster = act_poster;
                                                                                                        LogUtil.d(TAG, "地方棋牌广告强推");												
												}
											}catch (Exception e) {
												StaticParams.abs_act_poster = null;
											}
										}
										
										// Reset to 0 so a missing rate gives 0. A non-numeric rate
										// throws from parseInt and ends the whole block, so actid
										// and the callback below are skipped.
										StaticParams.act_push_rate=0;
										if(act_push.has("rate")){
											StaticParams.act_push_rate=Integer.parseInt(act_push.getString("rate"));
                                                                                        LogUtil.d(TAG, "act_push_rate:" + StaticParams.act_push_rate);
										}
										
										StaticParams.related_act=null;	
										StaticParams.act_push_id=null;
										if(act_push.has("actid")){
											StaticParams.related_act=act_push.getString("actid");
											StaticParams.act_push_id=act_push.getString("actid");
                                                                                        LogUtil.d(TAG, "related_act:" + StaticParams.related_act);
                                                                                        LogUtil.d(TAG, "act_push_id:" + StaticParams.act_push_id);
										}	
										
										((Activity)_context).runOnUiThread(new Runnable() {
												
			                                 @Override
											public void run() {
                                                                                                LogUtil.d(TAG, "判断强推回调");
												if(StaticParams.relatedDataCallBack!=null){
                                                                                                        LogUtil.d(TAG, "对象不为空,执行强推回调");
													StaticParams.relatedDataCallBack.finish();	
												}else{
                                                                                                        LogUtil.d(TAG, "回调对象为空");
												}
											}
										});
									
								
									// The image is sent to the host as
									// {"target":"act_image","src":...}. The host class is loaded
									// by name, needs a public no-argument constructor and a method
									// taking two Strings, and receives the current call type plus
									// this JSON.
									if(act_push.has("act_image")){
										
										JSONObject image_obj = new JSONObject("{\"target\":\"act_image\",\"src\":"
																	+"\""
																	+act_push.getString("act_image")
																	+"\""
																	+"}");
										try{									
							    			String currentCall_LUA_TYPE = StaticParams.current_calllua_type;																							
							    			Class<?> hostClass = Class.forName(StaticParams.call_lua);																				
						                    Method method1 = hostClass.getMethod(StaticParams.call_lua_method, new Class[]{String.class,String.class});																
						                    method1.invoke(hostClass.newInstance(),currentCall_LUA_TYPE,image_obj.toString());
				    					}catch(Exception e){
				    						e.printStackTrace();
				    					}
									}						
									

							}else{
                                                            LogUtil.d(TAG, "act_push无强推数据");
							}
                                                            }catch(Exception e){
                                                            LogUtil.d("act_push强推异常日志", "");
                                                            e.printStackTrace();
                                                            }
                                                            /**************************/
							
                                                            /** 四川麻将 **/
                                                            try{
                                                                    // Only the first element of act_cmpush is used. Its
                                                                    // url replaces related_webview_url, but
                                                                    // has_related_data is not set here. related_act
                                                                    // becomes its "act" value, or an empty string when
                                                                    // that is missing.
                                                                    if((obj.get("act_cmpush").toString().length()>0)){										
										JSONArray  act_cmpush_array = obj.getJSONArray("act_cmpush");
										if(act_cmpush_array.length()>0){
											JSONObject act_cmpush = act_cmpush_array.getJSONObject(0);
											LogUtil.d("四川麻将强推", act_cmpush.toString());
											if(act_cmpush.has("url")){
												StaticParams.related_webview_url=act_cmpush.getString("url")
													+"&appid="
													+StaticParams.appid
													+"&";
											}
				    						try{									
                                                                                                        String currentCall_LUA_TYPE = StaticParams.current_calllua_type;																							
                                                                                                        Class<?> hostClass = Class.forName(StaticParams.call_lua);																				
                                                                                                        Method method1 = hostClass.getMethod(StaticParams.call_lua_method, new Class[]{String.class,String.class});																
                                                                                                        method1.invoke(hostClass.newInstance(),currentCall_LUA_TYPE,act_cmpush.toString());
				    						}catch(Exception e){
				    							e.printStackTrace();
				    						}																
											StaticParams.related_act=act_cmpush.optString("act");
										}
									
							}else{
                                                            LogUtil.d(TAG, "act_cmpush无强推数据");
							}
                                                            }catch(Exception e){
                                                            LogUtil.d("act_cmpush强推异常日志", "");
                                                            e.printStackTrace();
                                                            }
                                                            /********************/
                                                    }
                                            }catch (Exception e) {
                                            LogUtil.d("强推异常日志", "");
                                            e.printStackTrace();
                                                    }finally{
                                                            // Disconnects on every path, including non-200 codes
                                                            // and parse errors.
                                                            if(conn!=null){
                                                                    conn.disconnect();      		
                                                                    conn=null;
                                                            }   	       
                                                    }
			
                                            }
                                        }.start();
			}			              
			InitPreUrl();			
		}
	
		public String getAPIUrl(){
			// Builds "newapi={...}" by hand, adding "key":"value", for each set field. channeID is
			// sent as "appid" and usertype as "sid". For mid "5" and api "a" with an empty token
			// it gives newapi={"mid":"5","api":"a","networkstate":"N","osversion":"V"}.
			String url="";
			url += "newapi={";
			if (this.mid != null) {
				url +="\"mid\":"+ "\"" + mid + "\",";
			}
			if (this.api != null) {
				url +="\"api\":"+"\"" + api + "\",";
			}
			if (this.skin != null) {
				url +="\"skin\":"+ "\"" + skin + "\",";
			}
			
			if (this.version != null) {
				url +="\"version\":"+ "\"" + version + "\",";
			}
			if (this.sitemid != null) {
				url +="\"sitemid\":"+ "\"" + sitemid + "\",";
			}
			if (this.channeID != null) {
				url +="\"appid\":"+ "\"" + channeID + "\",";
			}
			if (this.usertype != null) {
				url +="\"sid\":"+ "\"" + usertype + "\",";
			}
			if(this.deviceno != null) {
				url +="\"deviceno\":"+ "\"" + deviceno + "\",";
			}
			// The shown code never assigns null to token, so this adds the setHashMap fragment or
			// nothing.
			if(this.token!=null){
				url += token;
			}	
			
			url +="\"networkstate\":"+ "\"" + StaticParams.getNetWorkAccess(_context) + "\",";//网络状态
			url +="\"osversion\":"+ "\"" + Build.VERSION.RELEASE + "\",";//Android系统版本号
			
			// networkstate and osversion are always added, so there is always one trailing comma
			// for this step to remove before the closing brace.
			url = url.substring(0, url.length() - 1);							
			url += "}";			
			// Also stored globally; InitPreUrl builds the layout address from it.
			StaticParams.APIUrl=url;			
			return url;
		}
	
		private String getMd5(){
			// Builds the signing text in a fixed order with StaticParams.appid, not channeID.
			// Unset fields appear as the text "null", for example "appid=100&mid=5&api=null&...".
			String md5="";
			
			md5 +="appid="+StaticParams.appid
					+"&mid="+this.mid
					+"&api="+this.api
					+"&version="+this.version
					+"&sitemid="+this.sitemid
					+"&sid="+this.usertype
					+"&deviceno="+this.deviceno;		
			return md5;
		}
	
		//计算签名参数
		public String getSerializeUrl(){
			// The secret key is appended straight onto the signing text before hashing, and the
			// digest is sent as identify together with the SDK version; the server must build the
			// same string in the same order.
			String md5 = MD5Util.md5(getMd5() + StaticParams.secret_key);
			String url="&identify="+md5+"&sdkversion="+StaticParams.sdkversion;									
			StaticParams.serializeUrl=url;			
			return url;
		}
	
		/**
		 * 获取发送数据给的PHP的数据转换成json
		 * */
		private String getSendPHPUrl(){	
			// Like getAPIUrl but prefixed "param=", with api sent as "Client", no skin, deviceno
			// taken from StaticParams.getDeviceNo instead of the setter, and lang added.
			String url="";
			url += "param={";
			if (this.mid != null) {
				url +="\"mid\":"+ "\"" + mid + "\",";
			}
			if (this.api != null) {
				url +="\"Client\":"+"\"" + api + "\",";
			}
			if (this.version != null) {
				url +="\"version\":"+ "\"" + version + "\",";
			}
			if (this.sitemid != null) {
				url +="\"sitemid\":"+ "\"" + sitemid + "\",";
			}
			if (this.channeID != null) {
				url +="\"appid\":"+ "\"" + channeID + "\",";
			}
			if (this.usertype != null) {
				url +="\"sid\":"+ "\"" + usertype + "\",";
			}
			
			url +="\"deviceno\":"+ "\"" + StaticParams.getDeviceNo(_context) + "\",";
			url +="\"lang\":"+ "\"" + Lang.getLang() + "\",";
			if(this.token!=null){
				url += token;
			}	
			
			url +="\"networkstate\":"+ "\"" + StaticParams.getNetWorkAccess(_context) + "\",";//网络状态
			url +="\"osversion\":"+ "\"" + Build.VERSION.RELEASE + "\",";//Android系统版本号
			
			url = url.substring(0, url.length() - 1);							
			url += "}";	
			return url;
		}	
	
		/***活动中心=============
		 * 服务器数据的适配接口
		////////////////////////////////////////*/
		
		private void getHuodongCount(final JSONObject data){			
			// A new instance gives the same result as this one, because every setting it reads is
			// static.
			LanveriaData lanveria_data=new LanveriaData(_context);
            StaticParams.huodongCountUrl = lanveria_data.getHuodongCountUrl();
            StaticParams.huodongAPI=lanveria_data.getAPIUrl();
            // optInt gives 0 when act_num is not a number; without act_num the count is fetched.
            int count=data.optInt("act_num");				
			// When act_num is present, its value goes to the host at once. Otherwise the count is
			// requested through AutoHuodongCountCheck2, and a failed request sends 0.
			if(!"".equals(data.optString("act_num"))){
                        	LogUtil.d(TAG, "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):" + String.valueOf(count));
				SendLua(count);							
			}else{
				StaticParams.AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack() {					
				@Override
					public void execute(boolean result, JSONObject data) {
						if(result){
							int count=data.optInt("act_num");
                                                        LogUtil.d(TAG, "活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):" + String.valueOf(count));
							SendLua(count);
						}else{
							SendLua(0);
						}
					}
					});					
			}			
		}	
		//预先取数据以便通过参数传递数据
		private void InitHuodongData(){
		    // Same fetch as in displayAct but with no dialog: switch service, empty the id map,
		    // lengthen huodong_data_url, then load on the pool.
		    StaticParams.CutService(StaticParams.service_cut);		
			StaticParams.actid_action_mapping.clear();
			StaticParams.huodong_data_url=StaticParams.huodong_data_url+getAPIUrl()+getSerializeUrl();
			final String url=StaticParams.huodong_data_url;	
			LogUtil.d(TAG, "活动中心的列表数据 - 访问地址:" + url );
			
			NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(url, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
				@Override
				public void loadedSuccess(JSONObject jsonData) {					
					if(jsonData==null||"".equals(jsonData)){
                                                LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
						return;
					}
                                        StaticParams.huodong_jsonData=jsonData;
                                        StaticParams.CDN=jsonData.optString("cdn");					
					LogUtil.d(TAG, "活动中心的列表数据 - 预取成功:" + jsonData.toString());
					// A successful load stores the list, its cdn value and the cache entry, then
					// rebuilds actid_action_mapping for later displayAct lookups.
					StaticParams.jsonMapCache.put(url, jsonData);
					dealToMapping(jsonData);
				}

			@Override
				public void loadedFailed(String error) {
					// There is no dialog of its own here; only a dialog left open by displayAct
					// gets the error text.
					if(StaticParams.loadingDialog!=null){
						StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
					}					
		}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		}
	
		//预取图标集地址以及事先获取引导取图片等资源，让图片快读显示
		private void InitPreUrl(){
                    // Runs only while either address is still unknown, so a failed fetch is tried
                    // again on the next finish().
                    if(StaticParams.Button_Address==null||StaticParams.Center_Image_Address==null){
			String preUrl=StaticParams.huodong_layout_url+StaticParams.APIUrl;
                        LogUtil.d(TAG, "初始化index地址:" + preUrl);
			NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(preUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
			
				@Override
				public void loadedSuccess(JSONObject object) {
					// The three prefixes are cut from the "index" value: each runs from the first
					// "http" up to, but not including, "ns/", "sdkcenter" or "activityCenter". If
					// a marker is missing, indexOf gives -1 and substring throws.
					String url=object.optString("index");
                                        LogUtil.d(TAG, "url为:" + url.toString());
                                        LogUtil.d(TAG, "url长度为:" + url.toString().length());
					StaticParams.Center_Image_Address=
                                             url.substring(url.indexOf("http"),url.indexOf("ns/"));
					StaticParams.Center_Image_Address_forJson=
							 url.substring(url.indexOf("http"),url.indexOf("sdkcenter"));
					StaticParams.Button_Address=url.substring(url.indexOf("http"),
							   url.indexOf("activityCenter"));
					
                                        LogUtil.d(TAG, "获取到的活动中心资源和icon图片前缀:"+ StaticParams.Center_Image_Address);
                                        LogUtil.d(TAG, "获取到的button资源前缀:"+ StaticParams.Button_Address);
					
					/*****************预先获取返回按钮资源 **************************/
                                        if(!StaticParams.appid.equals("9802")&&!StaticParams.appid.equals("9804")&&StaticParams.back_button==null&&(StaticParams.Button_Address!=null)&&!"".equals(StaticParams.Button_Address) )
					{							
						final String buttonJsonUrl = StaticParams.Button_Address + "page_button.json";
                                        	
						NetWorkJsonLoaderTask buttonTask=new NetWorkJsonLoaderTask(buttonJsonUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {					
							@Override
							public void loadedSuccess(final JSONObject object) {
                                                                LogUtil.d(TAG, "获取buttonJson文件成功");
								if (object != null) {
                                                                        LogUtil.d(TAG, "获取到buttonJson赋值");								
                                        	                ((Activity) _context).runOnUiThread(new Runnable() {
                                            		                @Override
							                public void run() {
								                Map<Integer, View> hashMap = null;
					                			try {
						                			hashMap = new HashMap<Integer, View>();
											// The flag is cleared before building so the button is
											// made in the same mode as the local layout below.
											StaticParams.ID_VIEW_OPEN_FLAG = false;
                                                      					StaticParams.back_button = new JsonToView().createViewInternal(_context,object,hashMap,StaticParams.NORMAL_VIEW,false);
							                        LogUtil.d(TAG, "返回按钮解析完成");
										 } catch (Exception e) {
                                        					e.printStackTrace();
                                        					LogUtil.d(TAG, "JsonToView().createViewInternal() buttonJson erroe");
						                        hashMap = null;
							                }																				
							                		                        
							            }
							        });			        
								}							
							}

							@Override
							public void loadedFailed(String error) {
                                                                LogUtil.d(TAG, "获取buttonJson失败");											
							}
						});
					  ThreadPoolFactory.getThreadPool().execute(buttonTask);
					}
						 
					 // The same two app ids are also skipped for the layout. An index without
					 // "http" is read as an asset file; otherwise it is downloaded inside this
					 // callback on the loader's thread.
					 if(!StaticParams.appid.equals("9802")&&!StaticParams.appid.equals("9804")&&url!=null&&(!"".equals(url))){
                                                    LogUtil.d(TAG, "活动中心的布局 - 正式地址:" + url);
					
					 if (!url.contains("http")) {
						 //方法1，通过预先读取本地文件
						    final JSONObject data = IOUtil.getAssetJsonFile(_context, url);
						    if (data != null) {
                                                        LogUtil.d(TAG, "读取本地文件:" + url);
							((Activity)_context).runOnUiThread(new Runnable() {
												
			                			@Override
								public void run() {	
									Map<Integer, View> hashMap = null;
									View content = null;
			                                		try {
				                        			hashMap = new HashMap<Integer, View>();
										StaticParams.ID_VIEW_OPEN_FLAG=false;
                                                              			// The built view is held only in a local variable
                                                              			// here.
                                                              			content = new JsonToView().createViewInternal(_context,data,hashMap,StaticParams.NORMAL_VIEW,true);
                        			           } catch (Exception e) {					
					                                e.printStackTrace();
                        			                LogUtil.d(TAG, "JsonToView().createViewInternal() erroe");
							        content = null;
								hashMap = null;
                                			    }
								
								}														
								});					
						    }else{
                                                         LogUtil.d(TAG, "预先读取本地布局文件失败");
						    }
				}else{
						
					 //方法2；联网预先PHP文件，通过联网来实现
					 
					 	final JSONObject data = new NetWorkUtil().getJSONObjectData(url);
						if (data != null&&(!"".equals(data))) {
							
							LogUtil.d(TAG, "活动中心的布局 - 数据:" + data.toString());
							((Activity)_context).runOnUiThread(new Runnable() {					
			                			@Override
								public void run() {												
									Map<Integer, View> hashMap = null;
									View content = null;
			                                		try {
                        			                  		hashMap = new HashMap<Integer, View>();
										// The flag is on only while the downloaded layout is
										// built. If createViewInternal throws, the reset on the
										// next line does not run.
										StaticParams.ID_VIEW_OPEN_FLAG=true;
			                        			 	content = new JsonToView().createViewInternal(_context,data,hashMap,StaticParams.NORMAL_VIEW,true);
										StaticParams.ID_VIEW_OPEN_FLAG=false;
			                                		} catch (Exception e) {
                                                          
										e.printStackTrace();
                                                              			LogUtil.d(TAG, "JsonToView().createViewInternal() erroe");
										hashMap=null;
										content=null;
							                }
								}														
								});	
						}
					 }
					 }
					}
				
				// Failure is ignored; the addresses stay null, so a later finish() requests them
				// again.
				@Override
				public void loadedFailed(String error) {
					
				}
			});
				ThreadPoolFactory.getThreadPool().execute(task);
		}
	  }             

		/**活动中心
		 *------------主要封装活动里面的对应的处理队列
		---------------------------------------- */	
		//将action存储成为一个对应的map
		private static void dealToMapping(JSONObject jsonObject){
		
			// Maps each actList item's action.act_id to its action object. A later item with the
			// same id replaces an earlier one, and a missing act_id is stored under an empty
			// string. A missing or empty actList leaves the map as it is.
			JSONArray jsonArray = jsonObject.optJSONArray("actList");
			if(jsonArray != null && jsonArray.length() > 0){
			    for(int i = 0; i < jsonArray.length(); i++){
					JSONObject singleHuodong = jsonArray.optJSONObject(i);
	
					//得到action里面的对象
					final JSONObject jsonAction = singleHuodong.optJSONObject("action");
					if(jsonAction != null && !"".equals(jsonAction)){
						String act_id = jsonAction.optString("act_id");
						StaticParams.actid_action_mapping.put(act_id, jsonAction);
					}else{
                                                LogUtil.d(TAG, "活动中心的列表数据 - dealToMapping取action错误");
					}					
				}

                                LogUtil.d(TAG, "活动中心的列表数据 - map表:" + StaticParams.actid_action_mapping.toString());		
			  }
		  }	
								
		// 发送消息给PHP的服务端
		private void SendPHPMessage() {
			// Sends the param query to the PHP address with GET on a new thread and only logs the
			// outcome. The proxy is used whenever it is enabled, with no service_cut check.
			new Thread() {
				@Override
				public void run() {					
				    HttpURLConnection conn=null;
					try {						
						LanveriaData data = new LanveriaData(_context);
						URL initUrl = new URL(data.getPHPUrl()+data.getSendPHPUrl());
						if(StaticParams.isNeedHttpProxy){	
					    	conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
						}else{
						   conn=(HttpURLConnection) initUrl.openConnection();
						}
						conn.setRequestMethod("GET");
						int code=conn.getResponseCode();
                                                LogUtil.d(TAG, "检查确认PHP数据交互:发起交互 - 地址:" + data.getPHPUrl()+data.getSendPHPUrl());
						if(code==200){
                                                     LogUtil.d(TAG, "检查确认PHP数据交互:交互成功");						    
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(conn!=null){
							conn.disconnect();      		
							conn=null;
						}   	       
					}
				}
			}.start();
		}

		//通过反射把活动数量发送给lua
		private void SendLua(int count) {
			try {
					// The payload is {"target":"activityNumber","count":N}; a count of 3 gives
					// {"target":"activityNumber","count":3}.
					JSONStringer json = new JSONStringer();
					json.object()
					.key("target").value("activityNumber")
					.key("count").value(count)
					.endObject();	
					String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
					// Both the class name and call_lua_method must be set, even when the
					// one-argument initdata method is used below.
					if (StaticParams.call_lua == null
							|| StaticParams.call_lua_method == null)
						return;
	                Class<?> hostClass = Class.forName(StaticParams.call_lua);
	                // When an initdata method is set, it takes only the JSON; otherwise the
	                // two-argument method gets the current call type and the JSON. A new host
	                // instance is made for each call, and errors are only printed.
	                if(StaticParams.call_lua_initdata_method!=null){
	                	 Method method1 = hostClass.getMethod(StaticParams.call_lua_initdata_method, new Class[]{String.class});
	                	 method1.invoke(hostClass.newInstance(), json.toString()); 
	                }else{
	                	 Method method1 = hostClass.getMethod(StaticParams.call_lua_method, new Class[]{String.class,String.class});
	                	 method1.invoke(hostClass.newInstance(), currentCall_LUA_TYPE, json.toString()); 
	                }			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	  }	
}
