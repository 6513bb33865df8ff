/*
 * Sets up a caller-created ProgressDialog as a spinner that the back key cannot cancel, shows it,
 * and hands back the same object.
 */
package com.core.util;

import android.app.ProgressDialog;

public class ProgressDialogTools {

	/**
	 * 效果：dialog的无限转动
	 */
	public static ProgressDialog getProgressDialog(ProgressDialog pd,String title,String message){
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle(title);// 设置标题
		pd.setMessage(message);// 设置提示信息
		pd.setIndeterminate(false);// 设置进度条是否是不明确
		pd.setCancelable(false);// 设置进度条是否按返回键取消
		pd.show();
		return pd;
	}

}
