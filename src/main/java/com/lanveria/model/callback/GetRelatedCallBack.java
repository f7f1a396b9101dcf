package com.lanveria.model.callback;

/**
 * Implemented by the host app: finish() is called on the UI thread once the related popup's data
 * has been fetched.
 */
public interface GetRelatedCallBack {

	public void finish();

}
