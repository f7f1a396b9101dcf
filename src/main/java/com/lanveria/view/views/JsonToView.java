/*
 * Builds an Android view tree from a JSON node that holds a "widget" name, a "properties" object
 * and, for containers, a "subViews" array. createViewInternal maps the widget name to a class and
 * creates it by reflection (list views directly). It then hands the view to a matching entity
 * class that parses the JSON and applies it, and records the view in a map supplied by the caller.
 * addSubView recurses over child nodes and attaches each result to its parent. The map and several
 * StaticParams fields are shared by the whole recursion.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.BaseViewEntity;
import com.lanveria.model.entity.ButtonEntity;
import com.lanveria.model.entity.CheckBoxEntity;
import com.lanveria.model.entity.EditTextEntity;
import com.lanveria.model.entity.GridViewEntity;
import com.lanveria.model.entity.ImageViewEntity;
import com.lanveria.model.entity.ListViewEntity;
import com.lanveria.model.entity.RadioGroupEntity;
import com.lanveria.model.entity.RatingBarEntity;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.entity.TextViewEntity;
import com.lanveria.model.entity.ViewPagerEntity;
import com.lanveria.model.entity.ViewFlipperEntity;
import com.lanveria.model.entity.WebViewEntity;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.myview.FlexibleListView;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类的描述信息：子组件工厂，根据json数据生成组件
 */
public class JsonToView {

    public String TAG = "JsonToView";
    
