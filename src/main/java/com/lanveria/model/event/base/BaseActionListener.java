/*
 * Declares the setters that push an action's configuration into a listener: its type and id,
 * executor and related view ids, JSON parameters, callback, URLs and view-change data.
 */
package com.lanveria.model.event.base;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseActionListener {

	void setType(String type);// 事件类型
	void setAct_id(String act_id);
	void setExcutorId(JSONArray executorId);// 执行者（view）的id列表
	void setParams(JSONObject params);
	void setCallBack(JSONObject callback);
	void setExtraId(JSONArray extraId);
	void setExcutorValue(JSONObject excutorValue);
	void setUrl(String url);
	void setPopurl(String popurl);
	void setSuperViewId(int superViewId);// 父viewid
	void setSubViewId(JSONArray subViewId);// 子viewid
	void setViewsId(JSONArray viewsId);
	void setViewsChange(JSONObject viewsChange);
	void setViewId(int viewId);// 当前view的id
}
