/*
 * Logs in silently with three string parameters passed to UserHttpUtils.login, showing no dialog
 * and offering no cancellation path. onPostExecute toasts the outcome and records it in the
 * "preuser" preferences: ISLOGIN is true only for the "ok" reply, and every reply also stores the
 * current UserHttpUtils.USERID.
 */
package com.garnelor.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garnelor.util.UserHttpUtils;

public class HomeAutoLoginTask extends AsyncTask<String, Integer, String> {

	private Context context = null;

	// 记住密码
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private static final String PREFERENCE_USER = "preuser";

	public HomeAutoLoginTask(Context context) {
		this.context = context;

		settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = UserHttpUtils.login(params[0], params[1], params[2]);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		if (result.equals("ok")) {
			Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
			setLoginState(UserHttpUtils.USERID, true);
		} else if (result.equals("error")) {
			Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			setLoginState(UserHttpUtils.USERID, false);
		} else {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			setLoginState(UserHttpUtils.USERID, false);
		}
	}

	/**
	 * Writes both keys in one commit, so the saved flag and user id always come from the same
	 * outcome.
	 */
	private void setLoginState(String userId, boolean isLogin) {
		editor.putBoolean("ISLOGIN", isLogin);
		editor.putString("USERID", userId);

		editor.commit();
	}

}
