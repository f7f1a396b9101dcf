package com.lanveria.model.action;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个控件或活动条目的"action"数据,由BaseActionHelper执行
 * 
 * 		{"type":"jumpToWeb",【jumpToWeb:活动网页  jumpToDetail:原生详情页  callBack:回调  close:关闭当前页】
 * 		 "act_id":"101",
 * 		 "isNew":1,【1:新活动  0:旧活动】
 * 		 "json":"detail/act103.json",【原生详情页的json文件】
 * 		 "callback":{...},【CallBack.call的回调参数】
 * 		 "excutorId":[501,502],【回调前取值的控件id】
 * 		 "excutorValue":{...}【取到的值放在这里,作为回调的父界面参数】
 * 		}
 */
public class BaseAction {

	public String type;
	public String act_id;
	public int isNew;
	public String json;
	public JSONObject callback;
	public JSONArray excutorId;
	public JSONObject excutorValue;

	/**
	 * A null action gives an action with no type, which BaseActionHelper ignores.
	 */
	public BaseAction(JSONObject action) {
		if (action == null) {
			action = new JSONObject();
		}
		type = action.optString("type");
		act_id = action.optString("act_id");
		isNew = action.optInt("isNew");
		json = action.optString("json");
		callback = action.optJSONObject("callback");
		excutorId = action.optJSONArray("excutorId");
		excutorValue = action.optJSONObject("excutorValue");
	}
}
