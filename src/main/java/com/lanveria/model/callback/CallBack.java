/*
 * Sends a callback JSON object to a handler chosen by its "type" field. The context, the parent's
 * returned data and the callback object are passed on unchanged. Each call builds a new handler
 * instance, so no state is kept between calls.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBack {

	
	private static final String TAG = "CallBack";
	
	
	/**
	 * JSON数据中的回调参数
		{
		"type":"showAnotherView",   [回调类型    showAnotherView：显示另外一个界面  
							 refreshView：刷新界面
							 showUserInfoView：展示用户信息界面]
		"excutorId":746316,   [执行者ID,用于获取执行者的value值]
		"json":"callback_update/xxxxxx.json",      [显示界面的文件路径   接口地址]
		"params":{
		    "appid":"YOUR_APP_ID"      [上传的参数值]
		},
		"updateId":       [刷新界面时用于定位要刷新控件的Id值]
		}
	 */
	public static void call(Context context,JSONObject back_data ,JSONObject callback){
		try {
			// getString throws when "type" is missing, which lands in the catch below. A type that
			// matches no case does nothing.
			String callback_type = callback.getString("type");
			switch (callback_type) {
			//显示另外一个界面
			case "showAnotherView":
				new ShowAnotherView().show(context,back_data,callback);
				break;
			
			//刷新界面
			case "refreshView":
				new RefreshView().show(context,back_data,callback);
				break;
			
			//展示用户信息界面
			case "showUserInfoView":
				new ShowUserInfoView().show(context,back_data,callback);
				break;

			//提交用户信息界面
			case "submitUserInfo":
				
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "CallBack.call() error");
		}
		
	}
	
	
	
	
}
