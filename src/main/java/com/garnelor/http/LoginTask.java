/*
 * Logs a user in on a background thread behind a progress dialog and, on success, opens the screen
 * named by the to route and finishes the calling activity. The caller constructs it with an
 * Activity context and a route, sets the TwoestEntity or goods id when that route needs them, and
 * then executes it with three strings forwarded to UserHttpUtils.login. onPostExecute dismisses
 * the dialog, writes the login outcome to the "preuser" preferences on every reply, and navigates
 * only for "ok". Back on the dialog cancels a running task, after which onCancelled toasts
 * instead.
 */
package com.garnelor.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garnelor.activity.GoodsDetailActivity;
import com.garnelor.activity.HomeActivity;
import com.garnelor.activity.MenuActivity;
import com.garnelor.activity.PostServiceActivity;
import com.garnelor.activity.TwoestDetailActivity;
import com.garnelor.activity.TwoestPostActivity;
import com.garnelor.entity.TwoestEntity;
import com.garnelor.util.UserHttpUtils;

public class LoginTask extends AsyncTask<String, Integer, String> {

	private ProgressDialog pdialog;
	private Context context = null;
	// 记住密码
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private static final String PREFERENCE_USER = "preuser";

	// 当登陆成功的时候要跳转到的路由
	private String to;

	public LoginTask(Context context, String to) {
		this.context = context;

		settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
		editor = settings.edit();

		this.to = to;
	}

	@Override
	protected String doInBackground(String... arg0) {
		if (isCancelled()) {
			return null;
		} else {
			return UserHttpUtils.login(arg0[0], arg0[1], arg0[2]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Any reply other than "ok" stays on this screen; "error" means bad credentials, and other
		// strings are shown as returned.
		if (result.equals("ok")) {
			Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();

			setLoginState(UserHttpUtils.USERID, true);

			// 跳转到对应的界面
			Intent intent;

			// 跳转到对应的界面
			if ("my_info".equals(to)) {
				// For "my_info", MenuActivity receives index 2 under the "index" key; "my_post"
				// and "my_collection" pass 0 and 1 the same way.
				intent = new Intent(context, MenuActivity.class);
				intent.putExtra(MENU_INDEX, MENU_MY_INFO);
			} else if ("twoest_detail".equals(to)) {
				// The entity is read only on this route and must be set through setTwoestEntity
				// before execute, otherwise these getters run on null.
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
				// The same goods id serves all three goods routes; if setGoods_id was never
				// called, it is the default 0.
				intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", goods_id);
			} else {
				// Any other value, including a null to, lands here, since equals is always called
				// on the literal.
				intent = new Intent(context, HomeActivity.class);
			}

			// 清楚之前已经存在的Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The context must be an Activity: after the target starts, it is cast and finished so
			// the login screen leaves the back stack.
			context.startActivity(intent);

			// 结束掉该Activity
			((Activity) context).finish();

		} else if (result.equals("error")) {
			Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			setLoginState(UserHttpUtils.USERID, false);
		} else {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			setLoginState(UserHttpUtils.USERID, false);
		}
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
						if (LoginTask.this.getStatus() == Status.RUNNING) {
							LoginTask.this.cancel(true); // 如果Task还在运行，则先取消它
						}
						pdialog.dismiss();
					}
				}
				// Returning false leaves the Back event unconsumed, so the dialog's default key
				// handling also runs.
				return false;
			}
		});

		pdialog.show();
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(context, "登陆取消", Toast.LENGTH_SHORT).show();
	}

	private void setLoginState(String userId, boolean isLogin) {
		// The stored userName comes from the static UserHttpUtils.USERNAME and is written on
		// failures as well as success.
		editor.putString("userName", UserHttpUtils.USERNAME);
		Log.i("--------------------------------->", UserHttpUtils.USERNAME);
		editor.putBoolean("ISLOGIN", isLogin);
		editor.putString("USERID", userId);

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
	 * Extra key under which the MENU_ values reach MenuActivity.
	 */
	private static final String MENU_INDEX = "index";

}
