/*
 * Holds the process-wide static state of an activity-center and related-activity display module:
 * configuration values, server URLs, UI flags, cached views, JSON and images, and localized
 * message texts. Setup order matters. appid and url must be assigned before CutService rebuilds
 * the endpoint URLs, and _context must be set before the count checks or showNoItemText run.
 * CutLanguge swaps the message texts in place, so views read the current language only when they
 * read a field after the call. The two count checks report through LanveriaCallBack: the first
 * reads the JSON cache on the caller's thread, and the second fetches over HTTP on a new thread.
 * Every field is mutable static state shared across threads with no synchronization.
 */
package com.lanveria.model.constant;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 相关App所需的静态数据集合，显示专用。
 */
public class StaticParams {

	/**
	 * Log tag used both with android.util.Log in checkFrameUrl and with LogUtil in the count
	 * checks.
	 */
	private static final String TAG = "StaticParams";
	
	/*
	 * sdk版本号
	 */
	public static String sdkversion = "2.1.0";

	/************** UI ID *************/
	public static final int NORMAL_VIEW = 0x0000;// 默认整视图
	/**
	 * The view-kind ids run from 0 to 3, and NORMAL_VIEW (0) also serves as the id_view key under
	 * which showNoItemText looks up its parent layout.
	 */
	public static final int LISTVIEW_ITEM = 0x0001;// ListView 的条目View
	public static final int GRIDVIEW_ITEM = 0x0002;// GridView 的条目View
	public static final int RadioGroup_ITEM = 0x0003;// RadioGroup 所替换的View

	/******************* WebView Proxy ********************/
	public static int webview_proxyPort;// WebView代理服务器端口号
	public static String webview_proxyHost = null;// WebView代理服务器主机URL
	public static String webview_applicationName = null;// WebView代理服务器应用程序名称
	/**
	 * Defaults to false with a null host and application name. The port is an int, so it reads 0
	 * until assigned.
	 */
	public static boolean isNeedWebViewProxy = false;// 是否需要代理

	/******************* HttpURLConnection Proxy ********************/
	public static int http_proxyPort;// HttpURLConnection代理服务器端口号
	public static String http_proxyHost = null;// HttpURLConnection代理服务器主机URL
	public static String http_applicationName = null;// HttpURLConnection代理服务器应用程序名称
	public static boolean isNeedHttpProxy = false;// 是否需要代理

	/********************* UI多样化相关 ************************/
	public static String no_list_data_text_color = "#ffffff"; // 列表项的文本颜色
	// 外接活动按钮参数相关
	public static int set_related_buttonSideLength = 70;// 外接活动按钮当外接活动为动态UI时的边长
	public static float set_related_framePadding_data = 0.4f;// 九图断点为0.4f
	public static float set_related_cancelButton_data = 0.25f;// 关闭按钮大小系数
	public static String set_related_bgColor = null;// 关闭按钮背景颜色

	/**************************** Webview底部底部固有的FrameLayout ********************************/
	public static View back_button = null; // 返回按钮

	/**************************** 其它 ********************************/

	// 判断外界的HuoDongWebView的退出是否是通过返回按钮调用SDK的退出方法
	public static boolean huodong_isSDK_back = false;
	/**
	 * Plain static flags with no setter logic. Each keeps its value for the life of the process
	 * until some caller resets it.
	 */
	public static boolean has_click_center = false;
	public static String jump_to_web_act_id = null;
	public static ProgressDialog loadingDialog = null;
	/**
	 * act_push_rate and the now_* and *Push counters all start at 0 and are never updated by any
	 * method in this class.
	 */
	public static int act_push_rate = 0;// 每天弹出到频率
	public static String act_push_id = null;// 弹出界面到活动
	public static int now_year = 0;// 当前到年份
	public static int now_month = 0;// 当前到月份
	public static int now_day = 0;// 当前到日期
	public static int yearPush = 0;// 已经弹出到年份
	public static int countPush = 0;// 已经累计弹出到次数
	public static int monthPush = 0;// 已经弹出到月份
	public static int dayPush = 0;// 已经弹出到日期
	public static int ratePush = 0;// 已经弹出到次数(按日期记)
	public static boolean item_has_clicked_flag = false;
	/**
	 * Click-animation state for a scroll-view item: the parent view that was pressed and the
	 * foreground image drawn over it. Both stay null until assigned.
	 */
	public static View scrollView_item_down_view = null;// 当前点击父布局
	public static ImageView scrollView_item_front_block = null;// item点击动画前景图片--使用的是Drawable对象
	public static boolean item_has_anim = true;// item 的点击动画是否正在运行
	public static boolean open_related_block = true; // 是否需要呼出界面
	public static boolean is_close_by_onClick = false;
	/**
	 * The callback fields hold strong static references. CutService does not clear them, so a
	 * callback stays registered across server switches.
	 */
	public static CloseCallBack allCloseCallBack = null;// 中心的关闭回调
	public static CloseCallBack relatedCloseCallBack = null;// 外接活动的关闭回调
	public static GetRelatedCallBack relatedDataCallBack = null;// 回调
	public static GetRelatedShowCallBack relatedShowCallBack = null;// 外接活动展示完毕后的回调
	public static int item_backView_space = 0;// item的背景图片（比如说scale9图片）每边要扩宽的距离
	public static boolean animRunning = false;
	/**
	 * showNoItemText sets this to true before it posts its UI work, so the flag is already true
	 * while the placeholder text is still pending on the UI thread.
	 */
	public static boolean item_is_null = false; // item数量为0
	public static boolean ITEM_HAS_CLICKED = false;
	/**
	 * BIG_VIEW and SMALL_VIEW reuse the numeric values 0 and 1 of NORMAL_VIEW and LISTVIEW_ITEM.
	 * The two groups cannot be told apart if both are stored under one key or tested in one
	 * switch.
	 */
	public static final int BIG_VIEW = 0x0000;// 大的UI视图
	public static final int SMALL_VIEW = 0x0001;// 小的UI视图

