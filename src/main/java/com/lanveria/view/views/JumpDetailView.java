/*
 * Loads a detail page's JSON from assets or over the network, builds it into a view with
 * JsonToView and shows it in a full-screen dialog. show() picks the source from the action's file
 * name, and both paths end by posting a NEW_VIEW message to handler. View construction and display
 * therefore run on the thread that created this object. The handler resets StaticParams.id_view
 * and raises ID_VIEW_OPEN_FLAG while building; showDetailPager then pushes the dialog and the page
 * onto the manager stacks.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 类的描述信息：功能：加载详情界面的json数据并以对话框显示
 */
public class JumpDetailView {

    private static final String TAG = "JumpDetailView";
    /**
     * Used as the message code, as the isNewView mode given to JsonToView and as the IdManager
     * push argument.
     */
    private static final int NEW_VIEW = 0;
    public View detailPager = null;
    /**
     * Filled with key-to-view entries by JsonToView; as a field, it keeps its entries across calls
     * to show().
     */
    Map<Integer, View> hashMap = new HashMap<Integer, View>();
    private Context context;
    public BaseAction action;
    public LanveriaViewDialog dialog;
    
    public JumpDetailView(Context con,BaseAction action){
    	this.action=action;
    	this.context=con;
    }
    
    /**
     * An isNew of 1 selects the JSON address prefix and any other value the image prefix. A path
     * containing "http" is fetched on the thread pool; otherwise the asset is read at once. A
     * network failure or an empty response posts nothing, so no dialog appears.
     */
    public void show(){
    	 String fileName = action.json;
         LogUtil.d(TAG, "fileName:"+fileName);
         String fileNameAbs = null;
         int isNew = action.isNew;
         if (isNew == 1) {
         	fileNameAbs = StaticParams.Center_Image_Address_forJson+fileName;
         }else{
         	fileNameAbs = StaticParams.Center_Image_Address+fileName;
         }
         JSONObject detailJson = null;
         
         if (!fileNameAbs.contains("http")) {//判断是否为网络数据
         	detailJson = IOUtil.getAssetJsonFile(context, fileNameAbs);
         	// Local JSON also goes through the handler, so both sources build the view on the same
         	// thread.
         	Message message = handler.obtainMessage();
         	message.what = NEW_VIEW;
         	message.obj = detailJson;
         	handler.sendMessage(message);
         }else{
         	NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(fileNameAbs, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack(){

 				public void loadedFailed(String errorInfo){
 					
 				}
 				
 				public void loadedSuccess(JSONObject jsonData) {
 					if (jsonData == null || jsonData.length() <= 0) {
 						
 					}else{
 						LogUtil.d(TAG, " detail jsonData为:"+jsonData.toString());
 						Message message = handler.obtainMessage();
 						message.what = NEW_VIEW;
 						message.obj = jsonData;
 						handler.sendMessage(message);
 					}
 				}
 			});
 			// The task runs on a pool thread; its callback only posts a message, which moves the
 			// view work back to the handler's thread.
 			ThreadPoolFactory.getThreadPool().execute(task);
         }
         
    }
    
	/**
	 * Created without a Looper argument, so it delivers messages on the Looper of the thread that
	 * constructs this object, which must have one.
	 */
	public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_VIEW:
                	// Reached when the asset read returned null.
                	if (msg.obj == null || "".equals(msg.obj)) {
                        LogUtil.d(TAG,"详情页的数据为空");
                        return;
                    }else{
                    	// Cleared before building so that it collects only this page's ids, which
                    	// showDetailPager later pushes together with the page.
                    	StaticParams.id_view.clear();//id置空
                    	
                        try {
                        	/**
                        	 * 标志位，创建界面期间打开
                        	 */
                			StaticParams.ID_VIEW_OPEN_FLAG = true;
                        	detailPager = new JsonToView().createViewInternal(context, (JSONObject)msg.obj, hashMap,NEW_VIEW,false);
                        	StaticParams.ID_VIEW_OPEN_FLAG = false;
                        } catch (Exception e) {
                            // Lowered here too, so a failed build does not leave the flag raised.
                            StaticParams.ID_VIEW_OPEN_FLAG = false;
                            detailPager = null;
                            e.printStackTrace();
                            LogUtil.d(TAG,"JumpDetailView JsonToView().createViewInternal() error");
                        }
                        if (detailPager != null) {
                            showDetailPager(detailPager);
                        }else{
                            LogUtil.d(TAG,"详情页面为空");
                        }
					}
                	break;
                default:
                    break;
            }
        }
    };
    
    /**
     * @description:方法的描述信息：将详情界面显示出来。
     */
	private void showDetailPager(View pager) {
        if (pager == null || "".equals(pager)) {
            LogUtil.d(TAG,"详情页面对象为空");
            return;
        }
        
        dialog = new LanveriaViewDialog(context);
        // A window feature must be requested before content is added, so this call comes before
        // addContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//透明背景
        dialog.setDialogView(pager);
        dialog.setValue();
        // Together with the transparent background above, these lines make the dialog cover the
        // whole screen.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        		android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.addContentView(pager, params);
        LogUtil.d(TAG,"显示对话框界面");
        dialog.show();
        // Pushed only after show(), so the dialog stack and the id stack gain an entry only when a
        // page is actually displayed.
        BigViewManager.getInstance().push(dialog);
        IdManager.getInstance().push(pager, StaticParams.id_view, NEW_VIEW);//加入堆栈
        StaticParams.isShow_NativeDetailView = true;
    }
}
