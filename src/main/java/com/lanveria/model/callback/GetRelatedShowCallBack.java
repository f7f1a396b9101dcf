/*
 * A two-method listener: success with no data, or failure with error text.
 */
package com.lanveria.model.callback;

public interface GetRelatedShowCallBack {

	
	public void showSuccessed();
	public void showFailed(String errorInfo);

	
    
	
}
