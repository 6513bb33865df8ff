/*
 * Registration form that validates the name, password, repeated password and email in place, then
 * runs SignupTask with the three values. The TO extra names where to go after signup. For some
 * targets, extra intent data is copied onto the task: a whole TwoestEntity for twoest_detail, or a
 * goods id for collection, uncollection and ask_question.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelor.entity.TwoestEntity;
import com.garnelor.http.SignupTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 */
public class SignupActivity extends ActionBarActivity {
	/**
	 * Allows word characters or CJK ideographs in U+4E00 to U+9FA5, with no spaces or punctuation.
	 */
	private static final String NAMEREGEX = "[\u4e00-\u9fa5\\w]+";
	private static final String EmailREGEX = "[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,}";
	private EditText signupName;
	private EditText signupPsw;
	private EditText signupPsw2;
	private EditText signupMail;
	private TextView signupNameError;
	private TextView signupPswError;
	private TextView signupPsw2Error;
	private TextView signupMailError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		signupName = (EditText) findViewById(R.id.signup_name);
		signupPsw = (EditText) findViewById(R.id.signup_psw);
		signupPsw2 = (EditText) findViewById(R.id.signup_psw2);
		signupMail = (EditText) findViewById(R.id.signup_mail);
		signupNameError = (TextView) findViewById(R.id.signup_name_error);
		signupPswError = (TextView) findViewById(R.id.signup_psw_error);
		signupPsw2Error = (TextView) findViewById(R.id.signup_psw2_error);
		signupMailError = (TextView) findViewById(R.id.signup_mail_error);
	}

	// 校验结果显示在输入框旁，error为null时校验通过
	private boolean check(TextView errorView, String error) {
		// setText(null) clears the message when the check passes.
		errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
		errorView.setText(error);
		return error == null;
	}

	public void signup(View v) {
		String userName = signupName.getText().toString();
		// Passwords must be 7 to 20 characters long, so a 6-character one is rejected.
		String userPsw = signupPsw.getText().toString();
		String mail = signupMail.getText().toString();
		// Length is counted in bytes of the platform charset, UTF-8 on Android, so each Chinese
		// character counts as 3. "张三" is 6 bytes and passes, while "abcd" is 4 bytes and fails the
		// more-than-4 rule.
		int nameLength = userName.getBytes().length;
		// 非短路的 & 使各项校验都执行并各自显示错误提示
		boolean flag = check(signupNameError, userName.length() == 0 ? "用户名不能为空！"
				: nameLength > 20 || nameLength <= 4 || !userName.matches(NAMEREGEX) ? "用户名错误！" : null)
				& check(signupPswError, userPsw.length() > 20 || userPsw.length() <= 6 ? "密码长度：7-20个字符" : null)
				& check(signupPsw2Error, userPsw.equals(signupPsw2.getText().toString()) ? null : "密码不一致")
				& check(signupMailError, mail.matches(EmailREGEX) ? null : "邮箱错误！");
		if (flag) {
			Intent from = getIntent();
			// TO decides which extras matter; missing numeric extras default to 0.
			String to = from.getStringExtra("TO");
			SignupTask signupTask = new SignupTask(this, to);
			if ("twoest_detail".equals(to)) {
				TwoestEntity twoestEntity = new TwoestEntity();
				twoestEntity.setId(from.getLongExtra("id", 0));
				twoestEntity.setUser_id(from.getLongExtra("user_id", 0));
				twoestEntity.setVote(from.getIntExtra("vote", 0));
				twoestEntity.setPic_path(from.getStringExtra("pic_path"));
				twoestEntity.setText(from.getStringExtra("text"));
				twoestEntity.setFormatTime(from.getStringExtra("time"));
				signupTask.setTwoestEntity(twoestEntity);
			} else if ("collection".equals(to) || "uncollection".equals(to)
					|| "ask_question".equals(to)) {
				signupTask.setGoods_id(from.getLongExtra("goods_id", 0));
			}
			// Arguments are passed in name, password, email order.
			signupTask.execute(userName, userPsw, mail);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