	// 是否取得回调的标志位
	public static boolean CALLBACK_OPEN_FLAG = false;// RadioGroup,ScrollView...的open回调都是属于SDK方面的
	/**
	 * Paired with CALLBACK_OPEN_FLAG above, which marks opens triggered on the module's own side,
	 * while this one marks opens triggered from the WebView.
	 */
	public static boolean ID_VIEW_OPEN_FLAG = false;// WebView回调打开界面的标志位
	/**
	 * 为了关闭时能够取得相应的View，才用TAG实现
	 * 
	 * SDK 使用的所有View的引用，接外接按钮和活动中心两边的都缓存在这里面,且相应的RadioGroup，ScrollView...是以Tag为标志点来区分的
	 */
	public static HashMap<Integer, View> id_view = new HashMap<Integer, View>();
	/**
	 * 为了关闭时能够取得相应的View，才用TAG实现
	 * 
	 * App 使用的所有View的引用，相应的RadioGroup，ScrollView...是以Tag为标志点来区分
	 */
	public static HashMap<Integer, View> callback_id_view = new HashMap<Integer, View>();
	/**
	 * The animator store is a HashSet, so adding the same Animator twice keeps one entry. The view
	 * list beside it is an ArrayList and keeps duplicates.
	 */
	public static Set<Animator> listAnimator = new HashSet<Animator>();// 存储所有的动画
	public static List<View> listAnimation = new ArrayList<View>();// 存储所有的动画

	/**
	 * Each TAG_ constant is a distinct int key for per-view tagged data. Two constants with the
	 * same value would overwrite each other's entry on a view.
	 */
	public static final int TAG_LITENER = 2130837504;
	public static final int TAG_VIEW_ANIMATION = 2130771968;
	public static final int TAG_VALUE_ANIMATOR = 2130903040;
	public static final int TAG_ANIM_START_FLAG = 2130968576;
	public static final int TAG_ANIM_EXCUTOR_ID_LIST = 2131034112;
	public static final int TAG_VIEW_CORNERRADIUS = 2131099648;
	public static final int TAG_VIEW_WIDTH = 2131165184;
	public static final int TAG_VIEW_HEIGHT = 2131230720;

	/**
	 * FLAG_ANIM_IN and FLAG_ANIM_OUT again reuse the values 0 and 1, so they must only be compared
	 * with other FLAG_ANIM values.
	 */
	public static final int FLAG_ANIM_IN = 0x0000;// 第一次进活动标志
	public static final int FLAG_ANIM_OUT = 0x0001;// 第一次退出活动标志

	// ====================活动数据相关==================
	public static Context activityContext = null;
	/**
	 * showNoItemText casts this to Activity, and the count checks pass it to LanveriaAPI, so it must
	 * be set before either is called.
	 */
	public static Context _context = null;
	/**
	 * Separate contexts for activity, general and detail use. Only _context is read by the methods
	 * in this class.
	 */
	public static Context detailContext = null;
	public static View dataView = null; // view数据
	public static ScrollViewEntity dataEntity = null;// ScrollView的数据
	public static View detail_WebView_Button = null;
	public static WebView detail_WebView = null;// 显示详情活动的webView
	public static String detail_WebView_Url = null;// 详情webview的url
	/**
	 * Cached responses keyed by the full request URL. AutoHuodongCountCheck finds an entry only
	 * when its key is character-for-character the same as the count URL it builds.
	 */
	public static HashMap<String, JSONObject> jsonMapCache = new HashMap<String, JSONObject>();// 用于缓存所有的数据

	// ========================================通用参数==============================================

	/**
	 * 内容分发网络地址
	 */
	public static String CDN = null;
	/**
	 * 微博分享所需AppId
	 */
	public static String WB_APP_ID = null;
	/**
	 * 微信分享所需AppId
	 */
	public static String WX_APP_ID = null;
	/**
	 * 微信分享类型
	 */
	public static String WX_SHARE_TYPE = null;
	/**
	 * App正式的商户ID
	 */
	public static String PRO_ID = null;
	/**
	 * 用户IP
	 */
	public static String USER_IP = null;
	/**
	 * 支付宝安全支付信息
	 */
	public static String ALIPAY_INFO;
	/**
	 * QQ分享所需的AppId
	 */
	public static String QQ_API_ID = null;
	/**
	 * QQ分享类型
	 */
	public static String QQ_SHARE_TYPE = null;
	/**
	 * QQ分享是否需要回调 默认为false，即不需要回调
	 */
	public static boolean is_need_qqshare_callback = false;

	// ========================================显示相关==============================================

