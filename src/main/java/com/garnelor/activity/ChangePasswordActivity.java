/*
 * Collects the current password and a new password entered twice, checks them on the device and
 * starts ChangePasswordTask. Each field shows its clear icon only while it has text, and tapping
 * the icon empties that field. change runs all three checks, each showing or hiding its own error
 * line, and when all pass and a user name is stored it hands the user name, user id, current
 * password and new password to the task.
 */
package com.garnelor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelor.http.ChangePasswordTask;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends ActionBarActivity {
	/**
	 * Same preferences file the other screens read the login from; this screen reads userName and
	 * USERID.
	 */
	private static final String PREFERENCE_USER = "preuser";
	private TextView curPwdError;
	private TextView newPwdError;
	private TextView newPwd2Error;
	private ImageView curPwdClear;
	private ImageView newPwdClear;
	private ImageView newPwd2Clear;
	private EditText curPwd;
	private EditText newPwd;
	private EditText newPwd2;
	/**
	 * Both are filled by the validators and read by change, so validation must run before they are
	 * sent.
	 */
	private String userCurPwd;
	private String userNewPwd;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
		initCustomActionBar();
	}

	private void initCustomActionBar() {
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {
		this.settings = this.getSharedPreferences(PREFERENCE_USER,
				MODE_PRIVATE);
		this.curPwdError = (TextView) this.findViewById(R.id.change_cur_pwd_error);
		this.newPwdError = (TextView) this.findViewById(R.id.change_new_pwd_error);
		this.newPwd2Error = (TextView) this.findViewById(R.id.change_new_pwd2_error);
		this.curPwdClear = (ImageView) this.findViewById(R.id.change_cur_pwd_clear);
		this.newPwdClear = (ImageView) this.findViewById(R.id.change_new_pwd_clear);
		this.newPwd2Clear = (ImageView) this.findViewById(R.id.change_new_pwd2_clear);
		this.curPwd = (EditText) this.findViewById(R.id.change_cur_pwd);
		this.newPwd = (EditText) this.findViewById(R.id.change_new_pwd);
		this.newPwd2 = (EditText) this.findViewById(R.id.change_new_pwd2);
		this.setListener();
	}

	private void setListener() {
		// The three watchers only toggle clear icons; nothing is validated until change is called.
		this.newPwd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					newPwd2Clear.setVisibility(View.VISIBLE);
				} else {
					newPwd2Clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.newPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					newPwdClear.setVisibility(View.VISIBLE);
				} else {
					newPwdClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.curPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					curPwdClear.setVisibility(View.VISIBLE);
				} else {
					curPwdClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.curPwdClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curPwd.setText("");
			}
		});
		this.newPwdClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwd.setText("");
			}
		});
		this.newPwd2Clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwd2.setText("");
			}
		});
	}

	/**
	 * Accepts a current password of 6 to 20 characters; a 5-character entry shows the error and
	 * returns false.
	 */
	private boolean validateCurPwd() {
		boolean curpwdFlag = false;
		this.userCurPwd = curPwd.getText().toString();
		if (userCurPwd.length() > 20 || userCurPwd.length() < 6) {
			this.curPwdError.setVisibility(View.VISIBLE);
			this.curPwdError.setText("密码长度：7-20个字符");
		} else {
			this.curPwdError.setVisibility(View.GONE);
			curpwdFlag = true;
		}
		return curpwdFlag;
	}

	/**
	 * Accepts 7 to 20 characters, because a length of 6 also fails; a 6-character password passes
	 * validateCurPwd but not this check.
	 */
	private boolean validateNewPwd() {
		boolean newpwdFlag = false;
		this.userNewPwd = newPwd.getText().toString();
		if (userNewPwd.length() > 20 || userNewPwd.length() <= 6) {
			this.newPwdError.setVisibility(View.VISIBLE);
			this.newPwdError.setText("密码长度：7-20个字符");
		} else {
			this.newPwdError.setVisibility(View.GONE);
			newpwdFlag = true;
		}
		return newpwdFlag;
	}

	/**
	 * Compares the repeated entry with the new password exactly, case included; two empty fields
	 * match here, but validateNewPwd still rejects that case.
	 */
	private boolean validateNewRPwd() {
		boolean rpwdFlag = false;
		String rPwd = newPwd2.getText().toString();
		this.userNewPwd = newPwd.getText().toString();
		if (!userNewPwd.equals(rPwd)) {
			this.newPwd2Error.setVisibility(View.VISIBLE);
			this.newPwd2Error.setText("密码不一致");
		} else {
			this.newPwd2Error.setVisibility(View.GONE);
			rpwdFlag = true;
		}
		return rpwdFlag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for any item other than Up, leaving it to other handlers.
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		}
		return ret;
	}
	
	/**
	 * Takes a View, the signature of a click handler.
	 */
	public void change(View v) {
		// 非短路的 & 使三项校验都执行并各自显示错误提示
		boolean flag = this.validateCurPwd() & this.validateNewPwd() & this.validateNewRPwd();
		if (flag) {
			String userName = this.settings.getString("userName", "");
			String userId = this.settings.getString("USERID", "");
			// With no stored user name no task is started and no message is shown.
			if (userName.length() > 0) {
				ChangePasswordTask changePasswordTask = new ChangePasswordTask(this);
				// The task receives the values in this order: user name, user id, current
				// password, new password; the user id is empty if USERID was never stored.
				changePasswordTask.execute(new String[] {
					userName,
					userId,
					userCurPwd,
					userNewPwd					
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the start of the screen to Umeng analytics, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
