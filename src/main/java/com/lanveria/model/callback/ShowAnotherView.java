/*
 * Builds a full-screen dialog from a view description in JSON and shows it. show() stores the
 * context and the two callback objects. It then loads the JSON described by the callback's "json"
 * value, either from the app's assets or over the network through the shared thread pool. Both
 * load paths post the parsed object to the handler. The handler calls showDialog with the stored
 * callback objects; showDialog turns the JSON into a view, wraps it in a dialog, registers the
 * dialog and view with the managers, and shows it. Each instance keeps its own view map, which is
 * passed to every createViewInternal call it makes.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示另外一个View的类
 * 
 * 
 *
 */
public class ShowAnotherView {
	
	private static final String TAG = "ShowAnotherView";
	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * JsonToView的缓存的View集合
	 */
	private  HashMap<Integer,View> hashMap = new HashMap<Integer,View>();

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
	 * 		{"type":"showAnotherView",【回调类型】
		   "json":"callback_update/xxxxxx.json",【JSON View文件路径】
		   "updateId":504654646,【需要刷新的控件的ID值】
		   "params":{
				"key1":"value1",【上传参数】
			    "key2":value2
			    ...
		     }
		}
	 * 
	 */
	JSONObject backData = null;
	/**
	 * These fields are set by show() and read when the handler message arrives, because the
	 * message carries only the loaded view JSON.
	 */
	JSONObject callBack = null;
	

	public void show(Context con, JSONObject back_data,JSONObject callback){
	    context = con;
	    backData = back_data;
	    callBack = callback;
	    try {
			String json = callback.getString("json");
			// Any path that contains "http" anywhere is fetched over the network. For example,
			// "callback_update/a.json" is read from assets.
			if(json.contains("http")){//如果回调数据存在http
				getCallBackDialogFile(json);
			}else{//否则 读取本地assets目录
				getAssetFile(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, TAG+".show error:"+e.toString());
		}
	}

	
	
	/**
	 * 获取assets目录下的文件
	 * @param filePath
	 */
    public void getAssetFile(String filePath) {
	    //获取资源目录中的文件
		AssetManager am = context.getResources().getAssets();
		InputStream is=null;
		// The asset is read and parsed on the calling thread, but the result is still queued to
		// the handler. The dialog appears only when the handler's thread handles that message.
		try {
			//创建输入流
			is = am.open(filePath); 
			//将输入流转换为byte数组
			byte[] bytes = IOUtil.convertIsToByteArray(is);
			//将byte数组转换为字符串
			String data = new String(bytes);
			//将字符串转换为JSON对象
			JSONObject object = new JSONObject(data);
			if(object != null){
				//如果不为空
			    if(!"".equals(object)){
			    	//发送消息  开始执行函数
					Message msg = new Message();
					msg.what = DIALOG_DATA;
					msg.obj = object;
					handler.sendMessage(msg);
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "parse the callback json file error:"+e.toString());
		}finally{
			//关闭文件流
			try {
				// The stream is closed in finally, so it is released whether reading or parsing
				// succeeds or throws.
				if(is != null){
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "getAssetJsonFile callback error:"+e.toString());
			}
		}
	}
    
    
    
    /**
	 * 使用NetWorkJsonLoaderTask获取网络JSON文件
	 * @param filePath
	 */
	public void getCallBackDialogFile(final String filePath){
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
			
			@Override
			public void loadedSuccess(JSONObject data) {
				LogUtil.d(TAG, "请求地址为:"+filePath);
				//加载JSON数据成功
				if(data != null){
				   // Only a non-empty object is posted. An empty {} or a failed load leaves the
				   // screen unchanged.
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
		
		// The load runs on the shared pool. Posting through the handler moves showDialog onto the
		// handler's thread, whichever thread calls loadedSuccess.
		ThreadPoolFactory.getThreadPool().execute(task);
	}
	
    

	/**
	 * This handler is built with the no-argument constructor, so it binds to the Looper of the
	 * thread that constructs this object. That thread must have a Looper, or construction throws.
	 */
	public Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//弹出对话框的消息类型
			case DIALOG_DATA:
				JSONObject dialog_data = (JSONObject)msg.obj;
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
			
			// The flag is raised only while the view is being built.
			StaticParams.CALLBACK_OPEN_FLAG = true;
			ViewGroup callback_View = (ViewGroup)new JsonToView().createViewInternal(context, jsonFile, hashMap, StaticParams.NORMAL_VIEW, false);
			StaticParams.CALLBACK_OPEN_FLAG = false;
			
			//获取执行者ID
			int excutor_id = callback.optInt("excutorId");
			//获取更新界面的Id值
			int update_id = callback.optInt("updateId");
			
			// excutorId and updateId are optional: a missing one reads as 0.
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
				
				// The window, and the content view's params below, are both MATCH_PARENT, and the
				// window is made fullscreen, so the dialog fills the screen.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				
				//设置View 的大小
				ViewGroup.LayoutParams layoutparams = 
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				
				dialog.setContentView(callback_View,layoutparams);
				Log.d(TAG,"显示对话框界面");
				//将对话框放入集合
				SmallViewManager.getInstance().push(dialog);
				// The dialog and its view are both registered before show(); the view goes under
				// StaticParams.callback_id_view as a SMALL_VIEW.
				IdManager.getInstance().push(callback_View, StaticParams.callback_id_view, StaticParams.SMALL_VIEW);
				//显示弹出框
				dialog.show();
			}
		} catch (Exception e) {
			// This clears the flag in case createViewInternal threw while it was raised.
			StaticParams.CALLBACK_OPEN_FLAG = false;
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:"+e.toString());
		}
	}
	
	
}
