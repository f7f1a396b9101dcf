/*
 * A confirm dialog whose show() builds and shows a separate AlertDialog from the stored title and
 * content, without showing this dialog itself. The confirm button dismisses it and opens a fixed
 * download page through ACTION_VIEW, while cancel only dismisses. set_title and set_content must
 * be called before show(), or null title and message are used.
 */
package com.lanveria.view.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

//用于提示安装微信的对话框
public class WXConfirmDialog extends AlertDialog{
	public String _content;
	public String _title;
	private Context _context;
	public WXConfirmDialog(Context context) {
		super(context);
		_context = context;
	}
	public void set_title(String _title) {
		this._title = _title;
	}
	public void set_content(String _content) {
		this._content = _content;
	}
	/**
	 * Each call creates a new dialog, and dismissing this object does not close the one shown.
	 */
	public void show() {
		
		new AlertDialog.Builder(_context) 
		.setTitle(_title)
		.setMessage(_content)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype="
								+"&fr=&lang=zh_CN&check=false&t=w_down");
						Intent it = new Intent();
						it.setAction(Intent.ACTION_VIEW);
						it.setData(uri);
						// _context is the constructor's context; starting an activity from a
						// non-Activity context may need FLAG_ACTIVITY_NEW_TASK, which is not set.
						_context.startActivity(it);
						
					}
				}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						}
				).show();
	}
}
