/*
 * Builds and shows a full-screen modal dialog that holds either a poster image or a WebView for a
 * promotional activity page, sized from the screen dimensions in StaticParams. All construction
 * happens in show(): it configures the WebView, computes the box size, wraps the content with a
 * cancel button (framed or frameless), then registers the dialog in BigViewManager and
 * StaticParams. The WebView's clients route special URLs, console messages and D-pad keys. goBack,
 * close, loadurl and refresh post messages to the shared handler, which acts on helpWebView and
 * dialog, so show() must have run first.
 */
package com.lanveria.view.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The public fields dialog and helpWebView stay null until show() assigns them; any caller reading
 * them, or posting to handler, depends on show() having reached that point.
 */
public class JumpRelatedView {
	private static final String TAG="JumpRelatedView";
	public LanveriaViewDialog dialog;
	public Activity context;
	/**
	 * Holds the base-1280 width from the second constructor (0 from the first), then show()
	 * overwrites it with the pixel size scaled to the actual screen width.
	 */
	private int buttonSideLength;//按钮边长
	public int size;
	/**
	 * relatedWidth is in units of a 1280-wide screen and relatedHeight in units of a 720-high one;
	 * both are read only when _size is negative.
	 */
	public int relatedWidth;
	public int  relatedHeight;
	public WebView helpWebView;
	private FrameLayout fullscreen;
	private RelativeLayout relative;
	private RelativeLayout top_relative;
	private RelativeLayout _huodongLayout;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Becomes true only after the poster finishes loading, so a tap on the poster before that does
	 * nothing.
	 */
	private boolean isShowPoster=false;//是否需要显示广告图
	/**
	 * Start of the current loading window. onProgressChanged sets it to 0 at full progress,
	 * restarts it on the next partial progress, and restarts it after each slow-network toast, so
	 * the toast repeats at most once per Timeout.
	 */
	private Long webview_loading_time;//网页开始加载的时间
	private boolean haveFrame;
	/**
	 * Message codes handled by handler's switch below.
	 */
	private static final int HUODONG_WEBVIEW_REFRESH = 0;// 刷新活动
	private static final int HUODONG_GOBACK = 1;// 后退键
	private static final int HUODONG_CLOSE = 2;// 退出活动
	private static final int HUODONG_CALL_JS = 3;// 调用js方法
	/**
	 * Tracks whether network images are still blocked, so the block is lifted only once, at the
	 * first full progress.
	 */
	private boolean blockLoadingNetworkImage = true;
	/**
	 * Preset selector: 0, 1 or 2, with other non-negative values treated like 1. It keeps -1 when
	 * the second constructor is used, which sends show() down the explicit-size path.
	 */
	private int _size=-1;//外部接口size
	/**
	 * These defaults are copied from StaticParams when the object is created, so later changes to
	 * StaticParams do not affect an existing instance.
	 */
	private int default_buttonSideLength=StaticParams.set_related_buttonSideLength;
	private float default_framePadding_data=StaticParams.set_related_framePadding_data;
	private float default_cancelButton_data=StaticParams.set_related_cancelButton_data;
	private String default_backgroundColor=StaticParams.set_related_bgColor;
	/**
	 * Preset-size constructor; buttonSideLength stays 0, so show() falls back to
	 * default_buttonSideLength.
	 */
	public JumpRelatedView(Activity activity,int lanveria_size,boolean haveFrame) {
		_size=lanveria_size;
		context=activity;
		this.haveFrame=haveFrame;
	}
	/**
	 * Explicit-size constructor; _size stays -1, so show() scales width by screen_width/1280 and
	 * height by screen_height/720.
	 */
	public JumpRelatedView(Activity activity,int width,int height,int buttonWidth,boolean haveFrame) {
		this.context=activity;
		this.relatedWidth=width;
		this.relatedHeight=height;
		this.buttonSideLength=buttonWidth;
		this.haveFrame=haveFrame;
	}
	public void show(){
		webview_loading_time=System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new WebView(context);
		asyncImageLoader=new AsyncImageLoader();
		 try {
             // setLayerType is looked up by reflection and the view is switched to a software
             // layer; any reflection failure is only printed, and show() carries on.
             Method method = helpWebView.getClass().getMethod("setLayerType", int.class,Paint.class);
             if(method != null){
                 method.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE,null);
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
		// The proxy is applied only when isNeedWebViewProxy is set and service_cut is 0.
		if (		StaticParams.isNeedWebViewProxy
				&& StaticParams.service_cut == 0
			) {
			WebViewProxy.setWebViewProxy(helpWebView,StaticParams.webview_proxyHost,
				StaticParams.webview_proxyPort,StaticParams.webview_applicationName);
		}
		// The page URL is loaded only when both related_webview_url and related_act are non-blank
		// and no poster is configured. With a poster, this WebView is not loaded here and the
		// poster ImageView is added to the layout instead.
		if(		StaticParams.related_webview_url!=null
				&&!StaticParams.related_webview_url.trim().equalsIgnoreCase("")
				&&StaticParams.related_act!=null
				&&!StaticParams.related_act.trim().equalsIgnoreCase("")
			){
			// The API URL and serialized parameters are appended, then "#act/" and the activity id
			// go into the fragment.
			String url=StaticParams.related_webview_url
					+StaticParams.APIUrl
					+StaticParams.serializeUrl+"#act/"
					+StaticParams.related_act;
			if(		StaticParams.abs_act_poster==null
					||StaticParams.abs_act_poster.trim().equalsIgnoreCase("")){
				LogUtil.d(TAG, "没有广告图,直接加载web");
				helpWebView.loadUrl(url);
				LogUtil.d(TAG, "强推加载的活动地址:"+url);
			}
		}
		// These lines run after loadUrl was issued: the cache is cleared and history dropped, then
		// the mode is switched to prefer cached content for later loads.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView(); 
        helpWebView.clearHistory();
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings settings = helpWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);	
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		
		 helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		 // Network images stay blocked until onProgressChanged sees progress 100 and lifts the
		 // block.
		 helpWebView.getSettings().setBlockNetworkImage(true); 
		blockLoadingNetworkImage = true; 
		
		// This call replaces the SCROLLBARS_OUTSIDE_OVERLAY style set above.
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		settings.setDefaultTextEncodingName("utf-8");

		helpWebView.requestFocus();
		// Download links are not fetched in the WebView; WebViewDownLoadListener hands them to an
		// ACTION_VIEW intent.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());

		helpWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("huodong", url);
				// URLs with this prefix close the dialog through handler and are parsed by
				// startGame. Any other URL is loaded in the same WebView, and returning true keeps
				// the system from opening it elsewhere.
				if(url.startsWith("lanveria-Client-api:"))
				{	
					close();
					startGame(url);
					return true;
				}
				else{
		        view.loadUrl(url);
		        return true;
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Clearing history at each finished load leaves only the current page, so
				// canGoBack() is false afterwards and the back key dismisses the dialog instead of
				// navigating.
				helpWebView.clearHistory();
				super.onPageFinished(view, url);
			}
		});
		
		helpWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				try {
					// Only console messages that contain "clientSdk" and come from a page on the
					// same site as related_webview_url are handled. The message is parsed as JSON,
					// and its clientSdk object is passed as a string to Client.goTo; any parse or
					// lookup error is caught and printed.
					if (message!=null&&!"".equals(message)&&message.contains("clientSdk")
							&&isRelatedPage(helpWebView.getUrl())) {
						JSONObject obj=new JSONObject(message);
						JSONObject temp_obj=obj.getJSONObject("clientSdk");
						// A null context is only logged; Client is still constructed with it.
						if(context==null){
							LogUtil.d(TAG, "StaticParams_context为空");
						}
						new Client(context).goTo(temp_obj.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example with Timeout 10000: loading starts at t=0 and progress 40 arrives at
				// t=12000, which is over the limit, so a toast shows and the window restarts at
				// 12000. At progress 100 the timer resets to 0, images are unblocked, and the
				// method returns before calling super.
				if(webview_loading_time==0&&newProgress!=100){
					webview_loading_time=System.currentTimeMillis();
				}
				if(newProgress==100){
					webview_loading_time=0L;
					if (blockLoadingNetworkImage) { 
						helpWebView.getSettings().setBlockNetworkImage(false); 
						blockLoadingNetworkImage = false; 
					} 
					return;
				} else {
					if(System.currentTimeMillis()-webview_loading_time>StaticParams.Timeout){
						webview_loading_time=System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// JavaScript prompt() calls are cancelled, and returning true means the WebView
				// shows no prompt UI of its own.
				result.cancel();
				return true;
			}
		});
		
		helpWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Only key-down events are handled; key-up and any unmatched key return false and
				// pass through.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
				    if (keyCode == KeyEvent.KEYCODE_BACK&& helpWebView.canGoBack()) {
				    	helpWebView.clearCache(true);
				    	helpWebView.goBack();
						return true;
					}
				    if (keyCode == KeyEvent.KEYCODE_BACK&& !helpWebView.canGoBack()) {
						LogUtil.d(TAG, "强推点击返回键");
						dialog.dismissView();
				    	return true;
					}else if(StaticParams.appid.equalsIgnoreCase("9802")){
						if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
							loadurl("left","");
							return true;
						}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
							loadurl("right","");
							return true;
						}else if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
							loadurl("up","");
							return true;
						}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
							loadurl("down","");
							return true;
						}else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER||keyCode==KeyEvent.KEYCODE_ENTER){
							loadurl("ascertain","");
							return true;
						}
					}
				}
				return false;
			}
		});
		
		_huodongLayout.setFocusableInTouchMode(true);
		int width=0;
		int height=0;
		
		// Multiplying before dividing keeps the ratio from truncating to 0 in integer math.
		// Example with screen_width 1920 and _size 1: 846*1920/1280 = 1269 wide, and
		// (int)(1269*0.615f) gives about 780 high.
		if(_size>=0){
			int middleSize=0;
			if(_size==2){
				middleSize=1009*StaticParams.screen_width/1280;
			}else if(_size==1){
				middleSize=846*StaticParams.screen_width/1280;
			}else if(_size==0){
				middleSize=683*StaticParams.screen_width/1280;
			}else{
				middleSize=846*StaticParams.screen_width/1280;
			}
			width=middleSize;
			height=(int)(middleSize*0.615f);
			LogUtil.d(TAG, "选中强推大小类型:"+_size+"当前屏幕为:"+StaticParams.screen_width+"-"+StaticParams.screen_height+"  强推宽高为:"+width+"-"+height);
		}else{
			// Example on a 1920x1080 screen: 800x500 becomes 800*1920/1280 = 1200 by 500*1080/720
			// = 750. If either value is 0 or less, show() returns here and no dialog is created,
			// so dialog stays null.
			if(relatedWidth>0&&relatedHeight>0){
				width=this.relatedWidth*StaticParams.screen_width/1280;
				height=this.relatedHeight*StaticParams.screen_height/720;
			}else{
				LogUtil.d(TAG, "参数设置错误,有强推数据,但因参数设置错误不进行强推");
				return;
			}
		}
		
		// The button is scaled by screen width only, so it stays square. Example: 60 on a
		// 1920-wide screen gives 90.
		if(this.buttonSideLength>0)
			this.buttonSideLength=buttonSideLength*StaticParams.screen_width/1280;
		else
			this.buttonSideLength=default_buttonSideLength*StaticParams.screen_width/1280;
		LogUtil.d(TAG, "计算得到的按钮边长为:"+this.buttonSideLength);
		Button cancel = new Button(context);
		
		RelativeLayout.LayoutParams button_params = null;
		button_params = new RelativeLayout.LayoutParams(this.buttonSideLength,this.buttonSideLength);
		cancel.setLayoutParams(button_params);
		// A drawable cached under "cancelbutton" in bitmap_hash is preferred; otherwise
		// AssetToView supplies one.
		cancel.setBackgroundDrawable(StaticParams.bitmap_hash.containsKey("cancelbutton")?StaticParams.bitmap_hash.get("cancelbutton"):new AssetToView(context).getCancelButton());
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismissView();
			}
		});
		LogUtil.d(TAG, "设置背景颜色为:"+default_backgroundColor);
		// An unparseable colour string is caught and printed, and the layout keeps its default
		// background.
		if(default_backgroundColor!=null){
			try {
				_huodongLayout.setBackgroundColor(Color.parseColor(default_backgroundColor));
			} catch (Exception e) {
				e.printStackTrace();
			}			
			LogUtil.d(TAG, "设置背景颜色为:"+default_backgroundColor);
		}
		// Frameless layout: the content is pushed down by
		// buttonSideLength*default_cancelButton_data so the top-right cancel button overlaps its
		// corner. The outer box is content plus that offset in both directions, centred on screen.
		// Example: 1269x780 content, button 90, factor 0.5 gives offset 45, a 1314x825 box, and on
		// 1920x1080 margins of (1920-1314)/2=303 left and (1080-825)/2=127 top.
		if(!haveFrame){
			LogUtil.d(TAG, "选择不带背景框的强推");
			RelativeLayout.LayoutParams huodongLayout_params = new RelativeLayout.LayoutParams(width,height);
			huodongLayout_params.setMargins(0, (int)(this.buttonSideLength*default_cancelButton_data), 0, 0);
			_huodongLayout.setLayoutParams(huodongLayout_params);
			RelativeLayout.LayoutParams helpWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			helpWebView.setLayoutParams(helpWebViewParams);
			final ImageView imageView=new ImageView(context);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:"+StaticParams.abs_act_poster);
			// With a poster URL, the ImageView replaces the WebView. On load failure the dialog is
			// dismissed; the null check is needed because dialog is assigned only near the end of
			// show().
			if(	StaticParams.abs_act_poster!=null
					&&!StaticParams.abs_act_poster.trim().equalsIgnoreCase("")){
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster, true, new AsyncImageLoader.LoadImageCallback() {
					
					@Override
					public void imageLoadedSuccess(Drawable imageDrawable, String imageUrl) {
						isShowPoster=true;
						LogUtil.d(TAG, "强推广告图加载成功");
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageDrawable(imageDrawable);
					}
					
					@Override
					public void imageLoadedFailed() {
						isShowPoster=false;
						LogUtil.d(TAG, "强推带广告图,但加载失败");
						imageView.setBackgroundColor(Color.WHITE);
						if(dialog!=null){
							dialog.dismissView();
						}
					}
				});
				// isShowPoster is cleared before dismissing, so a second tap does nothing; the
				// activity centre is then opened through LanveriaAPI.display.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isShowPoster){
							isShowPoster=false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView,imageViewParams);
			}else{
				_huodongLayout.addView(helpWebView);
			}
			
			LogUtil.d(TAG, "_huodongLayout的宽高:"+width+"-"+height+",距离左边:"+0+",距离上边:"+(int)(this.buttonSideLength*default_cancelButton_data));
			
			button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			cancel.setLayoutParams(button_params);
			
			int relative_width=width+(int)(this.default_cancelButton_data*this.buttonSideLength);
			int relative_height=height+(int)(this.default_cancelButton_data*buttonSideLength);
			android.widget.FrameLayout.LayoutParams relative_params = new FrameLayout.LayoutParams(relative_width,relative_height);
			relative_params.setMargins((StaticParams.screen_width-relative_width)/2,(StaticParams.screen_height-relative_height)/2,0, 0);
			relative = new RelativeLayout(context);
			relative.setVisibility(View.VISIBLE);
			relative.setLayoutParams(relative_params);
			relative.addView(_huodongLayout);
			relative.addView(cancel);
			LogUtil.d(TAG,"relative的宽高:"+(width+(int)(this.default_cancelButton_data*this.buttonSideLength))+"-"+(height+(int)(this.default_cancelButton_data*buttonSideLength))+",距离左边:"+(StaticParams.screen_width-width)/2+",距离上边:"+height+0*buttonSideLength);
		}else{
			// Framed layout: _huodongLayout sits inside sub_relative, which carries the frame
			// drawable, is padded by framePadding on every side, is sized width+framePadding by
			// height+framePadding, and is pushed down by the same button offset as the frameless
			// case.
			LogUtil.d(TAG, "选择带背景框的强推");
			RelativeLayout.LayoutParams huodongLayout_params = new RelativeLayout.LayoutParams(width,height);
			_huodongLayout.setLayoutParams(huodongLayout_params);

			RelativeLayout.LayoutParams helpWebViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			helpWebView.setLayoutParams(helpWebViewParams);
				
			final ImageView imageView=new ImageView(context);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:"+StaticParams.abs_act_poster);
			if(	StaticParams.abs_act_poster!=null
					&&!StaticParams.abs_act_poster.trim().equalsIgnoreCase("")){
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster, true, new AsyncImageLoader.LoadImageCallback() {
					
					@Override
					public void imageLoadedSuccess(Drawable imageDrawable, String imageUrl) {
						isShowPoster=true;
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageDrawable(imageDrawable);
					}
					
					@Override
					public void imageLoadedFailed() {
						isShowPoster=false;
						LogUtil.d(TAG, "强推带广告图,但加载失败,取消弹窗");
						imageView.setBackgroundColor(Color.WHITE);
						if(dialog!=null){
							dialog.dismissView();
						}
					}
				});
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isShowPoster){
							isShowPoster=false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView,imageViewParams);
			}else{
				LogUtil.d(TAG, "没有广告图");
				_huodongLayout.addView(helpWebView);
			}
			LogUtil.d(TAG, "_huodongLayout的宽高:"+width+"-"+height);
			LogUtil.d(TAG, "检查按钮宽度:"+this.buttonSideLength);
			RelativeLayout sub_relative = new RelativeLayout(context);
			// Example: factor 0.2 with a 90-pixel button gives an 18-pixel framePadding.
			int framePadding=(int)(default_framePadding_data*this.buttonSideLength);
			RelativeLayout.LayoutParams sub_params = new RelativeLayout.LayoutParams(width+framePadding,height+framePadding);
			sub_relative.setPadding(framePadding, framePadding, framePadding, framePadding);
			sub_params.setMargins(0, (int)(this.buttonSideLength*default_cancelButton_data), 0, 0);
			sub_relative.setLayoutParams(sub_params);
			// The frame background prefers the "subhuodongbg" entry in bitmap_hash and otherwise
			// comes from AssetToView.
			sub_relative.setBackgroundDrawable(StaticParams.bitmap_hash.containsKey("subhuodongbg")?StaticParams.bitmap_hash.get("subhuodongbg"):new AssetToView(context).getSubHuodongLayoutBG());
			sub_relative.addView(_huodongLayout);
			LogUtil.d(TAG, "sub_relative的宽高:"+(width+this.buttonSideLength/2)+"-"+(height+this.buttonSideLength/2)+",内聚为:"+this.buttonSideLength/2);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			cancel.setLayoutParams(button_params);
			relative = new RelativeLayout(context);
			relative.addView(sub_relative);
			relative.addView(cancel);
			relative.setVisibility(View.VISIBLE);
			// The outer box adds both framePadding and the button offset to the content size and
			// is centred with the same margin formula as the frameless branch.
			int relative_width=width+framePadding+(int)(this.default_cancelButton_data*this.buttonSideLength);
			int relative_height=height+framePadding+(int)(this.default_cancelButton_data*buttonSideLength);
			android.widget.FrameLayout.LayoutParams relative_params = new FrameLayout.LayoutParams(relative_width,relative_height);
			relative_params.setMargins((StaticParams.screen_width-relative_width)/2, (StaticParams.screen_height-relative_height)/2,0, 0);
			relative.setVisibility(View.VISIBLE);
			relative.setLayoutParams(relative_params);
			LogUtil.d(TAG,"relative的宽高:"+(width+this.buttonSideLength)+"-"+(height+this.buttonSideLength)+",距离左边:"+(StaticParams.screen_width-(width+this.buttonSideLength))/2 
					+",距离上边:"+(StaticParams.screen_height-(height+this.buttonSideLength))/2);
		}
		
		// The full-screen FrameLayout holds the centred box; when open_related_block is set, the
		// area around it gets a translucent colour.
		FrameLayout.LayoutParams fullscreen_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		fullscreen = new FrameLayout(context);
		fullscreen.setLayoutParams(fullscreen_params);
		fullscreen.addView(relative);
		if(StaticParams.open_related_block){
			fullscreen.setBackgroundColor(Color.parseColor("#88000000"));//设置周边背景为透视灰
		}
		
		// Returning true consumes every touch that reaches the full-screen layer; the box's own
		// children still get their clicks first.
		fullscreen.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LogUtil.d(TAG, "强推界面形成");
		fullscreen.setFocusable(true);
		fullscreen.setFocusableInTouchMode(true);
		fullscreen.requestFocus();
		// The dialog has no title bar, a transparent window background, a full-screen window flag,
		// and match-parent size, and it shows the full-screen layer as its content.
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(fullscreen);
		dialog.setValue();
		
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams layoutparams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(fullscreen, layoutparams);
		
		dialog.show();
		
		// After the dialog is shown, the optional show callback is notified, the dialog is pushed
		// onto BigViewManager, and this instance is recorded as showing in StaticParams.
		if(StaticParams.relatedShowCallBack!=null){
			StaticParams.relatedShowCallBack.showSuccessed();
		}
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebRelatedWindow=true;
		StaticParams.showing_WebRelatedView.add(this);
	}
	
	/**
	 * Sends each download URL to whichever activity handles ACTION_VIEW; the user agent, headers,
	 * MIME type and length are ignored.
	 */
	private class WebViewDownLoadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){  
			Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
            context.startActivity(intent);	
		}
		
	}
	
	/**
	 * Returns false when related_webview_url is null; otherwise the page must be on the same site
	 * as that URL, as decided by JumpWebView.isSameSite.
	 */
	private boolean isRelatedPage(String pageUrl){
		return StaticParams.related_webview_url!=null
				&&JumpWebView.isSameSite(pageUrl, StaticParams.related_webview_url.trim());
	}
	
	/**
	 * Keys are only taken after index 0, where the prefix sits. jump ends at the first '&' after it
	 * and jump_param runs to the end. For example,
	 * "lanveria-Client-api:?jump=room&jump_param=a=1&b=2" gives jump "room" and jump_param "a=1&b=2".
	 */
	private void startGame(String url){
		// A key found at index 0 is ignored because of the >0 checks, and a missing key leaves its
		// value as an empty string.
		int jumpIndex = url.indexOf("jump=");
		int paramIndex = url.indexOf("jump_param=");
		String jump="";
		String param="";
		if(jumpIndex>0){
			jump = url.substring(jumpIndex+"jump=".length(), (url.indexOf("&",jumpIndex)>0?url.indexOf("&",jumpIndex):url.length()));
		}
		if(paramIndex>0)
			param=url.substring(paramIndex+"jump_param=".length(), url.length());
		
		TreeMap<String , Object> map = new TreeMap<String , Object>();
		map.put("jump", jump);
		map.put("jump_param", param);
	}
	
	/**
	 * 获取网页
	 */
	public WebView getHelpWebView() {
		return helpWebView;
	}

	/**
	 * 网页后退
	 */
	public void goBack() {
		// The handler goes back only if the WebView has history, clearing the cache first.
		Message message = new Message();
		message.what = HUODONG_GOBACK;
		handler.sendMessage(message);
	}

	/**
	 * 退出页面
	 */
	public void close() {
		Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	/**
	 * Example: loadurl("left", "") sends "javascript:left('')". The url argument is placed inside
	 * single quotes unchanged.
	 */
	public void loadurl(String method,String url){
		Message message=new Message();
		message.what=HUODONG_CALL_JS;
		message.obj="javascript:"+method+"('"+url+"')";
		handler.sendMessage(message);
	}
	/**
	 * 网页刷新
	 */
	public void refresh() {
		// A new Handler on the calling thread posts a Runnable, which then sends the refresh
		// message to the shared handler; the calling thread must have a Looper.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(message);
			}

		});
	}
	/**
	 * Created at field initialisation with the no-argument constructor, so it is bound to the
	 * Looper of the thread that constructs this object. Every case assumes show() has already set
	 * helpWebView and dialog.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HUODONG_WEBVIEW_REFRESH:
				try {
					// If reload throws, the exception is printed and the refresh toast is skipped.
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HUODONG_GOBACK:
				if (helpWebView.canGoBack()) {
					helpWebView.clearCache(true);
					helpWebView.goBack();
				}
				break;
			case HUODONG_CLOSE:
				dialog.dismissView();
				break;
			case HUODONG_CALL_JS:
				helpWebView.loadUrl(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};
}
