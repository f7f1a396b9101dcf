/*
 * Opens a URL in a full-screen dialog that holds a WebView with JavaScript and a "client" bridge,
 * software rendering, and network images held back until the first full load. The constructor only
 * stores the context and URL. show() checks the URL, builds and sets up the WebView, and attaches
 * a WebViewClient and a WebChromeClient. The WebViewClient keeps same-site links inside the view
 * and sends other links outward. The WebChromeClient times loading progress against
 * StaticParams.Timeout, and show() finally puts the view in a LanveriaViewDialog; downloads go out
 * as ACTION_VIEW intents.
 */
package com.lanveria.view.views.myview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpWebView;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JumpTestWebView {
	public static final String TAG = "JumpTestWebView";
	/**
	 * 上下文
	 */
	private Context context;// 上下文
	public BaseAction action;
	/**
	 * 承载网页控件的对话框
	 */
	public LanveriaViewDialog dialog;
	/**
	 * 网站Url地址
	 */
	private String webUrl;
	/**
	 * 显示网页的控件
	 */
	private WebView helpWebView;
	/**
	 * 是否阻止加载网络图片
	 */
	private boolean blockLoadingNetworkImage = true;
	/**
	 * 记录加载某个Url的时间，时间到后提示网络状况不好
	 */
	private Long webview_loading_time;

	/**
	 * Nothing is checked here; a null url makes show() throw at its first check.
	 */
	public JumpTestWebView(Context con, String url) {
		this.context = con;
		this.webUrl = url;
	}

	public void show() {
		if (webUrl.equals("") || !webUrl.contains("http")) {
			Toast.makeText(context, "输入地址错误:" + webUrl, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		/**
		 * 记录当前时间，作为加载的开始时间
		 */
		webview_loading_time = System.currentTimeMillis();
		// The start time set just above is the baseline that onProgressChanged compares against
		// StaticParams.Timeout.
		helpWebView = new WebView(context);
		// 设置软件渲染模式--------开始
		try {
			// setLayerType(int, Paint) is looked up and called by reflection; any failure is only
			// printed, leaving the default layer type, and loading still goes on.
			Method m = helpWebView.getClass().getMethod("setLayerType",
					new Class[] { int.class, Paint.class });
			if (m != null) {
				m.invoke(helpWebView, new Object[] {
						View.LAYER_TYPE_SOFTWARE, null });
			}
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}
		// 设置软件渲染模式--------结束
		helpWebView.loadUrl(webUrl);
		LogUtil.d(TAG, "直接传入url进行加载的地址:" + webUrl.toString());
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// for remote debug
		if (Build.VERSION.SDK_INT >= 19) {
			// Remote debugging is turned on only on API 19 or later and only when the application
			// is flagged debuggable.
			if (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings settings = helpWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);// 设为取消缩放按钮
		settings.setJavaScriptEnabled(true); // 使WebView支持JavaScript
		// The context must be an Activity, or this cast throws ClassCastException; page scripts
		// reach the Client object under the name "client".
		helpWebView.addJavascriptInterface(new Client((Activity) context),
				"client");
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until progress reaches 100, and then onProgressChanged lifts
		// the block once; the boolean mirrors this setting.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		settings.setDefaultTextEncodingName("utf-8");
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "start地址为:" + url);
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * 表单重新提交时直接重新发送
			 */
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {

				LogUtil.i("resend", "是goBack触发的");
				// The form is always resent, with no prompt to the user.
				resend.sendToTarget();
			}

			/**
			 * 错误调用-------开始
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！" + description);
				String data = "page have error,please exit and try again!";
				// The message is placed inside a double-quoted JavaScript string, so it must
				// contain no unescaped double quotes.
				view.loadUrl("javascript:document.body.innerHTML=\""
						+ "<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
						+ data + "</p>" + "\"");
			}

			/**
			 * 错误调用-------结束
			 */
			/**
			 * 清除历史后在当前控件中加载用户发出的url---------开始
			 * 其它网站的链接在外部打开,不在带有client对象的控件中加载
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {

				LogUtil.d(TAG, "是否需要重新加载url");
				// Links to other sites open in whatever activity handles ACTION_VIEW, so they
				// never run beside the client bridge. Both branches return true, so the WebView
				// never handles navigation by itself.
				if (!JumpWebView.isSameSite(url, webUrl)) {
					// If no activity can handle the URL, startActivity throws
					// ActivityNotFoundException.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.clearHistory();
				LogUtil.d(TAG, "重新加载url:" + url);
				view.loadUrl(url);

				return true;
			}

			/**
			 * 清除历史后在当前控件中加载用户发出的url---------结束
			 */

			/** 页面调用完毕-------开始 */
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "onPageFinished------------");
				// History is cleared after every page, so the back stack never holds an earlier
				// page.
				helpWebView.clearHistory();
				LogUtil.d(TAG, "完成加载页面");
				super.onPageFinished(view, url);
			}

			/** 页面调用完毕-------结束 */
		});
		// Android--js交互----------开始
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d(TAG, "控制台:" + message);
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt");
				// Every JavaScript prompt is cancelled, so prompt() in the page gets no value
				// back.
				result.cancel();
				return true;
			}

			/**
			 * 加载进度统计
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d(TAG, "onProgressChanged:" + newProgress);
				// A value of 0 means no timed load is running; the next progress report below 100
				// starts a new timing window.
				if (webview_loading_time == 0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress >= 100) { // 完成
					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					// Resetting to 0 lets the next load start its own timing window at its first
					// progress report.
					webview_loading_time = 0L;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
					return;
				} else if (System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout) {
					webview_loading_time = System.currentTimeMillis();
					Toast.makeText(context, StaticParams.network_bad_toast,
							Toast.LENGTH_SHORT).show();
				}
				super.onProgressChanged(view, newProgress);

			}

		});
		// Android--js交互--------结束
		LogUtil.d(TAG, "将网页控件添加到容器中");
		dialog = new LanveriaViewDialog(context);
		// The window feature is requested before any content is set, as Android requires. The
		// window then gets a transparent background, full-screen size and the fullscreen flag.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.setContentView(helpWebView, layoutparams);
		dialog.show();
	}

	/**
	 * 实现文件下载监听类
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved inside the app; the URL goes to whatever activity handles
			// ACTION_VIEW, and startActivity throws ActivityNotFoundException if none does.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