	public static int screen_width; // 屏幕宽
	/**
	 * Screen metrics are plain ints that read 0 until some caller stores the real values.
	 */
	public static int screen_height; // 屏幕高
	public static int screen_densityDpi; // 屏幕密度

	/**
	 * 当前是否有WebView-Related在运行
	 */
	public static boolean isShow_WebRelatedWindow = false;
	/**
	 * 当前是否有WebView-Detail界面之前被启动过，并没有关闭
	 */
	public static boolean isShow_WebDetailWindow = false;
	/**
	 * 当前是否有原生详情界面在显示
	 */
	public static boolean isShow_NativeDetailView = false;
	/**
	 * 当前所有显示的WebView-Detail集合-Detail_WebView
	 */
	public static ArrayList<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();
	/**
	 * 当前所有显示的WebView-Related集合-RelatedWebView
	 */
	public static ArrayList<JumpRelatedView> showing_WebRelatedView = new ArrayList<JumpRelatedView>();
	/**
	 * 控制输出LOG
	 */
	public static boolean isDebug = false;
	/**
	 * 活动中心是否打开，已经显示出来
	 */
	public static boolean is_showing_center = false;
	/**
	 * 用于保存图片,以免重复创建,浪费资源。key，标识——URL，value-图片
	 */
	public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();

	// 领取后更新活动详情调用lua并传参数方法
	public static String call_lua;
	/**
	 * The Lua call fields are null until assigned. Nothing in this class reads them.
	 */
	public static String call_lua_method;
	public static String call_lua_initdata_method;
	public static String current_calllua_type;

	public static boolean has_related_data = false;// 成功获取到关联活动的数据标志...
	/**
	 * CutService resets this to false on every call, so related data is requested again after a
	 * server switch.
	 */
	public static boolean has_get_related = false;
	public static boolean has_show_huodong = false;
	/**
	 * Marks the moment the center WebView has finished loading. It starts false and this class
	 * never sets it.
	 */
	public static boolean webview_load_finished = false; // 中心webview加载完毕的标志
	/**
	 * The default codes line up with the animation constants below: anim_in 0x0004 equals
	 * ANIM_IN_DOWN_TO_UP and anim_out 0x0001 equals ANIM_OUT_UP_TO_DOWN. The commond values 6 and
	 * 7 match none of those constants.
	 */
	public static int anim_in = 0x0004;// 进入动画
	public static int anim_out = 0x0001;// 退出动画
	public static int anim_in_commond = 0x0006;// 进入动画
	public static int anim_out_commond = 0x0007;// 退出动画
	/**
	 * Both animation objects start null and are declared together on one line.
	 */
	public static Animation commond_ainm_in = null, commond_ainm_out = null;

	// =====================================动画相关===================================

	public static int ANIM_OUT_LEFT_TO_RIGHT = 0x0000;
	/**
	 * The animation codes are not final, and ANIM_CENTER_DRECT_SHOW is negative (-1), so a code
	 * that is only range-checked as non-negative will never select it.
	 */
	public static int ANIM_OUT_UP_TO_DOWN = 0x0001;
	public static int ANIM_OUT_DOWN_TO_UP = 0x0005;
	public static int ANIM_IN_RIGHT_TO_LEFT = 0x0003;
	public static int ANIM_IN_DOWN_TO_UP = 0x0004;
	public static int ANIM_TURN_ROUND = 0x0002;
	public static int ANIM_CENTER_DRECT_SHOW = -0x0001;
	/**
	 * A non-final default of 10000 that callers may reassign. No method in this class reads it.
	 */
	public static long Timeout = 10000;// 默认超时
	// =====================================非加密参数==================================
	public static boolean isCountRight = true;// 第一次获取数量，即离线方式获取数据,默认成功
	// 语系设置
	public static int language_type = 0x0000; // 默认简体中文

	/**
	 * Remains null until assigned. No method here reads it.
	 */
	public static String push_actid = null; // 病毒推广的中心值

	public static String abs_act_poster = null;

	public static String related_act = ""; // 外接活动的act_id,在运作过程中的值

	/**
	 * 应用程序ID。--必填
	 */
	public static String appid = null;
	/**
	 * 应用程序私钥。--必填
	 */
	public static String secret_key = null;
	/**
	 * 应用程序URL地址。--必填
	 */
	public static String url = null;
	/**
	 * 区域服唯一标识
	 */
	public static String mid = null;

