/*
 * Turns one JSON view description into settings on an Android View laid out on a 1280x720 design
 * canvas. parseProperties copies the shared keys into public fields and must run before
 * setProperties, which reads those fields and containerJson. setProperties registers the view by
 * id and scales radius, size and position to StaticParams.screen_width and screen_height. It then
 * sets visibility, animation and action, paints a background, installs layout params through
 * setSize and adds alignment rules. itemFlag and viewFlag carry the view type from setProperties
 * into setSize and back, and are reset to 0 at the end of each call.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.anim.DetailAnim;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseViewEntity {

	private final String TAG = "BaseViewEntity";
	public int id;
	public int size_width;
	public int size_height;
	public int position_x;
	public int position_y;
	public Context context;
	public double alpha;
	public int align;
	public String containerImage;
	public String hidden;
	public String backgroundColor;
	/**
	 * Screen-pixel size filled by setProperties from size_width and size_height and used by
	 * setSize and the rounded background layers; both keep their previous values, 0 on a fresh
	 * entity, when the JSON size is absent or not positive.
	 */
	public int size_width_calculate;
	public int size_height_calculate;
	/**
	 * Built by setSize only in its RelativeLayout branch and read by the alignment step of the
	 * same setProperties call; it stays null until setSize first takes that branch.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Holds the design value after parsing; setProperties overwrites it with the screen-scaled
	 * value, which later steps of that call and ButtonEntity's image loading then use.
	 */
	public int cornerRadius;
	/**
	 * 标识非ListView上的View
	 */
	private int viewFlag = 0;
	/**
	 * 标识布局是否是ListView,默认为0,否则若为1为ListView,2为ListView子Item
	 */
	private int itemFlag = 0;
	public JSONArray anim;
	public JSONArray subViews;
	public JSONObject action;

	public BaseViewEntity(Context mContext) {
		this.context = mContext;
	}

	public int screen_width = StaticParams.screen_width;
	public int screen_height = StaticParams.screen_height;
	public int screen_densityDpi = 0;

	/**
	 * Kept so setProperties can read the "image" key for RelativeLayout containers, which is why
	 * parseProperties has to run first.
	 */
	public JSONObject containerJson;

	/**
	 * Passed by subclasses to their image loaders to choose whether loaded images stay cached.
	 */
	public boolean isKeepImageCache;

	public boolean flag = true;

	/**
	 * 解析所有JSONObject数据,子类需调用此方法然后解析其自定义数据进行View的生成与设置
	 * 
	 * @param container
	 * @param keepImage
	 */
	public void parseProperties(JSONObject container, boolean keepImage) {
		// optInt and optString give 0 and "" for missing keys, so a missing id reads as 0 and a
		// missing hidden as "".
		isKeepImageCache = keepImage;
		containerJson = container;

		alpha = 0;
		// optDouble returns NaN for a missing key, so a missing alpha leaves NaN here, and every
		// "alpha > 0" test below is false.
		alpha = container.optDouble("alpha");
		action = container.optJSONObject("action");
		align = container.optInt("align");
		backgroundColor = container.optString("backgroundColor");
		cornerRadius = container.optInt("cornerRadius");
		hidden = container.optString("hidden");
		id = 0;
		id = container.optInt("id");
		// A missing position or size object leaves the previous values in place, 0 on a fresh
		// entity.
		JSONObject jsonObject_position = container.optJSONObject("position");
		if (jsonObject_position != null) {
			position_x = jsonObject_position.optInt("x");
			position_y = jsonObject_position.optInt("y");
			LogUtil.d(TAG, "position:x:" + position_x + "--y:" + position_y);
		}

		JSONObject jsonObject_size = container.optJSONObject("size");
		if (jsonObject_size != null) {

			size_height = jsonObject_size.optInt("height");
			size_width = jsonObject_size.optInt("width");

			LogUtil.d(TAG, "获取到的宽度:" + size_width + "-" + "高度:" + size_height);
		}

		// optJSONArray returns null when the key is missing or not an array, and setProperties
		// then skips the animation step.
		anim = null;
		anim = container.optJSONArray("anim");
		subViews = container.optJSONArray("subViews");
	}

	public void setProperties(View view) {
		setProperties(view, StaticParams.NORMAL_VIEW);
	}

	/**
	 * 当 type == 0时 为RelativeLayout 当type==1时，为ListView 当type==2时，为ListView的item
	 * 
	 * @param view
	 * @param type
	 */
	public void setProperties(View view, int type) {
		// Any non-negative id is registered, including the 0 that a missing id yields;
		// ID_VIEW_OPEN_FLAG wins over CALLBACK_OPEN_FLAG, so the view goes into at most one of the
		// two maps.
		if (id != -1 && id >= 0) {
			if (StaticParams.ID_VIEW_OPEN_FLAG) {
				if (view instanceof Button) {
					LogUtil.d(TAG, "存入对应表");
				} else {
					LogUtil.d(TAG, "不是Button");
				}
				StaticParams.id_view.put(id, view);
			} else if (StaticParams.CALLBACK_OPEN_FLAG) {
				StaticParams.callback_id_view.put(id, view);
			}

		}

		// Scales by screen width only, after adding 5 design units, and writes the result back
		// into cornerRadius. Example: 10 on a 1920-wide screen gives (10 + 5) * 1920 / 1280 = 22
		// after integer division. The inner check keeps the tag off if the result rounds to 0.
		if (cornerRadius != 0 && cornerRadius > 0) {
			// 这里设置圆角相当于背景为图片,做背景处理

			cornerRadius = (cornerRadius + 5) * StaticParams.screen_width / 1280;

			if (cornerRadius > 0) {
				// 以资源id为key保存圆角半径
				view.setTag(StaticParams.TAG_VIEW_CORNERRADIUS, cornerRadius);
			}

			LogUtil.d(TAG, "cornerRadius:" + cornerRadius);

		}

		// Width scales against 1280 and height against 720, so on a 1920x1080 screen a 640x360
		// design size becomes 960x540.
		if (size_width > 0 && size_height > 0) {

			size_width_calculate = size_width * StaticParams.screen_width / 1280;
			size_height_calculate = size_height * StaticParams.screen_height
					/ 720;
			// 以资源id为key保存适配后的宽高
			view.setTag(StaticParams.TAG_VIEW_WIDTH, size_width_calculate);
			view.setTag(StaticParams.TAG_VIEW_HEIGHT, size_height_calculate);
			LogUtil.d(TAG, "size_width_calculate:" + size_width_calculate
					+ " size_height_calculate:" + size_height_calculate);
		}

		// true 是隐藏 false是显示
		if (hidden != null) {
			// Only "true", in any case, hides the view, and it stays in layout as INVISIBLE; any
			// other text, including the "" of a missing key, shows it.
			view.setVisibility(hidden.equalsIgnoreCase("true") ? View.INVISIBLE
					: View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		if (anim != null && anim.length() > 0) {
			LogUtil.d(TAG, "处理动画:" + anim.toString());
			DetailAnim.executer(anim, view, id);
		}
		
		// List and grid item views get no action attached at this step.
		if (type != StaticParams.LISTVIEW_ITEM && type != StaticParams.GRIDVIEW_ITEM) {
			if (action != null && action.length() > 0) {
				BaseAction baseAction = new BaseAction(action);
				BaseActionHelper.applyAction(view, baseAction);
			}
		}

		// Only RelativeLayout containers take a Base64 "image"; the decoded bitmap is scaled by
		// the same 1280 and 720 factors, and a failed decode leaves the background unchanged.
		if (view instanceof RelativeLayout) {
			containerImage = containerJson.optString("image");
			if (containerImage != null && !containerImage.equals("") && containerImage.length()>0 ) {
				// 这里容器设置图片
				byte[] bitmapArray = Base64.decode(containerImage.toString(),
						Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
				// 解码失败时为空
				
				if (null != bmp) {
					int height = bmp.getHeight();
					int width = bmp.getWidth();
					bmp = Bitmap.createScaledBitmap(bmp, width
							* StaticParams.screen_width / 1280, height
							* StaticParams.screen_height / 720, true);
					// Rounding uses cornerRadius as already scaled above.
					if (cornerRadius != 0) {
						bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
						bmp = DisplayUtil.getRoundRectBitmap(bmp, cornerRadius);
					}

					Drawable drawable = new BitmapDrawable(bmp);
					// setBackground exists from API 16; older systems use the deprecated
					// setBackgroundDrawable.
					if (android.os.Build.VERSION.SDK_INT >= 16) {
						view.setBackground(drawable);
					} else {
						view.setBackgroundDrawable(drawable);
					}
				}else {
					LogUtil.d(TAG, "bimap 为空");
				}
				
			}
		}
		
		// setSize reads itemFlag to choose between list-item and RelativeLayout params.
		this.itemFlag = type;
		setSize(view);

		// 设置背景
		if (backgroundColor != null && !backgroundColor.equals("")) {

			// 有背景，有圆角
			if (cornerRadius != 0 && !"".equals(cornerRadius)) {

				if (cornerRadius > 0 && !"".equals(cornerRadius)) {
					// RoundRectShape 的第一个参数是个Float数组，必须是长度为8的数组，是每个圆角的半径

					if (view instanceof RelativeLayout) {

						// For a RelativeLayout the rounded fill is an extra child layer of the
						// computed size rather than the container's own background, so children
						// added after it draw on top.
						RelativeLayout backgroundLayout = new RelativeLayout(context);

						RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(
								size_width_calculate, size_height_calculate);
						backgroundLayout.setLayoutParams(backgroundLayoutParams);

						float[] outerR = { cornerRadius, cornerRadius,
								cornerRadius, cornerRadius, cornerRadius,
								cornerRadius, cornerRadius, cornerRadius };
						RoundRectShape roundRectShape = new RoundRectShape(
								outerR, null, null);

						ShapeDrawable shapeDrawable = new ShapeDrawable(
								roundRectShape);
						shapeDrawable.getPaint().setColor(
								Color.parseColor(backgroundColor));
						// Paint alpha is alpha * 255 truncated, so 0.5 gives 127; a missing alpha
						// is NaN and leaves the colour's own alpha.
						if (alpha > 0 && !"".equals(alpha)) {
							int oa = (int) (alpha * 255);
							shapeDrawable.getPaint().setAlpha(oa);

						}

						// 画笔属性是填充，就是实心
						shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

						backgroundLayout.setBackgroundDrawable(shapeDrawable);

						((ViewGroup) view).addView(backgroundLayout);

					} else {

						// Views other than RelativeLayout take the rounded shape directly as their
						// background.
						float[] outerR = { cornerRadius, cornerRadius,
								cornerRadius, cornerRadius, cornerRadius,
								cornerRadius, cornerRadius, cornerRadius };
						RoundRectShape roundRectShape = new RoundRectShape(
								outerR, null, null);

						ShapeDrawable shapeDrawable = new ShapeDrawable(
								roundRectShape);
						shapeDrawable.getPaint().setColor(
								Color.parseColor(backgroundColor));
						if (alpha > 0 && !"".equals(alpha)) {
							int oa = (int) (alpha * 255);
							shapeDrawable.getPaint().setAlpha(oa);

						}

						// 画笔属性是填充，就是实心
						shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
						view.setBackgroundDrawable(shapeDrawable);
					}

				}

			} else {
				if (view instanceof RelativeLayout) {
					// Folds alpha into the color as #AARRGGBB. Example: alpha 0.5 gives "7f", and
					// "#336699" becomes "#7f336699"; alpha 0.05 gives "0c". This expects
					// backgroundColor in "#RRGGBB" form.
					String colorData = backgroundColor.substring(1);
					if (!"".equals(alpha) && alpha > 0) {
						String alphaData = String.format("%02x", (int) (alpha * 255));
						StringBuilder st = new StringBuilder();
						LogUtil.d(TAG, "colorData:" + colorData +"-alphaData:"+alpha +"--"+alphaData);
						String result = st.append("#").append(alphaData)
								.append(colorData).toString();
						LogUtil.d(TAG, "rative 为:" + result);
						view.setBackgroundColor(Color.parseColor(result));
					} else {
						view.setBackgroundColor(Color
								.parseColor(backgroundColor));
					}

				} else {
					// Non-container views get the plain colour plus view-level alpha, which also
					// fades their content, whereas the RelativeLayout branch folds alpha into the
					// colour only.
					view.setBackgroundColor(Color.parseColor(backgroundColor));
					LogUtil.d(TAG, "设置背景" + backgroundColor);
					if (alpha > 0 && !"".equals(alpha)) {
						view.setAlpha((float) (alpha));
					}
				}

			}
		} else {// 背景颜色为空
			// 有圆角
			if (cornerRadius > 0 && !"".equals(cornerRadius)) {

				if (view instanceof RelativeLayout) {

					RelativeLayout backgroundLayout = new RelativeLayout(context);

					RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(
							size_width_calculate, size_height_calculate);
					backgroundLayout.setLayoutParams(backgroundLayoutParams);

					float[] outerR = { cornerRadius, cornerRadius,
							cornerRadius, cornerRadius, cornerRadius,
							cornerRadius, cornerRadius, cornerRadius };
					RoundRectShape roundRectShape = new RoundRectShape(outerR,
							null, null);

					ShapeDrawable shapeDrawable = new ShapeDrawable(
							roundRectShape);
					// With alpha > 0, setAlpha raises the alpha of transparent black, so the
					// outline is drawn black at that opacity; without alpha the stroke is
					// invisible.
					shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
					if (alpha > 0 && !"".equals(alpha)) {
						int oa = (int) (alpha * 255);
						shapeDrawable.getPaint().setAlpha(oa);

					}

					// 画笔属性是描边
					shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);

					backgroundLayout.setBackgroundDrawable(shapeDrawable);

					((ViewGroup) view).addView(backgroundLayout);

				} else {

					float[] outerR = { cornerRadius, cornerRadius,
							cornerRadius, cornerRadius, cornerRadius,
							cornerRadius, cornerRadius, cornerRadius };
					RoundRectShape roundRectShape = new RoundRectShape(outerR,
							null, null);

					ShapeDrawable shapeDrawable = new ShapeDrawable(
							roundRectShape);
					shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
					if (alpha > 0 && !"".equals(alpha)) {
						int oa = (int) (alpha * 255);
						shapeDrawable.getPaint().setAlpha(oa);

					}

					// 画笔属性是描边
					shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
					view.setBackgroundDrawable(shapeDrawable);
				}

			} else {
				// 全透明的很重要

				if (alpha > 0 && !"".equals(alpha)) {
					LogUtil.d(TAG, "无背景颜色和圆角,透明度>0,设置透明度:" + alpha);
					view.setAlpha((float) (alpha));
				} else {
					LogUtil.d(TAG, "无背景颜色和圆角,设置透明度为0:" + alpha);
					// Both branches pass the parsed alpha to the view, so alpha 0 in the JSON
					// leaves the view and its children fully transparent.
					view.setAlpha((float) (alpha));
				}
			}

		}

		/**
		 * 非ListView的需设置对齐
		 */
		if (viewFlag == 0) {
			// viewFlag is still 0 only when setSize built RelativeLayout params, so layoutParams
			// is the object already on the view and the rules act on it. align 3 centres both
			// ways, 4 pins to the parent bottom, and other values add no rule.
			LogUtil.d(TAG, "align:" + align);
			if (align == 2) {// 左右切边
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			} else if (align == 1) {// 上下切边
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			} else if (align == 3) {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
			} else if (align == 4) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
		}

		// Resetting both flags makes the next call start as a plain RelativeLayout child unless
		// its type says otherwise.
		this.itemFlag = 0;
		this.viewFlag = 0;

	}

	/**
	 * 生成设置View
	 * 
	 * @param view
	 */
	private void setSize(View view) {

		// Item views need AbsListView params; the -2 (WRAP_CONTENT) values are replaced at once by
		// the computed size, position is ignored, and viewFlag 1 makes the caller skip alignment.
		if (itemFlag == StaticParams.LISTVIEW_ITEM || itemFlag == StaticParams.GRIDVIEW_ITEM) {
			AbsListView.LayoutParams lvLayoutParams = new AbsListView.LayoutParams(
					-2, -2);
			lvLayoutParams.height = size_height_calculate;
			lvLayoutParams.width = size_width_calculate;
			view.setLayoutParams(lvLayoutParams);
			viewFlag = 1;
		} else {
			// Margins scale like the size: position x 100, y 72 on a 1920x1080 screen give left
			// 150 and top 108.
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			if (layoutParams != null) {
				layoutParams.height = size_height_calculate;
				layoutParams.width = size_width_calculate;
				layoutParams.leftMargin = position_x
						* StaticParams.screen_width / 1280;
				layoutParams.topMargin = position_y * StaticParams.screen_height
						/ 720;

				LogUtil.d(TAG, "设置相对位置:" + "左:" + position_x
						* StaticParams.screen_width / 1280 + "--" + "上:"
						+ position_y * StaticParams.screen_height / 720);
				view.setLayoutParams(layoutParams);
			} else {
				LogUtil.d(TAG, "params为空");
			}

		}

	}

}
