/*
 * A base click listener that keeps the action configuration supplied through the
 * BaseActionListener setters in protected fields for subclasses. On each click it records the
 * clicked view, then hands it to the abstract Click method, where the subclass performs the
 * action. The setters only store references and check nothing, so a field that was never set stays
 * null, or 0 for the ints.
 */
package com.lanveria.model.event.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseOnClickListener implements View.OnClickListener, BaseActionListener {

    private static final String TAG = "BaseOnClickListener";

    protected String type;
    protected String act_id;
    protected JSONArray executorId;
    protected JSONObject excutorValue;
    protected JSONObject params;
    protected JSONObject callback;
    protected JSONArray extraId;
    protected String url;
    protected String popurl;
    /**
     * Holds the most recently clicked view; it is null before the first click.
     */
    protected View mCurrentView;
    protected int superViewId;
    protected JSONArray subViewId;
    protected JSONArray viewsId;
    protected JSONObject viewsChange;
    protected int viewId;

    public BaseOnClickListener() {
        super();
    }

    @Override
    public void onClick(View v) {
        // The view is stored before Click runs, so subclass code can read it from the field as
        // well as from the argument.
        mCurrentView = v;

        Click(mCurrentView);
    }

    /**
     * Called once per click with the clicked view; subclasses put the action itself here.
     */
    public abstract void Click(View v);

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    @Override
    public void setExcutorId(JSONArray executorId) {
        // The array reference is kept, not copied, so later changes to it are seen by this
        // listener.
        this.executorId = executorId;
    }

    @Override
    public void setParams(JSONObject params) {
        this.params = params;
    }

    @Override
    public void setCallBack(JSONObject callback) {
        this.callback = callback;
    }

    @Override
    public void setExtraId(JSONArray extraId) {
        this.extraId = extraId;
    }

    @Override
    public void setExcutorValue(JSONObject value) {
        this.excutorValue = value;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setPopurl(String popurl) {
        this.popurl = popurl;
    }

    @Override
    public void setSuperViewId(int superViewId) {
        this.superViewId = superViewId;
    }

    @Override
    public void setSubViewId(JSONArray subViewId) {
        this.subViewId = subViewId;
    }

    @Override
    public void setViewsChange(JSONObject viewsChange) {
        this.viewsChange = viewsChange;
    }

    @Override
    public void setViewsId(JSONArray viewsId) {
        this.viewsId = viewsId;
    }

    @Override
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

}