	/**
	 * 模板ID。--必填
	 */
	public static String skin = null;
	/**
	 * 模板类型。
	 */
	public static String version = null;
	/**
	 * 调用的API.
	 */
	public static String api = null;
	/**
	 * 条件判断--获取活动信息
	 */
	public static String sitemid;
	/**
	 * 用户类型。
	 */
	public static String usertype = null;
	/**
	 * 用户唯一凭证.
	 */
	public static String deviceno;
	/**
	 * 切换接口服务器变量,值为“0”时代表切换至正式服务器,值为“1”时代表切换至测试服务器
	 */
	public static int service_cut = 0;
	/**
	 * 活动id。可选
	 */
	public static String act_id;
	/**
	 * 当前URL
	 */
	public static String current_url;
	/**
	 * 接口地址
	 */
	public static String APIUrl;
	/**
	 * 序列化地址
	 */
	public static String serializeUrl;
	/*
	 * 接口地址版本
	 */
	public static String huodongAPI;
	/**
	 * 数量接口的API值
	 */
	public static String huodongCountUrl;
	/**
	 * 活动相关的请求地址
	 */
	public static String related_webview_url; // 与活动关联的网页请求URL
	/**
	 * 外接按钮生成的网址地址
	 */
	public static String Button_Address;
	/**
	 * 活动中心生成的网址地址-在线
	 */
	public static String Center_Image_Address;
	/**
	 * 活动中心生成的网址地址-离线
	 */
	public static String Center_Image_Address_forJson;
	/**
	 * 获取活动配置的接口
	 */
	public static String huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="
			+ StaticParams.appid + "&";
	/**
	 * 获取某活动的相关联的活动地址
	 */
	public static String related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="
			+ StaticParams.appid + "&";
	/**
	 * 切换服接口服务器
	 */
	public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="
			+ StaticParams.appid + "&";
	/**
	 * 在线的活动列表接口
	 */
	public static String huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="
			+ StaticParams.appid + "&";
	/**
	 * 获取某活动的相关联的活动的数量
	 */
	public static String count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="
			+ StaticParams.appid + "&";
	/**
	 * 获取数量的备用地址
	 */
	public static String spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="
			+ StaticParams.appid + "&";

	/**
	 * 当前的Json数据
	 */
	public static JSONObject huodong_jsonData = null;
	/**
	 * 布局数据
	 */
	public static JSONObject huodong_layout_jsonData = null;
	/**
	 * 实现外界的中心点击对应的actid值为key-获取lua传入的一个Action对象，然后就可以获取相应的actid
	 */
	public static HashMap<String, JSONObject> actid_action_mapping = new HashMap<String, JSONObject>();
	/**
	 * 数据加载失败的弹出提示
	 */
	public static String close_webview_toast = "再按一次退出活动中心"; // 退出活动中心的提示
	/**
	 * Simplified Chinese defaults. CutLanguge rewrites ten of these text fields but never
	 * loading_view_error, download_failure or hint_cut_url, so those three keep their initial text
	 * under every language type.
	 */
	public static String network_bad_toast = "您的网络状况不佳，加载时间过长..."; // 网络较差
	public static String check_network = "网络连接出现异常，请检查网络再试！"; // 网络连接异常
	public static String loading_view_error = "页面加载失败"; // 页面加载失败
	public static String download_failure = "下载失败,请检查网络"; // 下载失败

	public static String network_error_toast = "获取网络数据异常，请稍后再试！";
	public static String refresh_webview_toast = "刷新成功";
	public static String loading = "加载中...";
	public static String get_act_count_fail = "获取活动数目失败...";
	/**
	 * This hint is not part of any CutLanguge branch.
	 */
	public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
	public static String webview_loading_timeout_text = "加载超时,请退出重试!";
	/**
	 * showNoItemText displays this text in the color from no_list_data_text_color.
	 */
	public static String no_list_data_text = "新活动即将开放,敬请期待";

