/*
 * Shows a full-screen dialog built from view JSON that is always fetched over the network. It can
 * also pass chosen control ids and their values on to ActionData. show() stores the context and
 * callback objects and starts the load on the shared thread pool. A non-empty result is posted to
 * the handler, which calls showDialog. The view map is static, so every instance passes the same
 * map to createViewInternal.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示用户信息界面的类
 * 
 * 
 *
 */
public class ShowUserInfoView {
	
	private static final String TAG = "ShowUserInfoView";
	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * JsonToView的缓存的View集合
	 */
	private static  HashMap<Integer,View> hashMap = new HashMap<Integer,View>();

	/**
	 * 当前显示的弹出框
	 */
	public LanveriaViewDialog dialog = null;
	
	/**
	 * 对话框数据
	 */
	public final int DIALOG_DATA = 0; 
	
	/**
	 * JSON对象参数
	 * 		{
	 			"type":"showUserInfoView",
				"json":"callback_update/raise_wager.json"，
				"params"：{
				   "key1":"value1",【上传参数】
			      "key2":"value2"
			   }
			}
	 */
	JSONObject backData = null;
	JSONObject callBack = null;
	

	public void show(Context con, JSONObject back_data,JSONObject callback){
	    context = con;
	    backData = back_data;
	    callBack = callback;
	    try {
			String json = callback.getString("json");
			// There is no assets branch here: the "json" value always goes to the network loader.
			getCallBackDialogFile(json);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "ShowAnotherView.show error:"+e.toString());
		}
	}

    
	/**
	 * 使用NetWorkJsonLoaderTask请求网络文件
	 * @param filePath
	 */
	public  void getCallBackDialogFile(final String filePath){
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
			
			@Override
			public void loadedSuccess(JSONObject data) {
				LogUtil.d(TAG, "请求地址为:"+filePath);
				//加载JSON数据成功
				if(data != null){
				   // Only a non-empty object is posted; an empty {} or a failed load shows
				   // nothing.
				   if(data.length() > 0 && !"".equals(data)){
					   //发送消息  开始执行函数
						Message msg = new Message();
						msg.what = DIALOG_DATA;
						msg.obj = data;
						handler.sendMessage(msg);
				   }
				}
				
			}
			
			@Override
			public void loadedFailed(String error) {
				//加载JSON数据失败，不执行操作
				
			}
		});
		// Posting through the handler moves showDialog onto the handler's thread, whichever thread
		// calls loadedSuccess.
		ThreadPoolFactory.getThreadPool().execute(task);
	}
	
	
	
	/**
	 * This handler binds to the Looper of the thread that constructs this object, so that thread
	 * must have one.
	 */
	public Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//弹出对话框的消息类型
			case DIALOG_DATA:
				JSONObject dialog_data = (JSONObject)msg.obj;
				LogUtil.d(TAG, "获取到数据为:"+dialog_data.toString());
				showDialog(dialog_data,callBack,backData);
				break;
			}
		}
		
	};
	


	/**
	 * 弹出对话窗口
	 * @param jsonFile View的JSON对象
	 * @param callback 回调参数JSON对象
	 * @param back_data 父界面返回的参数JSON对象
	 */
	public  void showDialog(JSONObject jsonFile, JSONObject callback,
			JSONObject back_data) {
		
		try {
			
			// The flag is raised only around view creation, and the catch clears it again if
			// creation throws.
			StaticParams.CALLBACK_OPEN_FLAG = true;
			ViewGroup callback_View = (ViewGroup)new JsonToView().createViewInternal(context, jsonFile, hashMap, StaticParams.NORMAL_VIEW, false);
			StaticParams.CALLBACK_OPEN_FLAG = false;
			
			
			//设置参数
			JSONArray extraId = callback.optJSONArray("extraId");
			JSONObject excutorValue = callback.optJSONObject("excutorValue");
			// Both extraId and excutorValue must be present and non-empty. For example, extraId
			// [101,102] with excutorValue {"k":"v"} builds id_Array [101,102], which goes to
			// classfyData with callback_id_view.
			if(extraId != null && extraId.length() > 0){
				if(excutorValue != null && excutorValue.length() > 0){
					//获取需要上报参数的控件ID
					ArrayList<Integer> id_Array = new ArrayList<Integer>();
					for(int x= 0;x< extraId.length();x++){
						
						// Each element must be an Integer. A Long, a string or a null throws here;
						// the outer catch logs it and no dialog is shown.
						int y =(Integer) extraId.opt(x);
						id_Array.add(y);
					}
				    ActionData actionData = new ActionData();
				    //若上传http参数(支持多个参数上传)
					if(excutorValue != null && excutorValue.length()>0 && !"".equals(excutorValue)  ){
						actionData.classfyData(id_Array, excutorValue, StaticParams.callback_id_view);
					}
				}
			}
			
			if(callback_View != null){
				callback_View.setFocusable(true);
				callback_View.setFocusableInTouchMode(true);
				callback_View.requestFocus();
				
				
				//新建对话框
				dialog = new LanveriaViewDialog(context);
				//隐藏title标题
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				//设置背景透明
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				
				
				dialog.setDialogView(callback_View);
				dialog.setValue();
				
				// The window and the content params are both MATCH_PARENT and the window is made
				// fullscreen, so the dialog fills the screen.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				
				//设置View 的大小
				ViewGroup.LayoutParams layoutparams = 
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				
				dialog.setContentView(callback_View,layoutparams);
				LogUtil.d(TAG, "显示对话框界面");
				//将对话框放入集合
				SmallViewManager.getInstance().push(dialog);
				// The dialog and its view are both registered before show().
				IdManager.getInstance().push(callback_View, StaticParams.callback_id_view, StaticParams.SMALL_VIEW);
				//显示弹出框
				dialog.show();
			}
		} catch (Exception e) {
			StaticParams.CALLBACK_OPEN_FLAG = false;
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:"+e.toString());
		}
	}
	
	

}