    /**
     * Returns the configured view, or null when the node is null or empty or the class cannot be
     * found or built. Each created view is stored under the map's size at entry, so with an empty
     * map views are numbered in creation order: the root View gets 0, its first child 1, that
     * child's children 2 and 3, and the root's second child 4.
     */
    public View createViewInternal(Context context, JSONObject jsonData, Map<Integer, View> hashMap,int isNewView,boolean isImageKeepCache) {
    	LogUtil.d(TAG,"是否缓存在内存:"+isImageKeepCache);
        if (null == jsonData || 0 == jsonData.length()) {
        	LogUtil.d(TAG,"没有获取到jsonData数据");
            return null;
        }
        // idsize stays 0 when no map is given.
        int idsize = 0;
        if(null != hashMap){
        	idsize = hashMap.size();
        	LogUtil.d(TAG,"idsize个数:"+idsize);
        }
        View view = null;
        String widget = null;
        if (null == widget) {
            // optString yields "" rather than null for a missing key. A node without "widget"
            // therefore becomes "android.widget.", fails Class.forName and ends with a null
            // return.
            widget = jsonData.optString("widget");
        }
        // optJSONObject gives null when the node has no "properties" object.
        JSONObject jsonProperties = jsonData.optJSONObject("properties");

        try {
        	LogUtil.d(TAG,"widget:"+widget.toString());
            if (widget != null) {
                // Only an exact, case-insensitive "View" becomes a container here, and only this
                // branch creates and attaches children from subViews.
                if (widget.equalsIgnoreCase("View")) {
                	widget = "android.widget.RelativeLayout";
                	
                	Class<?> viewClass = Class.forName(widget);
                	LogUtil.d(TAG,"view控件:"+viewClass.toString());
    				// Reflective construction needs a public constructor taking just a Context; a
    				// class without one throws NoSuchMethodException, caught below, and view stays
    				// null.
    				view = (View)viewClass.getConstructor(Context.class).newInstance(context);
    				
                	// Stored before the children are created, so the parent takes a lower key than
                	// any of its descendants.
                	hashMap.put(idsize, view);
                    BaseViewEntity baseViewBean = new BaseViewEntity(context);
                    baseViewBean.parseProperties(jsonProperties,isImageKeepCache);
                    baseViewBean.setProperties(view,isNewView);
                	// Children are created and attached only after the container's own properties
                	// are set.
                	if (baseViewBean.subViews.length() != 0) {
                		addSubView(context, view, baseViewBean.subViews, hashMap,isNewView,isImageKeepCache);
                    }
				}else{
					
					//必须赋值
					if (widget.contains("EditView")) {
						// Matching uses contains and runs in this order, so any name holding a key
						// takes that mapping: "EditView" gives EditText, "HorizontalScrollView"
						// gives FlexibleScrollView, "ExpandableListView" gives FlexibleListView.
						widget = "android.widget.EditText";
					}else if (widget.contains("WebView")) {
						widget = "android.webkit.WebView";
					}else if (widget.contains("ScrollView")) {
						widget = "com.lanveria.view.views.myview.FlexibleScrollView";
					}else if (widget.contains("ListView")) {
						widget = "com.lanveria.view.views.myview.FlexibleListView";
						LogUtil.d(TAG,"灵活的ListView");
					}else if (widget.contains("ViewPager")) {
						widget = "android.support.v4.view.ViewPager";
					}else{
						// Any other name is taken as a simple class name in android.widget, e.g.
						// "TextView" becomes "android.widget.TextView"; a name with no such class
						// throws ClassNotFoundException and the method returns null.
						widget = "android.widget."+widget;
					}
					
					//对于其他的组件，动态实例化
					if (!widget.contains("ListView")) {
						// List views are skipped here because the ListView branch below builds one
						// directly.
						Class<?> viewClass = Class.forName(widget);
						view = (View)viewClass.getConstructor(Context.class).newInstance(context);
					}
					
					// ======ScrollView(水平)==========
                	if (view instanceof HorizontalScrollView && widget.toString().contains("ScrollView")) {
                		// Most branches pair an instanceof test with a check on the mapped class
                		// name, so a subclass does not also get its parent's entity: an EditText
                		// is a TextView, but its name lacks "TextView". This branch runs only when
                		// the built FlexibleScrollView is a HorizontalScrollView.
                		ScrollViewEntity bean = new ScrollViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                		// The scroll view and its entity are published through StaticParams, and
                		// the view starts invisible.
                		StaticParams.dataEntity = bean;
                		StaticParams.dataView = view;
                		view.setVisibility(View.INVISIBLE);
                    }
                	
                	// ======WebView==========
                	if (view instanceof WebView && widget.toString().contains("WebView")) {
                		WebViewEntity bean = new WebViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	// ======ListView==========
                	if (widget.toString().contains("ListView")) {
                		// Built with new, not by reflection, and chosen by name alone.
                		view = new FlexibleListView(context);
                		LogUtil.d(TAG,"初始化了listview");
                		ListViewEntity bean = new ListViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                		bean.setListView(view, bean.item);//此处对ListView进行赋值
                		// The list view also writes StaticParams.dataView, so when a page has both
                		// kinds, the one built last is what the field holds; it starts hidden with
                		// GONE.
                		StaticParams.dataView = view;
                		view.setVisibility(View.GONE);
                    }
                	
                	//======GridView==========
                	if(view instanceof GridView){
                		GridViewEntity bean = new GridViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                		// Besides the view and item data, setGridView also takes the context.
                		bean.setGridView(context,view,bean.item);
                    }
                	
                	// ======ImageView==========
                	if (view instanceof ImageView && widget.toString().contains("ImageView")) {
                		ImageViewEntity bean = new ImageViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	// ======EditText==========
                	if (view instanceof EditText && widget.toString().contains("EditText")) {
                		EditTextEntity bean = new EditTextEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	// ======TextView==========
                	if (view instanceof TextView && widget.toString().contains("TextView")) {
                		TextViewEntity bean = new TextViewEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	// ======Button==========
                	if (view instanceof Button && widget.toString().contains("Button")) {
                		// A RadioButton's name contains "Button", so it gets ButtonEntity;
                		// "CheckBox" does not, so a CheckBox gets only CheckBoxEntity below.
                		ButtonEntity bean = new ButtonEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	// ======ViewFlipper==========
                	if (view instanceof ViewFlipper && widget.toString().contains("ViewFlipper")) {
                		ViewFlipperEntity bean = new ViewFlipperEntity(context);
                		bean.parseProperties(jsonProperties,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	// ======RadioGroup==========
                	if (view instanceof RadioGroup && widget.toString().contains("RadioGroup")) {
                		final RadioGroupEntity bean = new RadioGroupEntity(context);
                		// RadioGroup and RatingBar parse the whole node, not just "properties".
                		// The group's properties are applied now, so it is placed and registered
                		// while the page is built, and again with its buttons when the entity
                		// calls the listener back.
                		bean.parseProperties(jsonData,isImageKeepCache);
                		final View radioView = view;//其实就是RadioGroup
                		bean.setProperties(radioView);
                		
                		bean.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {
    						
    						@Override
    						public void setProperties() {
    							bean.setProperties(radioView);
    						}
    					});
                    }
                	
                	// ======CheckBox==========
                	if (view instanceof CheckBox && widget.toString().contains("CheckBox")) {
                		CheckBoxEntity bean = new CheckBoxEntity(context);
                		// Like RadioGroup, it parses the whole node, and it needs its CheckBox first.
                		bean.mCheckBox = (CheckBox) view;
                		bean.parseProperties(jsonData,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	// ======ViewPager==========
                	if (view instanceof ViewPager) {
                		// Chosen by type alone; like RadioGroup, it parses the whole node.
                		ViewPagerEntity bean = new ViewPagerEntity(context);
                		bean.parseProperties(jsonData,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	//访问RatingBar组件
                	if (view instanceof RatingBar && widget.toString().contains("RatingBar")) {
                		RatingBarEntity bean = new RatingBarEntity(context);
                		bean.parseProperties(jsonData,isImageKeepCache);
                		bean.setProperties(view);
                    }
                	
                	
                	// Stored only after configuration; if reflection fails above, this put is
                	// skipped and no key is used.
                	hashMap.put(idsize, view);
				}
                
                
                
            }
        } catch (ClassNotFoundException e) {
			// Reflection failures are printed and swallowed, leaving view null if construction did
			// not finish; other exceptions, such as runtime ones from entity code, reach the
			// caller.
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        
        if (null == view) {
            return null;
        }
        return view;
    }

    /**
     * Builds each element of subViews with the same map, so child keys continue after the
     * parent's, and adds each non-null result to view, which the cast requires to be a ViewGroup.
     * A LISTVIEW_ITEM mode is passed down unchanged to every depth; any other mode becomes
     * NORMAL_VIEW for the children.
     */
    public void addSubView(Context context, View view, JSONArray subViews, Map<Integer, View> hashMap,int isNewView,boolean isImageKeepCache) {
        int subViewsLen = subViews.length();
        View subView = null;
        Map<Integer, View> dataMap = hashMap;
        for (int i = 0; i < subViewsLen; i++) {
            try {
            	LogUtil.d(TAG,"dataMap个数:"+dataMap.size());
            	if (isNewView == StaticParams.LISTVIEW_ITEM) {
            		// 递归创建子组件
            		subView = createViewInternal(context,
                            subViews.getJSONObject(i),dataMap,isNewView,isImageKeepCache);
				}else{
					subView = createViewInternal(context,
                            subViews.getJSONObject(i),dataMap,StaticParams.NORMAL_VIEW,isImageKeepCache);
				}
                
                if (null == subView) {
                	LogUtil.d(TAG,"出现空指针");
                }
                
                LogUtil.d(TAG,"添加子界面");
                if (subView != null) {
                    ((ViewGroup)view).addView(subView);
                }
            } catch (JSONException e) {
            	// An element that is not a JSON object makes getJSONObject throw; it is logged,
            	// and the loop goes on with the next element.
            	e.printStackTrace();
				LogUtil.d(TAG,"添加子界面异常");
			}
        }
    }
    
}
