/*
 * Configures a WebView from JSON properties and loads a page whose URL StaticParams builds from
 * the parsed isNew flag and page id. parseProperties must run before setProperties. setProperties
 * casts the view, resolves the URL and calls loadWebView, which sets up caching, JavaScript,
 * downloads, navigation, error display, load-time warnings and a console bridge. Console messages
 * that carry a clientSdk JSON object from the same site are forwarded to Client. goBack, close,
 * loadurl and refresh only queue messages, and the shared handler then acts on the WebView or on
 * the top view of BigViewManager.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.views.JumpWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebViewEntity extends BaseViewEntity {

    private static final String TAG = "WebViewEntity";

    /**
     * The WebView passed to setProperties. It stays null until then, so the handler's cases need
     * setProperties to have run first.
     */
    private WebView helpWebView;
    private RelativeLayout.LayoutParams buttonParams;
    /**
     * Read with optInt, so it is 0 when the JSON has no isNew. It is combined with pageId by
     * StaticParams.checkFrameUrl to build url.
     */
    public int isNew;
    public int pageId;
    public String url;

    /**
     * Message codes for handler; each of the four distinct values selects one switch case.
     */
    public final int HUODONG_WEBVIEW_REFRESH = 0;
    private static final int HUODONG_GOBACK  = 1;
    private static final int HUODONG_CLOSE   = 2;
    private static final int HUODONG_CALL_JS = 3;
    /**
     * Start time in ms of the current slow-load window; 0 means no window is open, and
     * onProgressChanged then starts a new one.
     */
    private Long webview_loading_time;

    public JSONObject buttonJson;
    public Button btn;

    public WebViewEntity(Context ct) {
        super(ct);
    }

    @Override
    public void parseProperties(JSONObject jb, boolean imageKeepCache) {
        super.parseProperties(jb, imageKeepCache);
        isNew = jb.optInt("isNew");
        // pageId comes from the global StaticParams.jump_to_web_act_id, not from jb, and
        // Integer.parseInt throws NumberFormatException if that string is not an integer.
        pageId = Integer.parseInt(StaticParams.jump_to_web_act_id);

        // The button is optional: one is built only when jb has a button object holding a
        // properties object, and it is also published through StaticParams.detail_WebView_Button.
        buttonJson = jb.optJSONObject("button");
        if(buttonJson != null){
            JSONObject temp = buttonJson.optJSONObject("properties");
            if(temp != null){
                LogUtil.d(TAG, "解析web中的Button");
                btn = new Button(context);
                parseButton(temp, btn);
                StaticParams.detail_WebView_Button = btn;
            }
        }
    }

    private void parseButton(JSONObject jb, Button button){
    	// Parsing and styling are delegated to ButtonEntity, with image caching kept on.
    	ButtonEntity mButtonEntity = new ButtonEntity(context);
        mButtonEntity.parseProperties(jb, true);
        mButtonEntity.setProperties(button);
        LogUtil.d(TAG, "解析button参数");
    }

    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        LogUtil.d(TAG, "解析webview");
        // url depends on isNew and pageId, so parseProperties must have run before this call.
        url = StaticParams.checkFrameUrl(isNew, pageId);

        // The cast throws ClassCastException unless the view is a WebView.
        helpWebView = (WebView) view;

        loadWebView();
    }

    /**
     * 加载本webview
     */
    @SuppressWarnings("unchecked")
    private void loadWebView() {
        webview_loading_time = System.currentTimeMillis();

        @SuppressWarnings("rawtypes")
        Class helpwebviewclazz = helpWebView.getClass();
        Method helpwebviewclazzmethod = null;
        try {
            helpwebviewclazzmethod = helpwebviewclazz.getMethod("setLayerType", int.class, Paint.class);
            if (helpwebviewclazzmethod != null) {
                helpwebviewclazzmethod.invoke(helpWebView, 1, null);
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

        // Caching is turned off, then cache, view and history are cleared so the page starts
        // fresh. After that the mode becomes LOAD_CACHE_ELSE_NETWORK for later loads.
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        helpWebView.clearCache(true);
        helpWebView.clearView();
        helpWebView.clearHistory();
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings localWebSettings = helpWebView.getSettings();
        localWebSettings.setLoadWithOverviewMode(true);// the size to fit
        localWebSettings.setUseWideViewPort(true);// according to page size
        localWebSettings.setBuiltInZoomControls(false);
        // JavaScript is needed for the injected error text, the loadurl calls and the console
        // bridge.
        localWebSettings.setJavaScriptEnabled(true);
        helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        helpWebView.setBackgroundColor(Color.TRANSPARENT);
        localWebSettings.setDefaultTextEncodingName("utf-8");

        helpWebView.setDownloadListener(new WebViewDownLoadListener());
        helpWebView.setWebViewClient(new WebViewClient() {
            // The POST data is resent without asking the user, for example when going back to a
            // page that was a form result.
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                LogUtil.i("resend", "是goBack触发的");
                resend.sendToTarget();
            }

            // The page body is replaced with the network error text, centred by
            // translate(-50%,-50%). The appid 1001 variant also colours the text white.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG, "onReceiveError:" + description);

                LogUtil.d(TAG, "页面访问出现异常，请退出重试！");
                String data = StaticParams.webview_network_error_text;

                if(StaticParams.appid.equals("1001")){
                	view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;" +
                            "-webkit-transform:translate(-50%,-50%);" +
                            "transform:translate(-50%,-50%);'>" +
                            data +
                            "</p>\"");

                }else{
	                view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;" +
	                        "-webkit-transform:translate(-50%,-50%);" +
	                        "transform:translate(-50%,-50%);'>" +
	                        data +
	                        "</p>\"");
                }
            }

            // Every link is loaded in this same WebView, and returning true keeps the system from
            // handling the URL elsewhere.
            public boolean shouldOverrideUrlLoading(WebView webview, final String url) {
                LogUtil.i(TAG, "是否需要重新加载url");
                LogUtil.d(TAG, "重新加载url:" + url);
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This global flag is set on every finished page, not only the first one.
                StaticParams.webview_load_finished = true;
                LogUtil.d(TAG, "完成加载页面");
                super.onPageFinished(view, url);
            }
        });

        helpWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LogUtil.d(TAG, "控制台:" + message);
                // Forwarding needs a non-empty message containing clientSdk whose source is on the
                // same site as url. The clientSdk object is then passed as a string to
                // Client.goTo. A JSON error, or a context that is not an Activity, is caught and
                // logged.
                if (message != null && !"".equals(message) && message.contains("clientSdk") && JumpWebView.isSameSite(sourceID, url)) {
                    try {
                        JSONObject obj = new JSONObject(message);
                        JSONObject temp_obj = obj.getJSONObject("clientSdk");
                        new Client((Activity) context).goTo(temp_obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d(TAG, "webview consoleMessage goto error:" + e.toString());
                    }
                }
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d(TAG, "onProgressChanged");
                // Example with a timeout of 10000 ms: a window opens at progress 10. Progress 40
                // reported 12000 ms later shows the toast and restarts the window, so another
                // toast needs a further full timeout. Progress 100 closes the window by resetting
                // it to 0.
                if (webview_loading_time == 0 && newProgress != 100)
                    webview_loading_time = System.currentTimeMillis();

                if (newProgress == 100){
                    webview_loading_time = 0L;
                    return;
                } else if(System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout){
                    webview_loading_time = System.currentTimeMillis();
                    Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
                }

                super.onProgressChanged(view, newProgress);
            }

            // Every JavaScript prompt is cancelled and reported as handled, so no dialog appears
            // and the page gets no input.
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogUtil.d(TAG, "onJsPrompt");
                result.cancel();
                return true;
            }
        });
        LogUtil.d(TAG, "加载webview:" + url);
        LogUtil.d(TAG, "webview的宽:" + helpWebView.getWidth() + "--高:" + helpWebView.getHeight());
        helpWebView.loadUrl(url);
        // This global flag is set once the load has been started, not when it finishes.
        StaticParams.isShow_WebDetailWindow = true;
    }

    private void startGame(String url){
        int index = url.indexOf("jump=");
        int index2 = url.indexOf("jump_param=");
        String jump = "";
        String param = "";
        if(index > 0){
            jump = url.substring(index + 5, url.indexOf("&", index) > 0 ? url.indexOf("&", index) : url.length());
        }

        if(index2 > 0){
            param = url.substring(index2 + 11, url.length());
        }

        TreeMap<String,Object> map = new TreeMap<String,Object>();
        map.put("jump",jump);
        map.put("jump_param",param);
    }

    /**
     * 监听webview的下载事件
     */
    private class WebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the WebView; the URL goes to whichever app answers
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public WebView getHelpWebView() {
        return helpWebView;
    }

    public void goBack() {
        // Queued to handler so that the WebView is touched on the handler's thread rather than the
        // caller's.
        Message m = new Message();
        m.what = HUODONG_GOBACK;
        handler.sendMessage(m);
    }

    public void close() {
        Message m = new Message();
        m.what = HUODONG_CLOSE;
        m.arg1 = 0;
        handler.sendMessage(m);
    }

    public void loadurl(String method,String url){
        Message m = new Message();
        m.what = HUODONG_CALL_JS;
        // Builds a JavaScript call with url as a single-quoted argument, e.g. method cb and url a
        // give javascript:cb('a').
        m.obj = "javascript:"+method+"('"+url+"')";
        handler.sendMessage(m);
    }

    public void refresh() {
        // The new Handler binds to the caller's looper, so the caller must have one. The refresh
        // message is sent one queue turn later.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                Message m = new Message();
                m.what = HUODONG_WEBVIEW_REFRESH;
                handler.sendMessage(m);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this entity, and every
     * WebView action from the public methods runs there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HUODONG_WEBVIEW_REFRESH:
                try {
                    LogUtil.d(TAG, "js refresh");
                    helpWebView.reload();
                    Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case HUODONG_GOBACK:
                LogUtil.d(TAG, "js goback");
                // Back is taken only when history exists, and the cache is cleared first so the
                // previous page reloads from the network.
                if (helpWebView.canGoBack()) {
                    helpWebView.clearCache(true);
                    helpWebView.goBack();
                }
                break;

            case HUODONG_CLOSE:
                LogUtil.d(TAG, "js close");
                // Dismisses whatever view is on top of BigViewManager, which need not be the one
                // holding this WebView; nothing happens when the stack is empty.
                if(BigViewManager.getInstance().getTop()!=null)
                    BigViewManager.getInstance().getTop().dismissView();
                break;
            case HUODONG_CALL_JS:
                LogUtil.d(TAG, "js calljs");
                helpWebView.loadUrl(msg.obj.toString());
                break;

            default:
                break;
            }
        }
    };
}