	/**
	 * 图片加载出错时显示的图片(Base64编码)
	 */
	public static String Base64_ErrorImage = "iVBORw0KGgoAAAANSUhEUgAAAHwAAAB8CAMAAACcwCSMAAAAA3NCSVQICAjb4U/gAAAAV1BMVEXFxcXPz8/////q6urd3d3MzMz19fXX19fh4eHv7+/Jycn7+/vT09Pt7e3x8fHn5+f5+fn////f39/b29vl5eXz8/PR0dH39/fV1dXr6+vj4+PHx8fZ2dkiooqQAAAACXBIWXMAAAsSAAALEgHS3X78AAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAA19JREFUaIHtmH9z2yAMhgPDcY2h+DC+3kK//+ccRuAIjB3fervuNumvVOHVww8hlN66b7QbwQlOcIITnOAEJzjBCU5wghOc4AQnOMEJTnCCE/zPwt8556P8HrgcAnz6f+FeRqvGNZ0tk0974WzA7zcpnHOiK8V98Fm1+YowOKhU1hjT++4zWKX2bHWisPuVaw6m2TZM2hF8kwDKPATbdG9aaxP9sp+Seg3FP0v1x5rQ/GzlyPpMvz99Oi7zDUeR7zlVpGkFuJfOi/BMn7BvWOG2gEOeBtvrg02V8yqct7zuEG5red+Y0Cv4HDQiflo3uYdPzHu1JPUBPH67KO+Z2eA79Tl8ZPFYWQbFBHzAPYmfzcHKo3PwfnWJDB9q9Tl8hoMGvYD1TDFkMI44Jdz7uLJ05+CPvqE+h+eRXTpgmEMa8RNGNOHrhRrywBngbK8+g4+Z7WGLFdqNTj5O4DA+OXuAN9RHcL1buanmnkbEI1HJ6T+urlyfwS0okDyd+XuaUQSEM1dolQCozhxOsG+oj+BdDDNCarI0EsIIcJqUB3KEpUdbcBZqyPa5yHasPoTLWAnH2Xs/x/DPe27W+UAdWK+i4zmoggq23fMh3HNf33OkPoR3Cr7n6SWInFx6xuSE3R7LgRHuKjWucOPmPISn4pAtZcqIfXdZTBPD27V9rJyH8JKes5ShtyE/pFKVQSdUwxC8Up/DQ9D8Ag7oPc8byi3qITLpfue5+5IiTwm/59txnL3nicSs0dqyqpMJPtcXXVB4fYw2Rt30Bg8+5UJnIbpOBHuq3ar2bHUedDLb2Ea/dtLYSVxdcLsm64F1jK//aICKY3+n6f0yXMr6JL8IP9jhnWO1+YPjXb+oPoEzrpWsksvxN+xQoWyMz8rB0PkK7qq+WzK9PUMv4Wu4xaI06TW+9wDHZtA3n3EneqSel4ODacFzAzwNDztbp5fMOIJrvKq8G4t2Qf3Qucb8uAZ/1pTCBjwGwSdR7uiuX43mrm779gJhE0USqEFHc4LtSoKoy3moguxywq2Xt8Qvol11mmkcSt9SqAfV/o15eM9DhHxcg92t7oWF/LYDrH8y5W/OS/DtcvqDS/oKD6pT8d/zPxmCE5zgBCc4wQlOcIITnOAEJzjBCU5wghOc4AT/d+C/AKNrOl9awspXAAAAAElFTkSuQmCC";
	/**
	 * 文本语言设置，涉及活动中心 针对语言设置
	 * 
	 * @param type
	 *            =0对应简体中文，=1对应泰语，=2对应印度尼西亚语, =3对应繁体, =4对应英文, =5越南语,
	 *            =6对应葡萄牙语
	 */
	public static void CutLanguge(int type) {
		// Type 0 restores exactly the initial Simplified Chinese values, so calling it after
		// another language undoes that switch. Any type outside 0 to 6 matches no branch and
		// leaves the current texts unchanged. language_type is not updated by this method.
		if (type == 0) {
			StaticParams.check_network = "网络连接出现异常，请检查网络再试！";// 网络连接异常
			StaticParams.network_bad_toast = "您的网络状况不佳，加载时间过长...";// 网络较差
			StaticParams.close_webview_toast = "再按一次退出活动中心";
			StaticParams.network_error_toast = "获取网络数据异常，请稍后再试！";
			StaticParams.refresh_webview_toast = "刷新成功";
			StaticParams.loading = "加载中...";
			StaticParams.webview_loading_timeout_text = "加载超时,请退出重试!";
			StaticParams.webview_network_error_text = "页面访问出现异常,请退出重试!";
			StaticParams.get_act_count_fail = "获取活动数目失败...";
			StaticParams.no_list_data_text = "新活动即将开放,敬请期待";

		} else if (type == 1) {
			// Type 1 texts are stored as Unicode escapes, in the same ten fields as the other
			// branches.
			StaticParams.check_network = "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e47\u0e15\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";// 网络连接异常
			StaticParams.network_bad_toast = "\u0e40\u0e19\u0e47\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e14\u0e35\u0e04\u0e48\u0e30 \u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e19\u0e32\u0e19\u0e40\u0e01\u0e34\u0e19\u0e44\u0e1b";// 网络较差
			StaticParams.close_webview_toast = "\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e04\u0e48\u0e30";
			StaticParams.network_error_toast = "\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e19\u0e47\u0e15\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
			StaticParams.refresh_webview_toast = "\u0e23\u0e35\u0e40\u0e1f\u0e23\u0e0a\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08";
			StaticParams.loading = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2d\u0e22\u0e39\u0e48...";
			StaticParams.webview_loading_timeout_text = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2b\u0e21\u0e14\u0e40\u0e27\u0e25\u0e32. \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e25\u0e34\u0e01!";
			StaticParams.webview_network_error_text = "\u0e40\u0e02\u0e49\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21\u0e0a\u0e21\u0e2b\u0e19\u0e49\u0e32\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e34\u0e01\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07!";
			StaticParams.get_act_count_fail = "\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27...";
			StaticParams.no_list_data_text = "\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e08\u0e30\u0e40\u0e1b\u0e34\u0e14\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e04\u0e27\u0e32\u0e21\u0e04\u0e37\u0e1a\u0e2b\u0e19\u0e49\u0e32";

		} else if (type == 2) {
			// Each branch assigns the same ten fields in the same order. A new language branch has
			// to set all ten, or the skipped fields keep the text of the previous language.
			StaticParams.check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";// 网络连接异常
			StaticParams.network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";// 网络较差
			StaticParams.close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
			StaticParams.network_error_toast = "Gagal menarik data, silakan coba lagi!";
			StaticParams.refresh_webview_toast = "Refresh berhasil";
			StaticParams.loading = "Loading...";
			StaticParams.webview_loading_timeout_text = "Pemuatan timed out. Silakan coba lagi berhenti!";
			StaticParams.webview_network_error_text = "Halaman yang abnormal, exit coba lagi!";
			StaticParams.get_act_count_fail = "Gagal menarii data event...";
			StaticParams.no_list_data_text = "Kegiatan baru akan terbuka, sehingga menantikan";

		} else if (type == 3) {
			StaticParams.check_network = "網絡連接出現異常，請檢查網絡再試！";// 网络连接异常
			StaticParams.network_bad_toast = "您的網絡狀況不佳，加載時間過長...";// 网络较差
			StaticParams.close_webview_toast = "再按一次退出活動中心";
			StaticParams.network_error_toast = "獲取網絡數據異常，請稍後再試！";
			StaticParams.refresh_webview_toast = "刷新成功";
			StaticParams.loading = "加載中...";
			StaticParams.webview_loading_timeout_text = "加載超時,請退出重試!";
			StaticParams.webview_network_error_text = "頁面訪問出現異常,請退出重試!";
			StaticParams.get_act_count_fail = "獲取活動數目失敗...";
			StaticParams.no_list_data_text = "新活動即將開放,敬請期待";

		} else if (type == 4) {
			StaticParams.check_network = "The network connection is abnormal. Please check the network and try again!";// 网络连接异常
			StaticParams.network_bad_toast = "Your network is in poor condition and it takes too long to load...";// 网络较差
			StaticParams.close_webview_toast = "Press again will exit";
			StaticParams.network_error_toast = "Get network data exception, please try again later!";
			StaticParams.refresh_webview_toast = "Refresh succeeded";
			StaticParams.loading = "Loading...";
			StaticParams.webview_loading_timeout_text = "Load timeout, please exit Retry!";
			StaticParams.webview_network_error_text = "There was an error accessing the page. Please exit and try again!";
			StaticParams.get_act_count_fail = "Failed to get active data...";
			StaticParams.no_list_data_text = "New activities are coming soon...";

		} else if (type == 5) {
			StaticParams.check_network = "Kết nối mạng bị lỗi, bạn hãy kiểm tra và thử lại！";// 网络连接异常
			StaticParams.network_bad_toast = "Tình hình mạng của bạn không tốt, thời gian đải hay lâu...";// 网络较差
			StaticParams.close_webview_toast = "Bấm một lần nữa để thoát trung tâm Sự kiện";
			StaticParams.network_error_toast = "Tiếp cận dữ liệu mạng bị lỗi, bạn vui lòng thử lại sau";
			StaticParams.refresh_webview_toast = "Làm mới thành công";
			StaticParams.loading = "Đang tải...";
			StaticParams.webview_loading_timeout_text = "Thời gian tải dữ liệu quá lâu, bạn hãy thoát và thử lại!";
			StaticParams.webview_network_error_text = "Tiếp cận web bị lỗi, bạn hãy thoát và thử lại!";
			StaticParams.get_act_count_fail = "Tiếp cận số lượng sự kiện thất bại...";
			StaticParams.no_list_data_text = "Sự kiện mới sắp ra mắt, bạn hãy đón chờ";

		} else if (type == 6) {
			StaticParams.check_network = "Internet indisponível. Verifique e tentar conectar novamente！";// 网络连接异常
			StaticParams.network_bad_toast = "Sua Internet está instável. Carregamento lento demais...";// 网络较差
			StaticParams.close_webview_toast = "Clique mais uma vez para sair de Atividades ";
			StaticParams.network_error_toast = " Exceção de dados da Rede. Tente um pouco depois！";
			StaticParams.refresh_webview_toast = "Atualizou com sucesso";
			StaticParams.loading = "Carregando...";
			StaticParams.webview_loading_timeout_text = "Ultrapassou tempo limite de carregamento. Saia e tente novamente!!";
			StaticParams.webview_network_error_text = "Página indisponível. Saia e tente novamente!";
			StaticParams.get_act_count_fail = "Ocorreu um erro em receber dados de atividades...";
			StaticParams.no_list_data_text = "Novas atividades estão chegando. Fique atento.";

		}

	}

