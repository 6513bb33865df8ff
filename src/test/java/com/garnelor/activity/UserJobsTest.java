/*
 * Robolectric tests of the account screens: log in, automatic login from a stored digest, refusal
 * of wrong or malformed input, sign-up, password recovery by mail, password change and the update
 * check. The screens share the preuser SharedPreferences, where ISLOGIN, userName and userPsw are
 * checked after each flow. UserHttpUtils calls the same server directly to confirm which password
 * now works. Each test makes its own account, from Jobs.newUser() or a name built from
 * System.nanoTime(), so accounts from other tests seldom collide with it.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelor.util.Global;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录、注册、找回密码、修改密码、检查更新
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void logInGoesWhereToSays() throws Exception {
		String name = Jobs.newUser();
		// TO decides where login continues. Here my_post is expected to open MenuActivity with
		// index 0, while no TO leads to HomeActivity in the next test.
		LoginActivity login = Jobs.open(LoginActivity.class,
				new Intent().putExtra("TO", "my_post"));
		type(login, R.id.login_name, name);
		type(login, R.id.login_psw, "password1");
		login.findViewById(R.id.login_btn).performClick();
		Jobs.waitFor(() -> login.isFinishing());
		Intent next = Jobs.nextStarted(login);
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
		SharedPreferences prefs = login.getSharedPreferences("preuser", 0);
		assertTrue(prefs.getBoolean("ISLOGIN", false));
		assertEquals(name, prefs.getString("userName", ""));
	}

	@Test
	public void logInByMailWithAutoLoginKeepsOnlyTheDigest() throws Exception {
		String name = Jobs.newUser();
		LoginActivity login = Jobs.open(LoginActivity.class, new Intent());
		// The name plus @test.com is used as a mail address, so this passes only if that account
		// was registered under that mail.
		type(login, R.id.login_name, name + "@test.com");
		type(login, R.id.login_psw, "password1");
		login.findViewById(R.id.login_auto).performClick();
		login.findViewById(R.id.login_btn).performClick();
		Jobs.waitFor(() -> login.isFinishing());
		assertEquals(HomeActivity.class.getName(), Jobs.nextStarted(login).getComponent().getClassName());
		LoginActivity again = Jobs.open(LoginActivity.class, new Intent());
		assertEquals(name + "@test.com", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
		// 本地只有密码摘要，不回填密码框；下次打开首页凭摘要自动登录
		SharedPreferences prefs = login.getSharedPreferences("preuser", 0);
		assertEquals(MD5.getMD5("password1"), prefs.getString("userPsw", ""));
		assertEquals("", ((EditText) again.findViewById(R.id.login_psw)).getText().toString());
		// commit() is synchronous, so HomeActivity reads ISLOGIN as false when it opens.
		prefs.edit().putBoolean("ISLOGIN", false).commit();
		Jobs.open(HomeActivity.class, new Intent());
		Jobs.waitForToast("登录成功");
		assertTrue(prefs.getBoolean("ISLOGIN", false));
	}

	@Test
	public void wrongOrMalformedLogInIsRefused() throws Exception {
		String name = Jobs.newUser();
		LoginActivity login = Jobs.open(LoginActivity.class, new Intent());
		type(login, R.id.login_name, name);
		// Other tests log these accounts in with password1, so password2 is refused.
		type(login, R.id.login_psw, "password2");
		login.findViewById(R.id.login_btn).performClick();
		Jobs.waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.login_name, "");
		type(login, R.id.login_psw, "123");
		// The field errors are read right after the click with no wait, so they must be set while
		// the click is handled.
		login.findViewById(R.id.login_btn).performClick();
		TextView nameError = (TextView) login.findViewById(R.id.login_name_error);
		TextView pswError = (TextView) login.findViewById(R.id.login_psw_error);
		assertEquals(View.VISIBLE, nameError.getVisibility());
		assertEquals("用户名不能为空！", nameError.getText().toString());
		assertEquals("密码错误！", pswError.getText().toString());
	}

	@Test
	public void signUpLogsInAndTakenNameStays() throws Exception {
		LoginActivity login = Jobs.open(LoginActivity.class, new Intent().putExtra("TO", "post"));
		login.findViewById(R.id.action_sign).performClick();
		Intent toSignup = Jobs.nextStarted(login);
		assertEquals("post", toSignup.getStringExtra("TO"));
		SignupActivity signup = Jobs.open(SignupActivity.class, toSignup);
		String number = "" + System.nanoTime() % 1000000;
		String name = "李同学" + number;
		type(signup, R.id.signup_name, name);
		type(signup, R.id.signup_psw, "secret12");
		type(signup, R.id.signup_psw2, "secret12");
		type(signup, R.id.signup_mail, "li" + number + "@stu.test-u.edu.cn");
		Jobs.click(signup, "注册");
		Jobs.waitFor(() -> signup.isFinishing());
		assertEquals(PostServiceActivity.class.getName(), Jobs.nextStarted(signup).getComponent().getClassName());
		SharedPreferences prefs = signup.getSharedPreferences("preuser", 0);
		assertTrue(prefs.getBoolean("ISLOGIN", false));
		assertEquals(MD5.getMD5("secret12"), prefs.getString("userPsw", ""));
		// Checks the server side: the account logs in with the MD5 digest, the same form kept in
		// userPsw.
		assertEquals("ok", UserHttpUtils.login(name, MD5.getMD5("secret12"), "0"));

		SignupActivity taken = Jobs.open(SignupActivity.class, new Intent());
		type(taken, R.id.signup_name, name);
		type(taken, R.id.signup_psw, "secret12");
		type(taken, R.id.signup_psw2, "secret12");
		// This mail differs from the first sign-up, so only the name can be refused.
		// GoodsServer.signup checks the name before the mail.
		type(taken, R.id.signup_mail, "wang" + number + "@test.com");
		Jobs.click(taken, "注册");
		Jobs.waitForToast("用户名已存在");
		assertFalse(taken.isFinishing());

		type(taken, R.id.signup_psw2, "secret13");
		Jobs.click(taken, "注册");
		// The mismatch is read without a wait, like the login field errors.
		assertEquals("密码不一致", ((TextView) taken.findViewById(R.id.signup_psw2_error)).getText().toString());

		// 另一个中文用户名不算重名
		type(taken, R.id.signup_name, name.replace("李", "王"));
		type(taken, R.id.signup_psw2, "secret12");
		Jobs.click(taken, "注册");
		Jobs.waitFor(() -> taken.isFinishing());
	}

	@Test
	public void findPasswordMailsANewOne() throws Exception {
		String name = "f" + System.nanoTime() % 100000;
		String mailAddress = name + "@mail.test-u.com.cn";
		assertEquals("ok", UserHttpUtils.signup(name, "password1", mailAddress));
		LoginActivity login = Jobs.open(LoginActivity.class, new Intent());
		Jobs.click(login, "忘记密码？");
		FindPasswordActivity find = Jobs.open(FindPasswordActivity.class, Jobs.nextStarted(login));
		type(find, R.id.find_mail, mailAddress);
		// GoodsServer prints the new password to System.out instead of mailing it, so standard
		// output is captured while the request runs. This sees the line only when the server runs
		// in this JVM. The finally block restores the stream even if the toast never comes.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			Jobs.click(find, "找回密码");
			Jobs.waitForToast("新密码已发到邮箱");
		} finally {
			System.setOut(out);
		}
		// Matches the address, then 新密码 and the digits. GoodsServer draws 10000000 +
		// nextInt(90000000), always eight digits, and stores only their MD5.
		Matcher mail = Pattern.compile(Pattern.quote(mailAddress) + ": 新密码 (\\d+)").matcher(log.toString("UTF-8"));
		assertTrue(mail.find());
		assertEquals("ok", UserHttpUtils.login(name, MD5.getMD5(mail.group(1)), "0"));
		// The old password stops working once the new one is set.
		assertEquals("error", UserHttpUtils.login(name, MD5.getMD5("password1"), "0"));

		// With nobody prefixed, this is an address no account has, so the recovery is refused.
		type(find, R.id.find_mail, "nobody" + mailAddress);
		Jobs.click(find, "找回密码");
		Jobs.waitForToast("邮箱错误");
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String name = Jobs.newUser();
		SettingActivity setting = Jobs.open(SettingActivity.class, new Intent());
		Jobs.loginAs(setting, name);
		Jobs.click(setting, "修改密码");
		ChangePasswordActivity change = Jobs.open(ChangePasswordActivity.class, Jobs.nextStarted(setting));
		// password9 is not the account's password1, so the server refuses the change.
		type(change, R.id.change_cur_pwd, "password9");
		type(change, R.id.change_new_pwd, "password2");
		type(change, R.id.change_new_pwd2, "password2");
		Jobs.click(change, "修改");
		Jobs.waitForToast("原密码错误");

		type(change, R.id.change_cur_pwd, "password1");
		type(change, R.id.change_new_pwd, "short");
		// Both new-password errors show at once: short fails its own field's check, and shorter
		// does not match it.
		type(change, R.id.change_new_pwd2, "shorter");
		Jobs.click(change, "修改");
		assertEquals(View.VISIBLE, change.findViewById(R.id.change_new_pwd_error).getVisibility());
		assertEquals("密码不一致", ((TextView) change.findViewById(R.id.change_new_pwd2_error)).getText().toString());

		type(change, R.id.change_new_pwd, "password2");
		type(change, R.id.change_new_pwd2, "password2");
		Jobs.click(change, "修改");
		Jobs.waitForToast("更改成功");
		// The default true makes a missing ISLOGIN fail this check, so the change must write false
		// explicitly.
		assertFalse(change.getSharedPreferences("preuser", 0).getBoolean("ISLOGIN", true));
		assertEquals("ok", UserHttpUtils.login(name, MD5.getMD5("password2"), "0"));
		assertEquals("error", UserHttpUtils.login(name, MD5.getMD5("password1"), "0"));
	}

	@Test
	public void checkVersionAsksTheServer() throws Exception {
		// The reset comes first, so the wait below can only pass on the value this check fetches.
		// 2 equals GoodsServer.SERVER_VERSION, and the local version 1 is below it, hence the
		// new-version toast.
		Global.serverVersion = 0;
		SettingActivity setting = Jobs.open(SettingActivity.class, new Intent());
		Jobs.click(setting, "检查更新");
		Jobs.waitFor(() -> Global.serverVersion == 2);
		Jobs.waitForToast("发现新版本");
		assertEquals(1, Global.localVersion);
	}
}
