/*
 * Builds and drives a horizontally paged list of activity items inside a FlexibleScrollView.
 * parseProperties keeps the item template, and setProperties or startLoadData fetch the list JSON
 * on a thread pool. The result is handed to a Handler, which builds one view per entry from the
 * template, places three per page, and wires image loading, press animation and click actions.
 * turnLeft, turnRight, enter and change then provide key-style navigation, keeping a 1-based
 * selected index and a pixel scroll offset in step. Press state is shared through static fields in
 * StaticParams, so the scroll view's own touch listener can restore an item whose release it
 * receives.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.myview.FlexibleScrollView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollViewEntity extends BaseViewEntity {

	private static final String TAG = "ScrollViewEntity";
	// button 上保存圆角、宽、高的 tag key
	private static final int TAG_KEY_CORNER_RADIUS = StaticParams.TAG_VIEW_CORNERRADIUS;
	private static final int TAG_KEY_WIDTH = StaticParams.TAG_VIEW_WIDTH;
	private static final int TAG_KEY_HEIGHT = StaticParams.TAG_VIEW_HEIGHT;
	/**
	 * Horizontal scroll offset in pixels that turnLeft and turnRight track themselves; it moves in
	 * steps of StaticParams.item_backView_space and is not read back from the view.
	 */
	private int scrollSpace = 0;
	/**
	 * Selected item, counted from 1, so enter() and change() subtract one to reach the 0-based map
	 * keys.
	 */
	private int scrollSelectFlag = 1;
	/**
	 * Number of entries in the last loaded list; set before any view is built so navigation bounds
	 * match the built items.
	 */
	private int itemCount = 0;
	/**
	 * Action JSON of each item keyed by its 0-based position, read by enter() for the selected
	 * item.
	 */
	private HashMap<Integer,JSONObject> actionMap = new HashMap<Integer, JSONObject>();
	/**
	 * The maps from here to the time-text map are read by change() by 0-based item index; change()
	 * skips any index with no entry.
	 */
	private HashMap<Integer,ImageView> indexImgMap = new HashMap<Integer, ImageView>();
	private HashMap<Integer,RelativeLayout> itemMap = new HashMap<Integer, RelativeLayout>();
	private HashMap<Integer,View> selectBgMap = new HashMap<Integer, View>();
	private HashMap<Integer,View> unselectBgMap = new HashMap<Integer, View>();
	private HashMap<Integer,View> selectCoverMap = new HashMap<Integer, View>();
	private HashMap<Integer,View> unselectCoverMap = new HashMap<Integer, View>();
	private HashMap<Integer,TextView> unselectTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer,TextView> selectTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer,TextView> unselectTimeTvMap = new HashMap<Integer, TextView>();
	private HashMap<Integer,TextView> selectTimeTvMap = new HashMap<Integer, TextView>();

	/**
	 * Template read from the "item" key of the model; every list entry is built from a fresh copy
	 * of it.
	 */
	public JSONObject itemModel;// 默认的item配置界面
	/**
	 * Message code for the handler message that carries the loaded actList array.
	 */
	public final int ITEM_DATA = 0;// 加载item数据
	private JSONArray itemArray = null;// 解析json数据，格式化json数据
	public FlexibleScrollView scrollView = null;
	/**
	 * Request address built in loadedData from three StaticParams parts.
	 */
	public String url;

	public ScrollViewEntity(Context context) {
		super(context);
	}

	@Override
	public void parseProperties(JSONObject model, boolean keepCachedImage) {
		super.parseProperties(model, keepCachedImage);
		itemModel = model.optJSONObject("item");
	}

	@Override
	public void setProperties(View v) {
		super.setProperties(v);
		LogUtil.d(TAG, "设置背景颜色");
		v.setBackgroundColor(Color.TRANSPARENT);
		// The view passed in must be a FlexibleScrollView or this cast throws; it must be stored
		// before loadedData runs, because the handler builds into it.
		scrollView = (FlexibleScrollView) v;
		// 9802、9804 在此直接加载数据
		if (StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")) {
			LogUtil.d(TAG, "当前为9802或9804则执行loadedData()");
			loadedData();
		}
	}
	
	/**
	 * Entry point for apps other than the two loaded inside setProperties; call it only after
	 * setProperties has stored the scroll view.
	 */
	public void startLoadData() {
		LogUtil.d(TAG, "调用startLoadData方法");
		loadedData();
	}

	/**
	 * The network task runs on the shared thread pool; its success callback does not touch views
	 * but passes actList to the handler in a message. A failure callback, a null result or an
	 * exception while starting the task each shows the no-item text instead.
	 */
	private void loadedData() {

		url = StaticParams.huodong_data_url + StaticParams.APIUrl
				+ StaticParams.serializeUrl;
		LogUtil.d(TAG, "ScrollView加载地址:" + url);
		try {
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
						@Override
						public void loadedSuccess(JSONObject jsonData) {
							if (jsonData != null && !"".equals(jsonData)) {
								LogUtil.d(TAG,
										"listview item jsonData: "
												+ jsonData.toString());
								// The CDN base address from the response is stored globally before
								// the list is handed on.
								StaticParams.CDN = jsonData.optString("cdn");
								JSONArray actList = jsonData
										.optJSONArray("actList");
								Message m = handler.obtainMessage();
								m.what = ITEM_DATA;
								// actList may be null when the key is missing; the handler treats
								// null and an empty array the same way.
								m.obj = actList;
								handler.sendMessage(m);
							} else {
								StaticParams.showNoItemText();
								LogUtil.d(TAG, "获取活动中心item数据产生异常");
							}
						};

						@Override
						public void loadedFailed(String errorMsg) {
							StaticParams.showNoItemText();
							LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
						};
					});

			ThreadPoolFactory.getThreadPool().execute(task);

		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructed this entity, not
	 * on the pool thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ITEM_DATA:
				itemArray = (JSONArray) msg.obj;
				if (itemArray != null && itemArray.length() > 0) {
					LogUtil.d(TAG, "itemArray长度" + itemArray.length());
					setScrollViewData(scrollView, itemArray);
				} else {
					LogUtil.d(url);
					// An empty or missing list is recorded globally and the no-item text is shown;
					// no views are built.
					StaticParams.item_is_null = true;
					LogUtil.d(TAG, "活动中心列表数据为0");
					StaticParams.showNoItemText();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 获取Item的view
	 * */
	public View getItemView(JSONObject itemModel, HashMap<Integer, View> idMap) {
		// Builds a new view tree from the template on each call and fills idMap with its child
		// views by id; the caller reads id 2 as the background button and id 4 as the details
		// text.
		return (new JsonToView()).createViewInternal(context, itemModel, idMap,
				StaticParams.NORMAL_VIEW, true);
	}

	/**
	 * Each entry becomes a third-width slot holding a template view. Slots are grouped three to a
	 * page, and each page is as wide as the scroll view. All pages sit in one horizontal
	 * LinearLayout inside the scroll view.
	 */
	private void setScrollViewData(final FlexibleScrollView scrollView,
			JSONArray items) {
		// itemCount is stored first so turnLeft and turnRight see the new size even if a later
		// entry fails to parse.
		itemCount = items.length();
		if (!StaticParams.appid.equals("9802") || !StaticParams.appid.equals("9804")) {
				LinearLayout linear = new LinearLayout(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				scrollView.setScrollbarFadingEnabled(false);
				scrollView.setHorizontalScrollBarEnabled(false);
				scrollView.setHorizontalFadingEdgeEnabled(true);
				scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
				scrollView.addView(linear, params);
				// The template must carry properties.size.width as an integer string, or parseInt
				// throws here, outside the per-item catch.
				JSONObject itemProperties = itemModel.optJSONObject("properties");
				JSONObject po = itemProperties.optJSONObject("size");
				String width = po.optString("width");
				int w = Integer.parseInt(width);
				// Width is given for a 1280-pixel-wide design and scaled to the screen: 300 on a
				// 1920-wide screen gives 300 * 1920 / 1280 = 450.
				int itemWidth = w * StaticParams.screen_width / 1280;
				LogUtil.d(TAG, "item宽度为:" + itemWidth);
				int per = (scrollView.getWidth() - 3 * itemWidth) / 2;
				//获取页数
				int x = items.length()/3;
				int y = items.length()%3;
				int pageCount = 0;
				if (y == 0) {
					pageCount = x;
				}else {
					pageCount = x+y;
				}
				LogUtil.d(TAG, "页数为:"+pageCount);
				LinearLayout [] lis = new LinearLayout[pageCount];
				for (int i = 0; i < pageCount; i++) {
					LinearLayout li = new LinearLayout(context);
					// Uses the scroll view's measured width, so this must run after the view has
					// been laid out; before layout getWidth() returns 0.
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(scrollView.getWidth(), LayoutParams.MATCH_PARENT);
					li.setLayoutParams(pa);
					li.setOrientation(LinearLayout.HORIZONTAL);
					lis[i]=li;
				}
				for (int i = 0; i < items.length(); i++) {
					try {
						HashMap<Integer, View> viewContainer = new HashMap<Integer, View>();

						// The global flag is set only around the template build and reset right
						// after it, so it is in effect only while this item's views are created.
						StaticParams.ID_VIEW_OPEN_FLAG = true;
						final View itemView = getItemView(itemModel,
								viewContainer);
						StaticParams.ID_VIEW_OPEN_FLAG = false;
						LogUtil.d(TAG, "输出具体view表:"+viewContainer.toString());

						JSONObject item = items.getJSONObject(i);

						// button，textview赋值
						String iconUrl = item.optString("icon_sdk");
						// optString returns an empty string for a missing key, so an entry without
						// "icon_sdk" falls back to "icon".
						if (iconUrl.equals("") || iconUrl == null) {
							iconUrl = item.optString("icon");
						}
						String details = item.optString("details");
						final JSONObject action = item.optJSONObject("action");

						// When a central image address is configured, it is used as a prefix, so
						// the stored icon values are then relative paths.
						if (StaticParams.Center_Image_Address != null) {
							iconUrl = StaticParams.Center_Image_Address
									+ iconUrl;
						}
						LogUtil.d(TAG, "iconUrl:" + iconUrl);

						// 点击背景按钮
						final Button button = (Button) viewContainer.get(2);
						TextView detailsText = (TextView) viewContainer
								.get(4);
						detailsText.setText(details);

						// The icon URL doubles as the button's tag so the image callback can find
						// this button again with findViewWithTag.
						button.setTag(iconUrl);

						if (button == null) {
							 LogUtil.d(TAG, "button为空");
						}
						
						// 圆角解析
						final int viewCornerRadius = (Integer) button
								.getTag(TAG_KEY_CORNER_RADIUS);
						LogUtil.d(TAG, "解析的圆角为:"+viewCornerRadius);

						AsyncImageLoader laoder = new AsyncImageLoader();
						// On success the loaded drawable goes to the button whose tag matches the
						// image URL inside this item's view. A positive radius gets a rounded copy
						// of the bitmap, which needs the drawable to be a BitmapDrawable, while
						// zero or a negative radius uses the drawable as is.
						laoder.loadDrawable(iconUrl, true, new AsyncImageLoader.LoadImageCallback() {

							public void imageLoadedSuccess(Drawable drawable,String imageUrl) {
								
								Button imgBt = (Button) itemView
										.findViewWithTag(imageUrl);
								if (imgBt != null) {
									if (viewCornerRadius != 0) {
										if (viewCornerRadius > 0) {
											LogUtil.d(TAG,
													"viewCornerRadius:"+ viewCornerRadius);
											BitmapDrawable bd = new BitmapDrawable(
													DisplayUtil.getRoundRectBitmap(
															((BitmapDrawable) drawable)
																	.getBitmap(),
															viewCornerRadius));
											imgBt.setBackgroundDrawable(bd);
										}else {
											imgBt.setBackgroundDrawable(drawable);
										}
									}else {
										imgBt.setBackgroundDrawable(drawable);
									}
								}
								System.gc();
							}

							// On failure the button's background is cleared and the built-in
							// base64 error image is drawn on it instead.
							public void imageLoadedFailed() {
								LogUtil.d(TAG, "scrollView item加载失败");
								button.setBackgroundDrawable(null);
								DisplayUtil.parseBase64(button,
										8,
										StaticParams.Base64_ErrorImage);
							}
						});

						/* 获取itemView，套三层布局 */
						// xml文件里面的项目Item
						RelativeLayout itemXmlView = new RelativeLayout(context);
						// Each slot is a third of the scroll view's width; turnLeft and turnRight
						// scroll by this step, so a 1200-pixel view gives a 400-pixel step.
						StaticParams.item_backView_space = scrollView.getWidth()/3;
						RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(StaticParams.item_backView_space,LayoutParams.MATCH_PARENT);
						itemXmlView.setLayoutParams(pr);
						itemXmlView.setGravity(Gravity.CENTER);
						itemXmlView.addView(itemView);
						// kept by index for enter() and change()
						itemMap.put(i, itemXmlView);
						actionMap.put(i, action);
						
						//item上前置层
						final ImageView itemFrontBlock = new ImageView(context);
						// The overlay takes the button's stored width and height and is centred;
						// if either tag is absent it keeps default layout params.
						if (button.getTag(TAG_KEY_WIDTH) != null&& button.getTag(TAG_KEY_HEIGHT) != null) {
							LogUtil.d(TAG, "获取到的button长度为:"+((Integer)button.getTag(TAG_KEY_WIDTH))+"------ 高度为:"+((Integer)button.getTag(TAG_KEY_HEIGHT)));
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((Integer) button.getTag(TAG_KEY_WIDTH),(Integer) button.getTag(TAG_KEY_HEIGHT));
							param.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
							itemFrontBlock.setLayoutParams(param);
						}
						
						//圆角
						float [] outerR1 = new float [] {viewCornerRadius,viewCornerRadius,viewCornerRadius,viewCornerRadius,viewCornerRadius,viewCornerRadius,viewCornerRadius,viewCornerRadius};
						RoundRectShape rr1 = new RoundRectShape(outerR1, null, null);
						final ShapeDrawable topDrawable = new ShapeDrawable(rr1);
						topDrawable.getPaint().setColor(0xff000000);
						topDrawable.getPaint().setAlpha(0x46);
						topDrawable.getPaint().setStyle(Paint.Style.FILL);
						itemFrontBlock.setBackgroundDrawable(topDrawable);
						
						/* 设置item点击监听 */
						for (int p = 0; p < viewContainer.size(); p++) {
							viewContainer.get(p).setOnClickListener(
									new View.OnClickListener() {

										public void onClick(View arg0) {
											// The shared flag lets only the first click apply an
											// action; this class sets it but never clears it.
											if (!StaticParams.ITEM_HAS_CLICKED) {
												LogUtil.d(TAG, "条目被点击了");
												StaticParams.item_has_clicked_flag = true;
												StaticParams.ITEM_HAS_CLICKED = true;
												BaseAction action1 = new BaseAction(
														action);
												BaseActionHelper
														.applyAction(action1);
											}
										}
									});
						}

						/* 设置item触摸按下监听 */
						button.setOnTouchListener(new View.OnTouchListener() {

							// Down shrinks the item to 90 percent and fades it to 80 percent over
							// 15 ms, holding that state, and adds the overlay. It only does so
							// while no item has been clicked. The pressed view and overlay are
							// also stored in StaticParams so the scroll view's listener can undo
							// them when it receives the release.
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									LogUtil.d(TAG, "手指按下");
									if (!StaticParams.item_has_clicked_flag) {
										LogUtil.d(TAG, "item缩小");
										ScaleAnimation scaleAnimation = new ScaleAnimation(
												1.0f,
												0.9f,
												1.0f,
												0.9f,
												Animation.RELATIVE_TO_SELF,
												0.5f,
												Animation.RELATIVE_TO_SELF,
												0.5f);
										AlphaAnimation alphaAnim = new AlphaAnimation(
												1.0f, 0.8f);

										AnimationSet set = new AnimationSet(
												true);
										set.addAnimation(scaleAnimation);
										set.addAnimation(alphaAnim);

										set.setDuration(15);
										set.setFillAfter(true);
										set.setRepeatMode(Animation.RESTART);

										itemView.startAnimation(set);
										((ViewGroup) itemView).addView(itemFrontBlock);
										StaticParams.scrollView_item_front_block = itemFrontBlock;
										StaticParams.scrollView_item_down_view = itemView;
									}
									break;

								// Up plays the reverse animation and removes the overlay if it is
								// still recorded.
								case MotionEvent.ACTION_UP:
									LogUtil.d(TAG, "手指松开");
									ScaleAnimation scaleAnimation = new ScaleAnimation(
											0.9f,
											1.0f,
											0.9f,
											1.0f,
											Animation.RELATIVE_TO_SELF,
											0.5f,
											Animation.RELATIVE_TO_SELF,
											0.5f);
									AlphaAnimation alphaAnim = new AlphaAnimation(
											0.8f, 1.0f);

									AnimationSet set = new AnimationSet(true);
									set.addAnimation(scaleAnimation);
									set.addAnimation(alphaAnim);

									set.setDuration(15);
									set.setFillAfter(false);
									set.setRepeatMode(Animation.RESTART);

									itemView.startAnimation(set);
									if(StaticParams.scrollView_item_front_block!=null){
										((ViewGroup) itemView).removeView(StaticParams.scrollView_item_front_block);
										StaticParams.scrollView_item_front_block = null;
									}
									break;
								default:
									break;
								}
								// Returning false lets the click listener and scroll view still
								// receive the event.
								return false;
							}
						});

						//分页添加
						LinearLayout selectPage = null;
						// Items fill pages in groups of three: indexes 0 to 2 go to page 0, 3 to 5
						// to page 1, and so on.
						LogUtil.d(TAG, "第"+i+"个条目");
						// The if chain picks lis[i / 3] in every branch; for example, i = 7 gives
						// page 2.
						if (i+1 <=3) {
							selectPage = lis[0];
						}else if (i+1 <=6) {
							selectPage = lis[1];
						}else if (i+1 <=9) {
							selectPage = lis[2];
						}else if (i+1 <=12) {
							selectPage = lis[3];
						}else {
							selectPage = lis[i/3];
						}
						selectPage.addView(itemXmlView);
						// A page is attached to the row once, when its third item or the list's
						// last item is placed. With 7 items, page 0 is added at i = 2, page 1 at i
						// = 5 and page 2 at i = 6.
						if((i+1)<=3){
							if ((i+1)==items.length()||(i+1)==3) {
								linear.addView(selectPage);
								LogUtil.d(TAG,"分页添加第一个");
							}
						}else if ((i+1)<=6) {
							if ((i+1)==items.length()||(i+1)==6) {
								linear.addView(selectPage);
								LogUtil.d(TAG,"分页添加第2个");
							}
						}else if ((i+1)<=9) {
							if ((i+1)==items.length()||(i+1)==9) {
								linear.addView(selectPage);
								LogUtil.d(TAG,"分页添加第3个");
							}
						}else if ((i+1)<=12) {
							if ((i+1)==items.length()||(i+1)==12) {
								linear.addView(selectPage);
								LogUtil.d(TAG,"分页添加第4个");
							}
						}else if ((i+1)==items.length()||(i+1)%3==0) {
							linear.addView(selectPage);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			/* 背景上设置监听 */
			scrollView.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						LogUtil.d(TAG, "scrollView - key down");
					}
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						LogUtil.d(TAG, "scrollView - key up");
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						LogUtil.d(TAG, "ACTION_UP 拦截到松开");
						if (StaticParams.scrollView_item_down_view != null) {
							LogUtil.d(TAG, "松开则做动画");
							ScaleAnimation scaleAnimation = new ScaleAnimation(
									0.9f, 1.0f, 0.9f, 1.0f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							AlphaAnimation alphaAnim = new AlphaAnimation(
									0.8f, 1.0f);

							AnimationSet set = new AnimationSet(true);
							set.addAnimation(scaleAnimation);
							set.addAnimation(alphaAnim);

							set.setDuration(25);
							set.setFillAfter(true);
							set.setRepeatMode(Animation.RESTART);

							StaticParams.scrollView_item_down_view
									.startAnimation(set);
							if(StaticParams.scrollView_item_front_block!=null){
								((ViewGroup)StaticParams.scrollView_item_down_view).removeView(StaticParams.scrollView_item_front_block);
							}
							StaticParams.scrollView_item_front_block = null;
							StaticParams.scrollView_item_down_view = null;
						}
						// Returning false keeps the scroll view's own scrolling working.
						return false;
					}

					return false;
				}
			});
		}

	}
	
	public void turnUp() {
	}
	
	public void turnDown() {
	}

	/**
	 * Example with 5 items and a 100-pixel step: from item 1 it wraps to item 5 and scrolls to (5
	 * - 3) * 100 = 200. Going left from 5 and 4 only moves the selection. From 3 it scrolls to
	 * 100, and from 2 it scrolls to 0, so the selected item stays within the visible three.
	 */
	public void turnLeft() {
		LogUtil.d(TAG, "左移动");
		if (scrollSelectFlag == 1) {
			if(itemCount>3){
				scrollSpace = 0;
				scrollSpace = scrollSpace+(itemCount-3)*StaticParams.item_backView_space;
				scrollView.smoothScrollTo(scrollSpace, 0);
			}else {
				LogUtil.d(TAG, "只有一个进行左移动");
				scrollView.smoothScrollTo(-scrollSpace/2, 0);
			}
			// Whatever the item count, wrapping from the first item selects the last one.
			scrollSelectFlag = itemCount;
			change(scrollSelectFlag);
			LogUtil.d(TAG, "当前选中最前向左选中最后一个");
			return;
		}
		// No scrolling is needed while the offset is already 0.
		if (scrollSpace != 0) {
			if(itemCount>3){
				if (scrollSelectFlag<=itemCount-2) {
					scrollSpace = scrollSpace - StaticParams.item_backView_space;
					LogUtil.d(TAG, "左移动到"+scrollSpace);
					scrollView.smoothScrollTo(scrollSpace, 0);
				}
			}else {
				scrollSpace = scrollSpace - StaticParams.item_backView_space;
				LogUtil.d(TAG, "左移动到"+scrollSpace);
				scrollView.smoothScrollTo(scrollSpace, 0);
			}
		}
		scrollSelectFlag --;
		change(scrollSelectFlag);
		LogUtil.d(TAG, "当前选中第"+scrollSelectFlag+"个");
		LogUtil.d(TAG, "当前位置为:"+scrollSpace);
	}

	/**
	 * With more than three items the view only scrolls once the selection is at or past the third
	 * item. Each step adds one slot but never goes beyond (itemCount - 3) steps. From the last
	 * item it scrolls back by the whole offset and resets to item 1 with offset 0.
	 */
	public void turnRight() {
		LogUtil.d(TAG, "右移动");
		if(itemCount>3){
			if(scrollSelectFlag >= 3){
				if (scrollSelectFlag==itemCount) {
					LogUtil.d(TAG, "当前最后一个向右选中第1个");
					int temp = scrollSpace;
					scrollView.smoothScrollTo(-temp, 0);
					scrollSelectFlag =1;
					change(scrollSelectFlag);
					scrollSpace=0;
					return;
				} 
				LogUtil.d(TAG, "开始移动");
				scrollSpace = scrollSpace + StaticParams.item_backView_space;
				LogUtil.d(TAG, "右移动到"+scrollSpace);
				// Example with 5 items and a 100-pixel step: moving from item 3 gives 100 and from
				// item 4 gives 200, both within the 200 limit; a step past the limit is undone
				// without scrolling.
				if (scrollSpace <= (itemCount-3)*StaticParams.item_backView_space) {
					scrollView.smoothScrollTo(scrollSpace, 0);
				}else {
					scrollSpace = scrollSpace-StaticParams.item_backView_space;
				}
			} 
		}else {
			// With three or fewer items everything fits on one page, so moving right from the last
			// item just wraps the selection to item 1.
			if((scrollSelectFlag==itemCount)){
				if (itemCount == 1) {
					scrollSelectFlag = 1;
					change(scrollSelectFlag);
					scrollView.smoothScrollTo(scrollSpace/2, 0);
					LogUtil.d(TAG, "只有一个进行左移动");
					return;
				}
				scrollSelectFlag = 1;
				change(scrollSelectFlag);
				LogUtil.d(TAG, "当前最后一个向右选中第1个");
				return;
			}
		}

		scrollSelectFlag++;
		change(scrollSelectFlag);
		LogUtil.d(TAG, "当前选中第"+scrollSelectFlag+"个");
		LogUtil.d(TAG, "当前位置为:"+scrollSpace);
	}

	/**
	 * Applies the action of the selected item, whose 0-based key is scrollSelectFlag - 1, so item
	 * 1 reads key 0. A missing or empty action does nothing. It sets the shared click flags but
	 * does not check them first.
	 */
	public void enter() {
		LogUtil.d(TAG, "点击进入enter");
		if (actionMap != null) {
			JSONObject action = actionMap.get(scrollSelectFlag - 1);
			if(action!=null&&action.length()>0){
				LogUtil.d(TAG, "被点击了");
				StaticParams.item_has_clicked_flag = true;
				StaticParams.ITEM_HAS_CLICKED = true;
				BaseAction action1 = new BaseAction(action);
				BaseActionHelper.applyAction(action1);
			}
		}
	}

	/**
	 * flag is 1-based. The matching item shows its selected-state views and slides up by 7 percent
	 * of its own height over 250 ms, so a 200-pixel-tall slot rises 14 pixels and stays there.
	 * Every other item shows its unselected views and clears its animation, which drops it back
	 * into place.
	 */
	public void change(int flag) {
		LogUtil.d(TAG, "index为"+flag+"被选中产生变化");
		for(int i =0;i<itemCount;i++){
			ImageView itemImg = indexImgMap.get(i);
			View selectBg = selectBgMap.get(i);
			View unselectBg = unselectBgMap.get(i);
			View selectTextBg = selectCoverMap.get(i);
			View unselectTextBg = unselectCoverMap.get(i);
			TextView selectText = selectTvMap.get(i);
			TextView unselectText = unselectTvMap.get(i);
			TextView unselectTimeText = unselectTimeTvMap.get(i);
			TextView selectTimeText = selectTimeTvMap.get(i);
			RelativeLayout itemView = itemMap.get(i);
			if(i ==flag-1){
				TranslateAnimation anim=new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						0f, Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -0.07f);
				anim.setDuration(250);
				anim.setFillAfter(true);
				
				if (itemImg != null) {
					itemImg.setVisibility(View.VISIBLE);
				}

				if (unselectBg != null) {
					unselectBg.setVisibility(View.VISIBLE);
				}
				
				if (selectBg != null) {
					selectBg.setVisibility(View.VISIBLE);
				}
				
				if (unselectTextBg != null) {
					unselectTextBg.setVisibility(View.INVISIBLE);
				}
				
				if (selectTextBg != null) {
					selectTextBg.setVisibility(View.VISIBLE);
				}
				
				if (selectText != null) {
					selectText.setVisibility(View.VISIBLE);
				}
				
				if (unselectText != null) {
					unselectText.setVisibility(View.INVISIBLE);
				}
				
				if (selectTimeText != null) {
					selectTimeText.setVisibility(View.VISIBLE);
				}
				
				if (unselectTimeText != null) {
					unselectTimeText.setVisibility(View.INVISIBLE);
				}
				if (itemView != null) {
					itemView.startAnimation(anim);
				}
				
				
			}else {
				if (itemImg != null) {
					itemImg.setVisibility(View.INVISIBLE);
				}
				
				if (unselectBg != null) {
					unselectBg.setVisibility(View.VISIBLE);
				}
				
				if (selectBg != null) {
					selectBg.setVisibility(View.INVISIBLE);
				}
				
				if (unselectTextBg != null) {
					unselectTextBg.setVisibility(View.VISIBLE);
				}
				
				if (selectTextBg != null) {
					selectTextBg.setVisibility(View.INVISIBLE);
				}
				
				if (selectText != null) {
					selectText.setVisibility(View.INVISIBLE);
				}
				
				if (unselectText != null) {
					unselectText.setVisibility(View.VISIBLE);
				}
				
				if (selectTimeText != null) {
					selectTimeText.setVisibility(View.INVISIBLE);
				}
				
				if (unselectTimeText != null) {
					unselectTimeText.setVisibility(View.VISIBLE);
				}
				if (itemView != null) {
					itemView.clearAnimation();
				}
				
			}
		}
	}
}