	/**
	 * 切换webView-Center域名
	 * 
	 * @param cut
	 *            0:正式 1:测试
	 */
	public static void CutService(int cut) {
		// Any call clears the cached button and center addresses and the related-data flag, even
		// when cut is neither 0 nor 1 and no URL is rebuilt. The host's callbacks stay. The field
		// initializers above built their URLs while appid was still null, so they read
		// "appid=null&" until this runs after appid is set.
		service_cut = cut;
		// These are cleared before the cut value is checked, so even an unrecognized cut value
		// discards the cached addresses.
		Center_Image_Address = null;
		Button_Address = null;
		has_get_related = false;

		// With cut 1, every endpoint points to fixed test hosts and url is ignored. current_url is
		// set to the index script path with no query, and checkFrameUrl appends its query to it.
		if (cut == 1) {
			huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid=" + appid
					+ "&";// 获取活动配置
			current_url = "http://192.168.204.68/operating/web/index.php";
			related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid
					+ "&";// 获取相关联活动
			count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
			huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid=" + appid
					+ "&";// 获取活动列表
			SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid=" + appid + "&";// 切换服
			spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid=" + appid + "&";// 获取数量的备用地址

		} else if (cut == 0) {
			// With cut 0 and url null, every endpoint keeps whatever value it had before. For url
			// U and appid 42, huodong_data_url becomes U/?m=activities&p=sdkonline3&appid=42&.
			if (url != null) {
				huodong_layout_url = url + "/?m=activities&p=sdkcenter&appid=" + appid + "&"; // 获取活动配置
				current_url = url;
				related_data_url = url + "/?m=activities&p=actrelated&appid=" + appid + "&";// 获取相关联活动
				count_url = url + "/?m=activities&p=actrelated&appid=" + appid + "&";
				huodong_data_url = url + "/?m=activities&p=sdkonline3&appid=" + appid + "&";// 获取活动列表
				// SendPHPUrl and spare_url use a fixed host rather than url, so only the first
				// five assignments follow the configured domain.
				SendPHPUrl = "http://api.example/interface.php?m=data&p=initdata&appid=" + appid + "&";// 切换服
				spare_url = "http://api.example/interface.php?m=apps&p=data&appid=" + appid + "&";// 获取数量的备用地址

			}
		}
	}

