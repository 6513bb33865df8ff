/*
 * Requests a password reset for one account on a background thread behind a progress dialog, then
 * toasts the outcome. doInBackground passes only the first parameter to
 * UserHttpUtils.findPassword; onPreExecute shows the dialog and onPostExecute dismisses it before
 * reading the status. Back on the dialog cancels a running task and dismisses the dialog, so
 * onCancelled shows its own toast instead. No stored preferences are read or written.
 */
package com.garnelor.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garnelor.util.UserHttpUtils;

public class FindPasswordTask extends AsyncTask<String, Integer, String> {

	private ProgressDialog pdialog;
	private Context context = null;

	public FindPasswordTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... arg0) {
		if (isCancelled()) {
			return null;
		} else {
			return UserHttpUtils.findPassword(arg0[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();

		// Three status codes map to fixed messages: "success", "error" and "errorEmail"; anything
		// else is shown verbatim.
		if (result.equals("success")) {
			Toast.makeText(context, "新密码已发到邮箱", Toast.LENGTH_SHORT).show();
		} else if (result.equals("error")) {
			Toast.makeText(context, "找回出错，请重试", Toast.LENGTH_SHORT).show();
		} else if (result.equals("errorEmail")) {
			Toast.makeText(context, "邮箱错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(context);
		pdialog.setTitle("正在提交");
		pdialog.setMessage("系统正在处理请稍后...");
		pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					{
						if (FindPasswordTask.this.getStatus() == Status.RUNNING) {
							FindPasswordTask.this.cancel(true); // 如果Task还在运行，则先取消它
						}
						pdialog.dismiss();
					}
				}
				// Returning false leaves Back unconsumed, so the dialog's default key handling
				// still runs.
				return false;
			}
		});

		pdialog.show();
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(context, "找回密码取消", Toast.LENGTH_SHORT).show();
	}

}
