/*
 * Registers an account on a background thread behind a progress dialog and, on an "ok" reply,
 * saves the new login and opens the screen named by the to route before finishing the calling
 * activity. doInBackground sends the three parameters to UserHttpUtils.signup and keeps the first
 * two as name and password, which onPostExecute reads after the call returns. Routing, the
 * TwoestEntity and goods id setters, and the Back-to-cancel dialog work as in LoginTask. Any other
 * reply stores a logged-out state and toasts the reply text.
 */
package com.garnelor.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garnelor.activity.GoodsDetailActivity;
import com.garnelor.activity.HomeActivity;
import com.garnelor.activity.MenuActivity;
import com.garnelor.activity.PostServiceActivity;
import com.garnelor.activity.TwoestDetailActivity;
import com.garnelor.activity.TwoestPostActivity;
import com.garnelor.entity.TwoestEntity;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;

public class SignupTask extends AsyncTask<String, Integer, String> {

	private ProgressDialog pdialog;
	private String userName;
	private String userPwd;

	private Context context;
	// 记住密码
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private static final String PREFERENCE_USER = "preuser";
	private String to;

	public SignupTask(Context context, String to) {
		this.context = context;

		settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
		editor = settings.edit();

		this.to = to;
	}

	@Override
	protected String doInBackground(String... params) {
		if (isCancelled()) {
			return null;
		} else {
			String result = UserHttpUtils
					.signup(params[0], params[1], params[2]);

			// Saved after the request so onPostExecute can persist the credentials; AsyncTask
			// makes these background writes visible to the UI-thread callback.
			userName = params[0];
			userPwd = params[1];
			return result;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();

		// Only "ok" counts as success; unlike LoginTask, "error" gets no special message and is
		// toasted as returned.
		if (result.equals("ok")) {
			// 将登陆状态、账号、密码存在本地
			setLoginStateSuccess(UserHttpUtils.USERID, true, userName, userPwd);

			Toast.makeText(context, "注册成功,已自动登录", Toast.LENGTH_SHORT).show();

			// 跳转到对应的界面
			Intent intent;

			// 跳转到对应的界面
			if ("my_info".equals(to)) {
				// Route handling mirrors LoginTask: "my_info", "my_post" and "my_collection" open
				// MenuActivity with index 2, 0 and 1.
				intent = new Intent(context, MenuActivity.class);
				intent.putExtra(MENU_INDEX, MENU_MY_INFO);
			} else if ("twoest_detail".equals(to)) {
				// twoestEntity must be set before execute for this route, or the getters below run
				// on null.
				intent = new Intent(context, TwoestDetailActivity.class);
				intent.putExtra("id", twoestEntity.getId());
				intent.putExtra("pic_path", twoestEntity.getPic_path());
				intent.putExtra("text", twoestEntity.getText());
				intent.putExtra("user_id", twoestEntity.getUser_id());
				intent.putExtra("vote", twoestEntity.getVote());
				intent.putExtra("time", twoestEntity.getFormatTime());
			} else if ("twoest_post".equals(to)) {
				intent = new Intent(context, TwoestPostActivity.class);
			} else if ("my_post".equals(to)) {
				intent = new Intent(context, MenuActivity.class);
				intent.putExtra(MENU_INDEX, MENU_MY_PUBLISH);
			} else if ("my_collection".equals(to)) {
				intent = new Intent(context, MenuActivity.class);
				intent.putExtra(MENU_INDEX, MENU_MY_COLLECTION);
			} else if ("post".equals(to)) {
				intent = new Intent(context, PostServiceActivity.class);
			} else if ("collection".equals(to)
					|| "uncollection".equals(to)
					|| "ask_question".equals(to)) {
				// goods_id is 0 unless setGoods_id was called first.
				intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", goods_id);
			} else {
				// Unknown or null routes open HomeActivity; the literal-first equals calls never
				// throw on null.
				intent = new Intent(context, HomeActivity.class);
			}

			// 清楚之前已经存在的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The context is cast to Activity and finished after the start, so callers must pass
			// an Activity.
			context.startActivity(intent);

			// 结束掉该Activity
			((Activity) context).finish();
		} else {
			// Failure marks the user logged out and stores whatever USERID currently holds,
			// without touching the saved name or password.
			setLoginStateError(UserHttpUtils.USERID, false);

			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		pdialog = new ProgressDialog(context);
		pdialog.setTitle("正在注册");
		pdialog.setMessage("系统正在处理请稍后...");
		pdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					{
						if (SignupTask.this.getStatus() == Status.RUNNING) {
							SignupTask.this.cancel(true); // 如果Task还在运行，则先取消它
						}

						pdialog.dismiss();
					}
				}
				// Returning false lets the dialog's own Back handling run after cancelling.
				return false;
			}
		});

		pdialog.show();
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(context, "注册取消", Toast.LENGTH_SHORT).show();
		super.onCancelled();
	}

	private void setLoginStateError(String userId, boolean isLogin) {
		editor.putBoolean("ISLOGIN", isLogin);
		editor.putString("USERID", userId);

		editor.commit();
	}

	/**
	 * Besides the flag and id, this enables isLoginAuto and writes the same name under both
	 * loginName and userName, the latter being the key LoginTask also fills.
	 */
	private void setLoginStateSuccess(String userId, boolean isLogin,
			String userName, String userPwd) {
		editor.putBoolean("ISLOGIN", isLogin);
		editor.putString("USERID", userId);
		editor.putBoolean("isLoginAuto", true);
		editor.putString("loginName", userName);
		editor.putString("userName", userName);
		editor.putString("userPsw", MD5.getMD5(userPwd));// 只存密码摘要，不存明文

		editor.commit();
	}

	// 当登录成功要跳转回去的Activity中的控件
	private TwoestEntity twoestEntity;

	public TwoestEntity getTwoestEntity() {
		return twoestEntity;
	}

	public void setTwoestEntity(TwoestEntity twoestEntity) {
		this.twoestEntity = twoestEntity;
	}

	// 当登录到详情Activity时的跳转
	private long goods_id;

	public long getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}

	// 控制当前应该跳转到哪一个tab上
	private static final int TAB_INFO_INDEX = 0;
	private static final int TAB_HOME_INDEX = 1;
	private static final int TAB_PUBLISH_INDEX = 2;

	// 控制当前应该跳转到个人中心的哪一个菜单
	private static final int MENU_MY_PUBLISH = 0;
	private static final int MENU_MY_COLLECTION = 1;
	private static final int MENU_MY_INFO = 2;

	/**
	 * Key for the menu index extra, matching the one LoginTask sends.
	 */
	private static final String MENU_INDEX = "index";
}