	/******************************************* 公共方法 ********************************************/

	/**
	 * 判断网络连接是否存在
	 */
	public static boolean checkNetWorkInfo(Context context) {
		// For these three appids the check is skipped and the result is always true. appid must be
		// non-null here, or equalsIgnoreCase throws a NullPointerException.
		if (appid.equalsIgnoreCase("9802") || appid.equalsIgnoreCase("9006") || appid.equalsIgnoreCase("9007")) {
			return true;
		}
		// Starts as true, so a null ConnectivityManager reports the network as available.
		boolean flag = true;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMan != null) {
			// The states are examined when both the mobile and the wifi NetworkInfo exist. If
			// either is null, as on a wifi-only device, the device is offline when no network is
			// active.
			if (!(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null
					|| conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null)) {
				// mobile 3G Data Network
				NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				// wifi
				NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				// Offline only when both the mobile and the wifi states are DISCONNECTED,
				// DISCONNECTING or UNKNOWN. States such as CONNECTING or SUSPENDED on either
				// network count as online.
				if ((mobile == NetworkInfo.State.DISCONNECTED || mobile == NetworkInfo.State.DISCONNECTING
						|| mobile == NetworkInfo.State.UNKNOWN) && (wifi == NetworkInfo.State.DISCONNECTED
								|| wifi == NetworkInfo.State.DISCONNECTING || wifi == NetworkInfo.State.UNKNOWN)) {
					flag = false;
				}
			} else if (conMan.getActiveNetworkInfo() == null) {
				flag = false;
			}

		}

