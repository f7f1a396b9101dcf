/*
 * Builds a full-screen dialog that hosts a WebView for an action's detail page, and routes later
 * commands to that page through a Handler. show() creates and configures the WebView: it sets the
 * layer type by reflection, applies an optional proxy, exposes a JavaScript bridge named "client",
 * holds back network images, and handles downloads and SSL errors. It then places the WebView in a
 * LanveriaViewDialog, either alone, over a fading black layer, or inside a RelativeLayout that
 * also gets a back button. That button is reused from StaticParams.back_button, or built from
 * page_button.json and delivered as a NEW_VIEW message. goBack, close, loadurl and refresh only
 * post messages, so show() must already have set helpWebView and rela when the handler runs.
 */
package com.lanveria.view.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") 
/**
 * @category 以WebView形式展示活动的web详情页
 */
public class JumpWebView {
	/**
	 * True while setBlockNetworkImage(true) is in force, so onProgressChanged lifts the block
	 * once, on the first progress of 100.
	 */
	private boolean blockLoadingNetworkImage = true;//设置是否加载网络图片
	public static final String TAG = "JumpWebView";
	private Context context = null;
	private Button webButton; 
	/**
	 * -1 keeps this code apart from the other message codes, 0 to 3, in the same switch.
	 */
	private static final int NEW_VIEW = -1;
	public BaseAction action;
	public  LanveriaViewDialog dialog;
	private static final int HUODONG_GOBACK = 1;
	private static final int HUODONG_CLOSE = 2;
	private static final int HUODONG_CALL_JS = 3;//调用js函数
	public final int HUODONG_WEBVIEW_REFRESH = 0;
	public View buttonView = null;//活动页面,拿到的button文件转成后的View
	/**
	 * Start of the current timing window; onProgressChanged resets it to 0 at 100 percent, and a
	 * value of 0 tells it to start a new window on the next partial progress.
	 */
	private Long webview_loading_time;
	/**
	 * Passed to JsonToView.createViewInternal when the back button view is built from JSON.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();
	public RelativeLayout rela;
	private WebView helpWebView = null;
	/**
	 * Reference URL for isSameSite in shouldOverrideUrlLoading and onConsoleMessage; it is set
	 * before the first loadUrl so the first navigation already has it.
	 */
	private String pageUrl;//活动页面的地址:其它网站的链接在外部打开
	public WebView getHelpWebView() {
		return helpWebView;
	}
	//构造函数--从外界传递过来的上下文直接初始化
	public JumpWebView(Context con, BaseAction action){
		this.action = action;
		context = con;
	}
	//点击显示按钮进入活动详情页
	@TargetApi(11)
	public void show() {
		webview_loading_time = System.currentTimeMillis();//webView的加载时间
		helpWebView = new WebView(this.context);
		try {
			// setLayerType(int, Paint) is looked up by reflection and called with 1, which is
			// View.LAYER_TYPE_SOFTWARE; if the method is missing, the exception is caught and
			// show() carries on.
			Method method = helpWebView.getClass().getMethod("setLayerType",new Class[] { int.class, Paint.class });
			if (method != null) {
				method.invoke(helpWebView, new Object[] { 1, null });
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
		/**
		 * webview加载代理
		 */
		if(StaticParams.isNeedWebViewProxy&&StaticParams.service_cut==0 ){
			WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort, StaticParams.webview_applicationName);
		}
		String url = StaticParams.checkFrameUrl(action);//拿到页面
		pageUrl = url;
			LogUtil.d(TAG, "webview加载的页面的地址:"+url.toString());
			helpWebView.loadUrl(url);
			// start is only used at the end of show() to log how long the setup took.
			long start = System.currentTimeMillis();
			LogUtil.d(TAG, "开始加载的时间:"+start);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();//设置属性
		//设置WebView是否使用预览模式加载界面
		webSettings.setLoadWithOverviewMode(true);
		//设置WebView是否使用预览模式//触摸放大缩小
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		//web端使用js回调Android的方法,传参数给Android客户端。
		Client client = new Client((Activity) context) ;
		// Pages reach this object as window.client.
		helpWebView.addJavascriptInterface(client, "client");
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);// 取消滚动条
		helpWebView.setVerticalScrollBarEnabled(false);
		//webview优先加载文本
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until onProgressChanged first sees 100, so text renders first.
		helpWebView.getSettings().setBlockNetworkImage(true);//默认不加载图片
		blockLoadingNetworkImage = true;
		webSettings.setDefaultTextEncodingName("utf-8");

		// Any download the page starts goes to an external ACTION_VIEW handler instead of being
		// fetched here.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		
		helpWebView.setWebViewClient(
				new WebViewClient()
				{
					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						LogUtil.d(TAG, "start地址为:"+url);
						super.onPageStarted(view, url, favicon);
					}

					//证书出错时由用户选择是否继续
					@Override
				    public void onReceivedSslError(WebView view,
				            final SslErrorHandler handler, final SslError error) {

				        // The message depends on the primary error; for example SSL_EXPIRED gives
				        // "The certificate has expired. Do you want to continue anyway?". Each
				        // button resolves the handler once, with proceed or cancel.
				        AlertDialog.Builder builder = new AlertDialog.Builder(JumpWebView.this.context);

				        String message = "SSL Certificate error.";
				        switch (error.getPrimaryError()) {
				            case SslError.SSL_UNTRUSTED:
				                message = "The certificate authority is not trusted.";
				                break;
				            case SslError.SSL_EXPIRED:
				                message = "The certificate has expired.";
				                break;
				            case SslError.SSL_IDMISMATCH:
				                message = "The certificate Hostname mismatch.";
				                break;
				            case SslError.SSL_NOTYETVALID:
				                message = "The certificate is not yet valid.";
				                break;
							case SslError.SSL_DATE_INVALID:
				                message = "The date of the certificate is invalid";
				                break;
				            default:
				                message =  "A generic error occurred";
				                break;
				        }
				        message += " Do you want to continue anyway?";

				        builder.setTitle("SSL Certificate Error");
				        builder.setMessage(message);
				        builder.setPositiveButton("continue", new DialogInterface.OnClickListener()
				        {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                handler.proceed();
				            }
				        });
				        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
				        {
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                handler.cancel();
				            }
				        });
				        final AlertDialog dialog = builder.create();
				        dialog.show();
				    }

					@Override
					public void onFormResubmission(WebView view,
							Message dontResend, Message resend) {
						LogUtil.i("resend", "是goBack触发的");
						// Sending resend posts the form data again without asking the user.
						resend.sendToTarget();
					}

					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！");
						// On a load error, the page body is replaced by a centred paragraph
						// holding webview_network_error_text; for one appid value, the text is
						// drawn in white.
						String data = StaticParams.webview_network_error_text;
						if(StaticParams.appid.equals("1001")){
							//展示白色文字
							view.loadUrl("javascript:document.body.innerHTML=" +"\""+"<p style='position:absolute;color:#fff;top:50%;left:50%;" +
									"-webkit-transform:translate(-50%,-50%);" +
									"transform:translate(-50%,-50%);'>"+data+"</p>"+"\"");
						}else{
							view.loadUrl("javascript:document.body.innerHTML=" +"\""+"<p style='position:absolute;top:50%;left:50%;" +
									"-webkit-transform:translate(-50%,-50%);" +
									"transform:translate(-50%,-50%);'>"+data+"</p>"+"\"");
						}
					}

					// Same-site URLs load again in this WebView, and other sites go to an external
					// ACTION_VIEW. Both branches return true, so the WebView never handles the
					// navigation itself.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						LogUtil.d(TAG, "是否需要重新加载url");
						if (!isSameSite(url, pageUrl)) {
							// another site opens outside the SDK, away from the client bridge
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						LogUtil.d(TAG, "重新加载url:"+url);
						view.loadUrl(url);//load by self
						return true;
					}
					
					public void onPageFinished(WebView view, java.lang.String url) {
						LogUtil.d(TAG, "onPageFinished------------");
						// This global flag is set on every page finish and is never cleared in
						// this class.
						StaticParams.webview_load_finished = true;
						//finish load
						LogUtil.d(TAG, "完成加载页面");
						super.onPageFinished(view, url);
					};
				}
		);

		helpWebView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d(TAG, "控制台:" + message);
				// Only non-empty messages that contain "clientSdk" and come from a same-site
				// source are parsed. For {"clientSdk":{...}}, the inner object's string goes to
				// Client.goTo, built on StaticParams._context and not on this context.
				if(message!=null&&!"".equals(message)&&message.contains("clientSdk")&&isSameSite(sourceID, pageUrl)){
					try {
						JSONObject obj = new JSONObject(message);
						JSONObject temp_obj = obj.getJSONObject("clientSdk");
						Client client = new Client((Activity)StaticParams._context) ;
						client.goTo(temp_obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "webview consoleMessage goto error:"+e.toString());
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override 
			public void onProgressChanged(WebView view, int newProgress) { 
				LogUtil.d(TAG, "onProgressChanged:"+newProgress);
				// A value of 0 means the previous load reached 100, so timing restarts from now.
				if (webview_loading_time==0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis(); 
				}
				// At 100, the image block is lifted once and the method returns early, so super is
				// not called for this update.
				if (newProgress >= 100) {
					
					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = 0l; // 用来判断页面是否超时
					//加载完成后再加载网络图片
					if(blockLoadingNetworkImage){
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
					return;
				} else {

					LogUtil.d(TAG, "加载时间为:"+(System.currentTimeMillis() - webview_loading_time));
					// Example: with Timeout 10000 and 12000 ms passed, a toast shows and the
					// window restarts, so a further toast needs another full Timeout.
					if (System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
				}
				super.onProgressChanged(view, newProgress); 
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt");
				// Every JavaScript prompt is cancelled, and returning true stops the default
				// prompt dialog.
				result.cancel();
				return true;
			}

		});
		LogUtil.d(TAG,"将网页控件添加到容器中");
		//网页的弹出框
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		//非SDK跳转
		if (!StaticParams.huodong_isSDK_back){
			if(StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")){
				//以下为去掉半透明背景,加上黑色背景
				//1,新建一个RelativeLayout
				rela = new RelativeLayout(context);
				//2,设置空父容器
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				//3,设置子黑色背景
				ImageView blackBlank = new ImageView(context);
				// The black view fills the layout and is added before the WebView, so it sits
				// behind it.
				blackBlank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				blackBlank.setBackgroundColor(Color.BLACK);//背景颜色,黑色
				rela.addView(blackBlank);
				rela.addView(helpWebView, layoutparams);//add webview
				dialog.addContentView(rela, params);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				//黑色背景渐显
				AlphaAnimation am = new AlphaAnimation(0.0F, 0.4F);
				// The animation runs from 0 to 0.4 alpha over 550 ms, and setFillAfter keeps the
				// layer at 0.4 afterwards.
				am.setDuration(550L);//动画时间
				am.setFillAfter(true);
				blackBlank.startAnimation(am);
			}else{
				helpWebView.setFocusable(true);
				helpWebView.requestFocus();
				dialog.setContentView(helpWebView, layoutparams);//add webview
				dialog.show();//放在子控件之后，确保了子控件在上层
			}
		}else{
			
			//先添加网页控件,后添加返回按钮
			rela = new RelativeLayout(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rela.setLayoutParams(params);
			rela.addView(helpWebView, layoutparams);//add webview
			dialog.addContentView(rela, layoutparams);
			rela.setFocusable(true);
			rela.requestFocus();
			dialog.show();//放在子控件之后，确保了子控件在上层
			
			// One cached button is shared by every page. It is first detached from its old parent,
			// because a View with a parent cannot be added again.
			if(StaticParams.back_button!=null) {
				//重新拿到缓存的按钮
				webButton = (Button)StaticParams.back_button;
				LogUtil.d(TAG,"重新利用buttonJson文件");
				if (rela != null && webButton != null) {
					if (webButton.getParent() != null) {//每个页面共用这一个按钮,先从之前的页面上移除
						((ViewGroup) webButton.getParent()).removeView(webButton);
					}
					rela.addView(webButton);//添加按钮
				}
			}else{
				LogUtil.d(TAG,"没有buttonJson文件,重新访问网络获取");
				// fileName is only logged; the button URL is built from Button_Address.
				String fileName = action.json;
				LogUtil.d(TAG, "fileName为:"+fileName);
				
				String buttonUrl = StaticParams.Button_Address+"page_button.json";
				LogUtil.d(TAG, "button地址为:"+buttonUrl);
				JSONObject object = null;
				// A URL without "http" is read as an asset path, synchronously.
				if (!buttonUrl.contains("http")) {
					// 获取文件根目录下的json 文件
					object = IOUtil.getAssetJsonFile(context, buttonUrl);
					// The asset result also goes through the handler, so both sources share the
					// NEW_VIEW path; a null object there only logs an empty-data message.
					Message message = handler.obtainMessage();
					message.what = NEW_VIEW;
					message.obj = object;
					handler.sendMessage(message);
				} else {
					NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(buttonUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
						
						@Override
						//数据加载成功后,拿到详情页数据,构成一个json文件
						public void loadedSuccess(JSONObject jsonData) {
							// Null or empty JSON is dropped with no message, so no button is
							// added.
							if(jsonData!=null&&jsonData.length()>0){
								LogUtil.d(TAG, " detail jsonData为:"+jsonData.toString());
								Message message = handler.obtainMessage();
								message.what = NEW_VIEW;
								message.obj = jsonData;
								handler.sendMessage(message);
							}
						}
	
						@Override
						public void loadedFailed(String msg) {
							LogUtil.d(TAG, msg);
							// On failure, ITEM_HAS_CLICKED is cleared and no button appears.
							StaticParams.ITEM_HAS_CLICKED = false;
						}
					});
					//执行任务
					ThreadPoolFactory.getThreadPool().execute(task);
				}
			}
		}
		long end = System.currentTimeMillis();
		LogUtil.d(TAG, "开始显示的时间:"+end);
		LogUtil.d(TAG, "差值:"+(end-start)+"ms");
		// The dialog is pushed onto the BigViewManager stack, whose top entry HUODONG_CLOSE
		// dismisses.
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebDetailWindow = true;
		StaticParams.showing_WebDetailView.add(JumpWebView.this);
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs JumpWebView, so every
	 * message below runs on that thread.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HUODONG_WEBVIEW_REFRESH:
				try{
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HUODONG_GOBACK:
				// Each step back also clears the WebView cache first; if there is no history,
				// nothing happens.
				if (helpWebView.canGoBack()) {
					helpWebView.clearCache(true);
					helpWebView.goBack();
				}
				break;
			case HUODONG_CLOSE:
				//把button按钮移除节点
				if (webButton !=null) {
					// rela is only set on the two layouts that build a RelativeLayout; webButton
					// is only set on the cached-button path, where rela is also set.
					rela.removeView(webButton);
				}
				//把最上层的view当前活动的详情页关闭
					if(BigViewManager.getInstance().getTop() != null){
						BigViewManager.getInstance().getTop().dismissView();
					}
				break;
			case HUODONG_CALL_JS:
				//判断是否需要设置代理
				if(StaticParams.isNeedWebViewProxy &&StaticParams.service_cut==0){
					WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort, StaticParams.webview_applicationName);
				}
				// msg.obj is the "javascript:..." string that loadurl built.
				helpWebView.loadUrl(msg.obj.toString());
				break;
			case NEW_VIEW:
				if(msg.obj==null||"".equals(msg.obj)){
					LogUtil.d(TAG, "详情页的数据为空");
				}else{
					LogUtil.d(TAG, "jumpToWeb数据加载成功,开始解析json文件");
					// id_view is cleared and act_id is recorded before parsing. ID_VIEW_OPEN_FLAG
					// is true only while createViewInternal runs, and is reset on both success and
					// exception.
					StaticParams.id_view.clear();
					//对详情页的json文件进行解析
					StaticParams.jump_to_web_act_id = action.act_id;
					try{
						//表示正在打开详情页
						StaticParams.ID_VIEW_OPEN_FLAG = true;
						JsonToView json_to_view = new JsonToView();
						buttonView = json_to_view.createViewInternal(context, (JSONObject)msg.obj, hashMap, StaticParams.NORMAL_VIEW,false);
						StaticParams.ID_VIEW_OPEN_FLAG = false;
					}catch (Exception e) {
						StaticParams.ID_VIEW_OPEN_FLAG = false;
						e.printStackTrace();
						LogUtil.d(TAG, "jumpToWeb JsonToView().createViewInternal error");
					}
					if(buttonView!=null){
						LogUtil.d(TAG, "返回按钮不为空");
						// Without rela, the parsed button is kept in buttonView but not shown.
						if(rela != null){
							rela.addView(buttonView);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	
	//网页回退
	public void goBack() {
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	//点击按钮关闭活动详情页
	public void close() {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		// arg1 is not read by the HUODONG_CLOSE branch.
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	
	//解析url中的跳转参数
	private void startGame(String url){
		// Example: "a?jump=3&jump_param=x" gives tempStr "3", cut at the first & after "jump=",
		// and jsParams "x", running to the end of the URL. A match at index 0 is treated as
		// absent.
		int tempInt =url.indexOf("jump=");								
		int paramInt =url.indexOf("jump_param=");
		String tempStr = "";
		String jsParams = "";
		if(tempInt>0){
			if(url.indexOf("&")>0){
				tempStr = url.substring(tempInt+5,url.indexOf("&",tempInt)>0?url.indexOf("&",tempInt):url.length());
			}else{
				tempStr = url.substring(tempInt+5, url.length());
			}
		}
		if(paramInt>0){
			jsParams = url.substring(paramInt+11, url.length());
		}
		TreeMap<String, Object> params =new TreeMap<String, Object>();
		params.put("jump",tempStr);	//跳转
		params.put("jump_param",jsParams);	//參数
			}
	
	
	/**
	 * Whether url has the scheme and host of siteUrl: only that site's pages load in the SDK's web
	 * pages and reach the client bridge.
	 */
	public static boolean isSameSite(String url, String siteUrl) {
		// A null on either side counts as a different site.
		if (url == null || siteUrl == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri site = Uri.parse(siteUrl);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(site.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(site.getScheme());
	}

	public void loadurl(String method, String url) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		// Example: loadurl("cb", "x") produces "javascript:cb('x')".
		msg.obj = "javascript:" + method + "('" + url + "')";
		handler.sendMessage(msg);
	}

	/**
	 * 下载监听
	 *
	 */
	private class WebViewDownLoadListener implements DownloadListener{

	    @Override
	    public void onDownloadStart(String url, String userAgent, String contentDisposition,
	                                String mimetype, long contentLength) {
	            Uri uri = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	            // The URL goes to whichever app handles ACTION_VIEW for it.
	            context.startActivity(intent);
	    }

	}

	public void refresh(){
		// The Handler binds to the calling thread's Looper, so refresh must be called on a thread
		// that has one; the runnable then forwards the refresh to the main handler.
		final Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(msg);				
			}
		});
	}
}
