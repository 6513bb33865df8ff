/*
 * Runs a login screen that checks a user name or email and a password locally, then starts a
 * LoginTask with the name, the MD5.getMD5 value of the password and an email flag. onCreate finds
 * the views and wires their listeners, then reads the "preuser" preferences to refill the last
 * user name and auto-login choice. The flags isName and isPsw are set by focus-loss checks but
 * recomputed on every button press. The "TO" intent extra picks which extra fields are copied into
 * the LoginTask, and also into the intent for SignupActivity.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnelor.entity.TwoestEntity;
import com.garnelor.http.LoginTask;
import com.garnelor.util.MD5;

public class LoginActivity extends ActionBarActivity {

	/**
	 * Accepts one or more characters from the CJK range U+4E00–U+9FA5 or word characters (letters,
	 * digits, underscore); email strings fail it because of '@' and '.'.
	 */
	private static final String NAMEREGEX = "[\u4e00-\u9fa5\\w]+";
	private static final String EmailREGEX = "[a-zA-Z0-9_\\-\\.]+@[a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9\\-]+)*\\.[a-zA-Z]{2,}";
	private static final String PREFERENCE_USER = "preuser";
	private EditText loginName;
	private EditText loginPsw;
	private Button loginBtn;
	private CheckBox loginAuto;
	private ImageView loginNameClear;
	private ImageView loginPswClear;
	private TextView loginNameError;
	private TextView loginPswError;

	private String userName;

	private String userPsw;

	/**
	 * Validation results shared by the focus listeners and the login button; the button overwrites
	 * both before it reads them.
	 */
	private boolean isName;

	private boolean isPsw;

	/**
	 * Starts true but is replaced by the checkbox state in initViews and, when a name is saved, by
	 * the stored value in initPreference.
	 */
	private boolean isLoginAuto = true;

	private SharedPreferences settings;

	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initViews must run first, because initPreference writes into loginName and would
		// otherwise find it null.
		initViews();
		initPreference();
	}

	private void initPreference() {
		settings = getSharedPreferences(PREFERENCE_USER, MODE_PRIVATE);
		editor = settings.edit();
		userName = settings.getString("loginName", "");
		// With no saved name, the empty default skips restoring, and isLoginAuto keeps the
		// checkbox value.
		if (userName.length() != 0) {
			loginName.setText(userName);
			isLoginAuto = settings.getBoolean("isLoginAuto", false);
			// 本地只存密码摘要（供首页自动登录），密码框不再回填
		}
	}

	private void initViews() {

		loginName = (EditText) findViewById(R.id.login_name);
		loginPsw = (EditText) findViewById(R.id.login_psw);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginAuto = (CheckBox) findViewById(R.id.login_auto);
		isLoginAuto = loginAuto.isChecked();
		loginNameClear = (ImageView) findViewById(R.id.login_name_clear_btn);
		loginPswClear = (ImageView) findViewById(R.id.login_psw_clear_btn);
		loginNameError = (TextView) findViewById(R.id.login_name_error);
		loginPswError = (TextView) findViewById(R.id.login_psw_error);
		setListener();
	}

	private void setListener() {
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String isEmail = "0";
				userName = loginName.getText().toString();
				if (userName.length() == 0) {
					loginNameError.setVisibility(View.VISIBLE);
					loginNameError.setText("用户名不能为空！");
					isName = false;
				} else if (userName.getBytes().length > 20|| userName.getBytes().length <=4) {
					loginNameError.setVisibility(View.VISIBLE);
					loginNameError.setText("用户名或邮箱错误！");
					isName = false;
				} else if (userName.matches(EmailREGEX)) {
					loginNameError.setVisibility(View.GONE);
					isName = true;
					isEmail = "1";
				} else if (!userName.matches(NAMEREGEX)) {
					loginNameError.setVisibility(View.VISIBLE);
					loginNameError.setText("用户名错误！");
					isName = false;
				} else {
					loginNameError.setVisibility(View.GONE);
					isName = true;
				}
				userPsw = loginPsw.getText().toString();
				// Unlike the name, the password limit counts chars, so 6 to 20 characters pass
				// whatever their byte size.
				int length_psw = userPsw.length();
				if (length_psw == 0) {
					loginPswError.setVisibility(View.VISIBLE);
					loginPswError.setText("密码不能为空！");
					isPsw = false;
				} else if (length_psw > 20 || length_psw < 6) {
					loginPswError.setVisibility(View.VISIBLE);
					loginPswError.setText("密码错误！");
					isPsw = false;
				} else {
					loginPswError.setVisibility(View.GONE);
					isPsw = true;
				}
				if (isName & isPsw) {
					// Extras with missing keys fall back to 0 or null, so each target gets default
					// values when the caller omits them.
					String to = getIntent().getStringExtra("TO");
					LoginTask loginTask = new LoginTask(LoginActivity.this, to);
					if ("twoest_detail".equals(to)) {
						TwoestEntity twoestEntity = new TwoestEntity();
						twoestEntity.setId(getIntent().getLongExtra("id", 0));
						twoestEntity.setUser_id(getIntent().getLongExtra(
								"user_id", 0));
						twoestEntity.setVote(getIntent().getIntExtra("vote", 0));
						twoestEntity.setPic_path(getIntent().getStringExtra(
								"pic_path"));
						twoestEntity
								.setText(getIntent().getStringExtra("text"));
						twoestEntity.setFormatTime(getIntent().getStringExtra(
								"time"));
						loginTask.setTwoestEntity(twoestEntity);
					} else if ("collection".equals(to)
							|| "uncollection".equals(to)
							|| "ask_question".equals(to)) {
						loginTask.setGoods_id(getIntent().getLongExtra(
								"goods_id", 0));
					}
					// The plain password is never passed to the task; only its MD5.getMD5 value
					// is.
					loginTask.execute(userName, MD5.getMD5(userPsw), isEmail);

					// Runs right after the task is started, without waiting for its result, so the
					// name is saved even if the login later fails.
					setPreference();
				}
			}
		});
		loginAuto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				isLoginAuto = isChecked;
			}
		});
		loginNameClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginName.setText("");
			}
		});
		loginName.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only on focus loss; an empty field hides the error here, while the button
				// shows "cannot be empty".
				if (!hasFocus) {
					userName = loginName.getText().toString();
					if (userName.length() == 0) {
						loginNameError.setVisibility(View.GONE);
						isName = false;
					} else if (userName.getBytes().length > 20
							|| userName.getBytes().length <= 4
							|| !(userName.matches(NAMEREGEX) || userName.matches(EmailREGEX))) {
						loginNameError.setVisibility(View.VISIBLE);
						loginNameError.setText("用户名错误！");
						isName = false;
					} else {
						loginNameError.setVisibility(View.GONE);
						isName = true;
					}
				}
			}
		});
		loginName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear icon only while the name field has text, so clearing it by the
				// icon also hides the icon.
				if (s.length() == 0) {
					loginNameClear.setVisibility(View.GONE);
				} else {
					loginNameClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		loginPswClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginPsw.setText("");
			}
		});
		loginPsw.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					userPsw = loginPsw.getText().toString();
					int length_psw = userPsw.length();
					if (length_psw == 0) {
						loginPswError.setVisibility(View.GONE);
						isPsw = false;
					} else if (length_psw > 20 || length_psw < 6) {
						loginPswError.setVisibility(View.VISIBLE);
						loginPswError.setText("密码错误！");
						isPsw = false;
					} else {
						loginPswError.setVisibility(View.GONE);
						isPsw = true;
					}
				}
			}
		});
		loginPsw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the name field: the password clear icon is visible only while text is
				// present.
				if (s.length() == 0) {
					loginPswClear.setVisibility(View.GONE);
				} else {
					loginPswClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Writes the name, the auto-login choice and either the password digest or an empty string, so
	 * turning auto-login off drops a stored digest.
	 */
	private void setPreference() {
		editor.putBoolean("isLoginAuto", isLoginAuto);
		editor.putString("loginName", userName);
		if (isLoginAuto) {
			editor.putString("userPsw", MD5.getMD5(userPsw));// 只存密码摘要，不存明文
		} else {
			editor.putString("userPsw", "");
		}
		// commit writes synchronously and blocks until the preferences are stored.
		editor.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home item exists because onCreateOptionsMenu enables the up button; pressing it
		// closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;

	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		// The sign-up button lives in the menu item's action view, so its click listener is
		// attached to that view's button rather than handled in onOptionsItemSelected.
		MenuItem menuItem = menu.findItem(R.id.action_sign);
		View action_sign = MenuItemCompat.getActionView(menuItem);
		Button btn = (Button) action_sign.findViewById(R.id.action_sign);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						SignupActivity.class);
				// Passes on the same "TO" routing extras that the login button reads, so sign-up
				// can return to the same target.
				intent.putExtra("TO", getIntent().getStringExtra("TO"));
				String to = getIntent().getStringExtra("TO");
				if ("twoest_detail".equals(getIntent().getStringExtra("TO"))) {
					intent.putExtra("id", getIntent().getLongExtra("id", 0));
					intent.putExtra("user_id",
							getIntent().getLongExtra("user_id", 0));
					intent.putExtra("vote", getIntent().getIntExtra("vote", 0));
					intent.putExtra("pic_path",
							getIntent().getStringExtra("pic_path"));
					intent.putExtra("text", getIntent().getStringExtra("text"));
					intent.putExtra("time", getIntent().getStringExtra("time"));
				} else if ("collection".equals(to)
						|| "uncollection".equals(to)
						|| "ask_question".equals(to)) {
					intent.putExtra("goods_id",
							getIntent().getLongExtra("goods_id", 0));
				}
				LoginActivity.this.startActivity(intent);
			}
		});
		ActionBar actionBar = getSupportActionBar();
		// Enabling up navigation here makes android.R.id.home reach onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Adds nothing; key handling is left to the superclass.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Takes a View so it can serve as a click handler; it opens FindPasswordActivity without
	 * passing any extras.
	 */
	public void find(View v) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}
}