		return flag;
	}

	/**
	 * 获取当前设备的网络连接类型
	 * 
	 * @return WLAN(移动网络)、WIFI 或 UNKNOWN
	 */
	public static String getNetWorkAccess(Context context) {
		// The same three appids bypass detection here and always get UNKNOWN. As above, appid must
		// be non-null.
		if (appid.equalsIgnoreCase("9802") || appid.equalsIgnoreCase("9006") || appid.equalsIgnoreCase("9007")) {
			return "UNKNOWN";
		}
		// A state stays null when its NetworkInfo is absent, and a null state never equals
		// CONNECTED, so that network is treated as not connected.
		NetworkInfo.State mobile = null;
		NetworkInfo.State wifi = null;
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			mobile = mobileInfo.getState();
		}
		// wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			wifi = wifiInfo.getState();
		}
		// Mobile
		if ((mobile == NetworkInfo.State.CONNECTED)) {
			return "WLAN";
		}
		// wifi
		else if ((wifi == NetworkInfo.State.CONNECTED)) {
			return "WIFI";
		} else {
			return "UNKNOWN";
		}
	}

	/*
	 * 拼接webView所需到URL -- 活动化
	 */
	public static String checkFrameUrl(BaseAction action) {

		// Only isNew values 1 and 0 produce a URL. Any other value returns null before anything is
		// appended.
		int isNew = action.isNew;
		Log.d(TAG, "action.isNew = " + action.isNew);
		String url = null;
		StringBuilder actUrl = new StringBuilder();
		if ("".equals(isNew) || (isNew != 1 && isNew != 0))
			return null;
		// With isNew 1 and act_id 12, the result is current_url + "?m=activities&p=index&appid=" +
		// appid + "&" + APIUrl + serializeUrl + "&#act/12". Any of those fields that is still null
		// is appended as the text "null".
		if (isNew == 1) { // 代表的是新活动
			actUrl.append(current_url);
			actUrl.append("?m=activities&p=index&appid=" + StaticParams.appid + "&");
			actUrl.append(StaticParams.APIUrl);
			actUrl.append(StaticParams.serializeUrl);
			actUrl.append("&#act/" + action.act_id);
			url = actUrl.toString();
		} else if (isNew == 0) { // 代表的是旧活动
			actUrl.append(current_url);
			actUrl.append("?m=activities&p=show&act_id" + action.act_id + "&appid=" + StaticParams.appid + "&");
			actUrl.append(StaticParams.APIUrl);
			actUrl.append(StaticParams.serializeUrl);
			actUrl.append("&goto=0&p=show&act_id=" + action.act_id);
			url = actUrl.toString();

		}
		return url;

	}

	/**
	 * Takes the page id as an int instead of reading it from a BaseAction. It then builds exactly
	 * the same two URL shapes as the overload above.
	 */
	public static String checkFrameUrl(int isNew, int pageId) {
		Log.d(TAG, "isNew = " + isNew);
		String url = null;
		StringBuilder actUrl = new StringBuilder();
		if ("".equals(isNew) || (isNew != 1 && isNew != 0)) {
			return null;
		}
		if (isNew == 1) { // 代表的是新活动
			actUrl.append(current_url);
			actUrl.append("?m=activities&p=index&appid=" + StaticParams.appid + "&");
			actUrl.append(StaticParams.APIUrl);
			actUrl.append(StaticParams.serializeUrl);
			actUrl.append("&#act/" + pageId);
			url = actUrl.toString();

		} else if (isNew == 0) { // 代表的是旧活动
			actUrl.append(current_url);
			actUrl.append("?m=activities&p=show&act_id" + pageId + "&appid=" + StaticParams.appid + "&");
			actUrl.append(StaticParams.APIUrl);
			actUrl.append(StaticParams.serializeUrl);
			actUrl.append("&goto=0&p=show&act_id=" + pageId);
			url = actUrl.toString();

		}
		return url;

	}

	/**
	 * 当活动的item为空时，显示此消息
	 */
	public static void showNoItemText() {
		// _context must be an Activity, because the cast below throws ClassCastException
		// otherwise. The UI work is posted with runOnUiThread, so this method can be called from
		// any thread.
		item_is_null = true;
		((Activity) _context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The TextView is created inside run(), so it is always built on the UI thread.
				final TextView tv = new TextView(_context);
				tv.setText(no_list_data_text);
				// A null color string falls back to white. A non-null string that Color.parseColor
				// cannot read throws IllegalArgumentException inside run() on the UI thread.
				if (no_list_data_text_color != null) {
					tv.setTextColor(Color.parseColor(no_list_data_text_color));
				} else {
					tv.setTextColor(Color.WHITE);
				}
				tv.setTextSize(20);
				tv.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 is the value of RelativeLayout.TRUE, so the text is centered in its parent.
				// The parent is the view stored under NORMAL_VIEW in id_view, and it must be a
				// ViewGroup or the cast fails.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				((ViewGroup) id_view.get(NORMAL_VIEW)).addView(tv, params);
			}
		});

	}

	/**
	 * Does no network work. It looks up a JSON object cached earlier under the count URL and
	 * reports the result synchronously on the caller's thread, also storing it in isCountRight. A
	 * missing entry and an empty JSONObject both count as a failure, and in both cases the
	 * callback receives false with whatever object was found, or null.
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack callback) {
		JSONObject json = null;
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
		// The URL is built from huodongCountUrl, huodongAPI and the serialized query returned by
		// the API singleton for _context. The same concatenation is used as the cache key.
		final String url = huodongCountUrl + huodongAPI + data.getSerializeUrl();
		LogUtil.d(TAG, "活动中心的列表数据 - 活动数量的地址(第一次):" + url);
		json = jsonMapCache.get(url);
		if (json != null && json.length() > 0) {
			isCountRight = true;
		} else {
			isCountRight = false;
		}
		callback.execute(isCountRight, json);
	}

	
	// 第一次获取活动数目是否失败,如果是，则第二次重新获取，看看是否成功
	public static void AutoHuodongCountCheck2(final LanveriaCallBack callback) {

		// Fetches the count over HTTP on a new thread, so the callback runs on that worker thread
		// and not on the UI thread.
		new Thread() {

			@Override
			public void run() {
				JSONObject json = null;
				// 读取活动数量
				HttpURLConnection conn = null;
				byte[] jsonBytes = null;
				try {
					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					conn = (HttpURLConnection) new URL(huodongCountUrl + huodongAPI + data.getSerializeUrl())
							.openConnection();
					LogUtil.d(TAG, "活动中心的列表数据 - 活动数量的地址(第二次):" + huodongCountUrl + huodongAPI + data.getSerializeUrl());
					conn.setRequestMethod("GET");
					// Any status other than 200 sets isCountRight to false and leaves json null.
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						// 将返回来的流转换为二进制数据
						jsonBytes = IOUtil.convertIsToByteArray(inputStream);
						String responseText = new String(jsonBytes);
						// A body that is not valid JSON throws a JSONException here, which the
						// catch block below handles.
						json = new JSONObject(responseText);
						isCountRight = true;
					} else {
						isCountRight = false;
					}
				} catch (Exception e) {
					// On any exception, isCountRight is left at its previous value and json stays
					// null. The message with what 2 is posted to the static handler, which has no
					// case for it.
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);

				} finally {
					// The connection is disconnected in the finally block, so it is released on
					// success, on a non-200 status and on an exception alike.
					if (conn != null) {
						conn.disconnect();
					}
					conn = null;
					jsonBytes = null;
				}
				// The callback is reached on every path through the try, with the last value of
				// isCountRight and a JSON object only after a 200 response that parsed.
				callback.execute(isCountRight, json);
			}

		}.start();

	}

	/**
	 * 获取IMEI(国际移动设备身份码)号
	 * 
	 * @param context
	 *            context
	 * @return String
	 */

	public static String getDeviceNo(Context context) {
		// Any exception is caught and turned into an empty string, including a missing telephony
		// permission or a null TelephonyManager. A null device id from the system is passed back
		// unchanged.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			return device_id;
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the current thread. This static
	 * field is created when the class is first loaded, so that first load must happen on a thread
	 * that has a Looper, such as the main thread, or the constructor throws.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message falls to the default case and is handed to the base handleMessage.
			switch (msg.what) {
			default:
				super.handleMessage(msg);
				return;
			}
		}
	};

	/**
	 * Result callback for both count checks. Despite the parameter name isClick, both callers pass
	 * the isCountRight outcome as the boolean.
	 */
	public static interface LanveriaCallBack {
		void execute(boolean isClick, JSONObject json);
	}
}
