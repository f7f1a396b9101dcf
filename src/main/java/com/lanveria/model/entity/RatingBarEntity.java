package com.lanveria.model.entity;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class RatingBarEntity extends  BaseViewEntity {

	//rating类型div实体类
	public Context mContext;
	public RatingBar mRatingBar;
	public int mNumStars;
	public boolean	mIsIndicator;
	public int mMax;
	public int mProgress;
	public String	mRating;
	public JSONObject	 mRatingBarData;
	public int mStepSize;

	public RatingBarEntity(Context context) {
		super(context);
		this.mContext = context;
	}
	@Override
	public void parseProperties(JSONObject jsonObject, boolean imageKeepCache) {
		super.parseProperties(jsonObject, imageKeepCache);
		if(jsonObject != null)
		{
			mRatingBarData = jsonObject.optJSONObject("properties");
			if (mRatingBarData == null) {
				mRatingBarData = new JSONObject();
			}

			// Missing keys, or no properties, read as 0, false or "".
			mNumStars = mRatingBarData.optInt("numStars");

			mIsIndicator = mRatingBarData.optBoolean("isIndicator");

			mMax = mRatingBarData.optInt("max");

			mProgress = mRatingBarData.optInt("progress");

			mRating = mRatingBarData.optString("rating");
		}
	}

	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		mRatingBar = (RatingBar)view;

		mRatingBar.setNumStars(mNumStars);

                // rating holds a decimal number such as "3.5"; without one the rating stays.
                if (mRating != null && !"".equals(mRating)) {
                    mRatingBar.setRating(Float.parseFloat(mRating));
                }
	}
	public void setRatingBar(View v, JSONObject data) {
		this.mRatingBar=(RatingBar)v;
		// data is parsed first, so its values are the ones applied.
		parseProperties(data, isKeepImageCache);
		setProperties(mRatingBar);

	}
}
