/*
 * Builds a RadioGroup whose buttons come from a JSON array fetched over HTTP. parseProperties
 * reads properties.radioButtonNum and the item block, and getItemData downloads the array named by
 * item.properties.url on a new thread. The parsed array reaches mHandler as a message. The handler
 * stores it, creates a fresh RadioGroup, fills it through setProperties and then calls the
 * registered listener. setRadioGroup must be called before the download finishes for the listener
 * to hear of it, and getView returns the group most recently filled.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *  RadioGroup类型div实体类
 */
public class RadioGroupEntity extends  BaseViewEntity
{
    private static final String TAG = "RadioGroupEntity";
    public Context mContext;
    public int mDividerPadding;
    private RadioGroup mRadioGroup;
    public String mGravity;
    public int mOrientation;

    public int mRadioButtonNum;
    public JSONArray mRadioButtonData= null;
    public JSONArray mRadioGroupDetailDatas;
    public JSONObject mRadioGroupDatas;
    public JSONObject mRadioGroupItemDatas;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the entity, and messages from the download thread are handled there. Constructing
     * the entity on a thread without a looper makes this throw.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is the JSONArray built in the download thread. Storing it before building
            // the group matters because setProperties reads mRadioGroupDetailDatas to create the
            // buttons.
            mRadioGroupDetailDatas=(JSONArray) msg.obj;

            //通过JSONArray封装数据，获得该数据后可以创建多个RadioButton
            RadioGroup radioGroup = new RadioGroup(mContext);

            setProperties(radioGroup);

            // The listener is optional and runs only after the new group holds its buttons.
            if(listener != null)
            {
                listener.setProperties();
            }
        }
    };

    public RadioGroupEntity(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void parseProperties(JSONObject jsonObject, boolean imageKeepCache)
    {
        super.parseProperties(jsonObject, imageKeepCache);

        if(jsonObject != null)
        {
            // 解析RadioGroup的属性
            mRadioGroupDatas = jsonObject.optJSONObject("properties");

            if(mRadioGroupDatas != null)
            {
                // A missing key gives 0, which yields no buttons at all.
                mRadioButtonNum = mRadioGroupDatas.optInt("radioButtonNum");
                // 获取radiobutton数据链接
                mRadioGroupItemDatas = mRadioGroupDatas.optJSONObject("item");
                LogUtil.d(TAG,"执行RadioGroup");
                // Starts the download at parse time; the buttons appear later, when the handler
                // receives the array.
                getItemData(mRadioGroupItemDatas);
            }
        }
    }

    public void getItemData(JSONObject itemDatas)
    {
        // Nothing is fetched, and the handler never runs, unless item has a properties object.
        if(itemDatas != null && itemDatas.optJSONObject("properties") != null)
        {
            // 获取RadioButton的数据
            JSONObject itemchildDatas = itemDatas.optJSONObject("properties");

            String url =  itemchildDatas.optString("url");

            // Network access runs off the calling thread, and results return only through
            // mHandler.
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    try
                    {
                        URL u = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection)u.openConnection();

                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);

                        // Any status other than 200 sends no message, so no group is built for
                        // that response.
                        if(HttpURLConnection.HTTP_OK == conn.getResponseCode())
                        {
                            InputStream is = conn.getInputStream();

                            String jsonString = new IOUtil().convertIsToString(is);

                            Message msg = new Message();

                            // A body that is not a JSON array throws here and is caught below, so
                            // again no message is sent.
                            msg.obj = new JSONArray(jsonString);

                            mHandler.sendMessage(msg);
                        }
                        conn.disconnect();
                    }catch (Exception e)
                    {
                        // Failures such as a malformed URL or a 5-second connect or read timeout
                        // are only printed, and the caller is not told.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    @SuppressLint("NewApi") public void setProperties(View view) {
        super.setProperties(view);

        // Remembered so getView can return the group that was filled last.
        mRadioGroup = (RadioGroup)view;

        // mOrientation 0, the field's default value, selects horizontal; any other value selects
        // vertical.
        if(0 == mOrientation)
        {
            mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);

        }
        else
        {
            mRadioGroup.setOrientation(RadioGroup.VERTICAL);
        }

        mRadioGroup.setDividerPadding(mDividerPadding);

        // Gravity is matched case-insensitively; null or any other value leaves the group's
        // gravity unchanged.
        if("center_vertical".equalsIgnoreCase(mGravity))
        {
            mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
        }
        else if("center_horizontal".equalsIgnoreCase(mGravity))
        {
            mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else if("center".equalsIgnoreCase(mGravity))
        {
            mRadioGroup.setGravity(Gravity.CENTER);
        }

        // The count comes from radioButtonNum, up to the downloaded array's length.
        for(int i=0;i<mRadioButtonNum;i++)
        {
            HashMap<Integer,View>	mSubMap = new HashMap<Integer,View>();
            // With radioButtonNum 4 and a 2-element array, only indices 0 and 1 produce buttons; a
            // null array produces none.
            if(mRadioGroupDetailDatas != null && i < mRadioGroupDetailDatas.length())
            {
                JSONObject buttonData = (JSONObject) mRadioGroupDetailDatas.opt(i);

                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setBackgroundColor(Color.BLUE);

                // Each element is read as an object, and its "text3" value becomes the label,
                // empty when the key is absent.
                String text = buttonData.optString("text3");

                radioButton.setText(text);

                // Ids equal the array index, so the group's checked id maps straight back to its
                // data element.
                radioButton.setId(i);

                mRadioGroup.addView(radioButton);
            }
        }

    }

    public Object getView() {
        return mRadioGroup;    }

    /**
     * Builds a view for one item through JsonToView's createViewInternal, marked with
     * StaticParams.RadioGroup_ITEM, passing subViewMap through and false as the last argument.
     */
    public View getButtonView(Context context, JSONObject jsonObject,HashMap<Integer, View> subViewMap)
    {
        // 直接通过JsonToView中的createViewInternal方法生成View
        return new JsonToView().createViewInternal(context, jsonObject, subViewMap, StaticParams.RadioGroup_ITEM, false);
    }

    // 设置接口
    public interface OnRadioGroupListener{
        /**
         * Called on the handler's thread once the downloaded buttons are in place.
         */
        public void setProperties();
    }

    OnRadioGroupListener listener;

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setRadioGroup(OnRadioGroupListener radioGrouplistener) {
        this.listener = radioGrouplistener;
    }
}
