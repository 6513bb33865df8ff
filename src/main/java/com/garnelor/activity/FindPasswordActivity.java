/*
 * Asks for the account email and checks its shape with EmailREGEX. If it passes, the address goes
 * to FindPasswordTask; otherwise an inline error is shown. The action bar up arrow closes the
 * screen, and resume and pause are reported to MobclickAgent.
 */
package com.garnelor.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelor.http.FindPasswordTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码：新密码发到注册邮箱
 */
public class FindPasswordActivity extends ActionBarActivity {
	private static final String EmailREGEX = "[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,}";
	private EditText findMail;
	private TextView findMailError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		findMail = (EditText) findViewById(R.id.find_mail);
		findMailError = (TextView) findViewById(R.id.find_mail_error);
	}

	/**
	 * Takes a View so it can serve as a click handler. A valid address also hides any earlier
	 * error.
	 */
	public void find(View v) {
		String mail = findMail.getText().toString();
		if (mail.matches(EmailREGEX)) {
			findMailError.setVisibility(View.GONE);
			new FindPasswordTask(this).execute(mail);
		} else {
			findMailError.setVisibility(View.VISIBLE);
			findMailError.setText("邮箱错误！");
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
