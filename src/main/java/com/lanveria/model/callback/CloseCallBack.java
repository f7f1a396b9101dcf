package com.lanveria.model.callback;

/**
 * Implemented by the host app: close() is called when the view it was registered for closes
 * (LanveriaAPI.getCloseCallBack for the activity center, getRelatedCloseCallBack for the related
 * popup).
 */
public interface CloseCallBack {

	public void close();

}
