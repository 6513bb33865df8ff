/*
 * Changes the user's password on a background thread while a progress dialog covers the screen,
 * then reports the outcome with a toast. onPreExecute builds and shows the dialog, doInBackground
 * forwards the four string parameters in order to UserHttpUtils.changePassword, and onPostExecute
 * dismisses the dialog and branches on the returned status string. Pressing Back on the dialog
 * cancels a running task, so completion goes to onCancelled instead of onPostExecute. A successful
 * change resets the login flag and saved password in the "preuser" preferences that the login and
 * signup tasks also write.
 */
package com.garnelor.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garnelor.util.UserHttpUtils;

public class ChangePasswordTask extends AsyncTask<String, Integer, String> {
	private ProgressDialog pdialog;
	private Context context;
	// 记住密码
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private static final String PREFERENCE_USER = "preuser";

	public ChangePasswordTask(Context context) {
		this.context = context;

		settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	@Override
	protected String doInBackground(String... params) {
		if (isCancelled()) {
			return null;
		} else {
			return UserHttpUtils
					.changePassword(params[0], params[1], params[2], params[3]);
		}
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(context, "更改密码取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();

		// Only "success" touches preferences; "error" is shown as a wrong old password, and any
		// other string is toasted unchanged.
		if (result.equals("success")) {
			Toast.makeText(context, "更改成功", Toast.LENGTH_SHORT).show();
			setNewPreference();
		} else if (result.equals("error")) {
			Toast.makeText(context, "原密码错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets ISLOGIN to false and blanks userPsw, the key where SignupTask stores the password
	 * digest; commit writes synchronously.
	 */
	private void setNewPreference() {
		editor.putBoolean("ISLOGIN", false);
		editor.putString("userPsw", "");

		editor.commit();
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(context);
		pdialog.setTitle("正在登陆");
		pdialog.setMessage("系统正在处理请稍后...");
		pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					{
						if (ChangePasswordTask.this.getStatus() == Status.RUNNING) {
							ChangePasswordTask.this.cancel(true); // 如果Task还在运行，则先取消它
						}

						pdialog.dismiss();
					}
				}
				return false;
			}
		});

		pdialog.show();
	}
}
