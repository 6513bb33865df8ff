/*
 * Sends user-account requests (sign-up, login, password change, password reset) as URL-encoded
 * UTF-8 POST forms to fixed endpoints. Each call creates its own DefaultHttpClient and shuts it
 * down in a finally block. signup and login parse a JSON reply and write the static USERID, and
 * login also writes USERNAME, so later code reads the logged-in user from these fields.
 * changePassword and findPassword return the raw body instead. Every method returns a preset
 * message in place of a result when the status is not 200 or an exception occurs.
 */
package com.garnelor.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserHttpUtils {
	private static final String URL_SIGNUP = "http://www.market.example/user/signup";
	private static final String URL_LOGIN = "http://www.market.example/user/login";
	private static final String URL_FIND = "http://www.market.example/user/find";
	private static final String URL_CHANGE = "http://www.market.example/user/change";

	/**
	 * 修改 记得修改USERNAME USERID变量
	 **/
	public static String USERID = "";
	/**
	 * USERNAME is set only by login. USERID is set by both signup and login, and both keep their
	 * last value until one of those calls overwrites them.
	 */
	public static String USERNAME = "";

	/**
	 * The reply must be JSON with string fields "result" and "userId". If "userId" is missing or
	 * not a string, the exception is caught after result was already taken from "result", so the
	 * server's message is returned while USERID keeps its old value.
	 */
	public static String signup(String name, String pwd, String email) {
		String result = "注册出错请重试";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("mail", email));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The plain password is replaced by its MD5 digest before it joins the form, so only
			// the digest is sent. It sits inside the try, so an exception from hashing returns the
			// default message.
			pwd = MD5.getMD5(pwd);
			params.add(new BasicNameValuePair("pwd", pwd));

			// UTF-8 is passed so non-ASCII usernames and mail addresses are encoded as UTF-8
			// bytes.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost httpPost = new HttpPost(URL_SIGNUP);
			httpPost.setEntity(requestHttpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseHttpEntity = response.getEntity();
				String out = EntityUtils.toString(responseHttpEntity);

				JSONObject json = new JSONObject(out);

				result = (String) json.get("result");

				USERID = (String) json.get("userId");

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, releasing the connections of this one-off client.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// 登陆，pwd是密码的MD5摘要（登录界面算出，自动登录时取自本地）
	public static String login(String name, String pwd, String isEmail) {
		String result = "登录出错请重试";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("isemail", isEmail));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Unlike signup and changePassword, pwd is sent exactly as given, without hashing
			// here.
			params.add(new BasicNameValuePair("pwd", pwd));

			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost httpPost = new HttpPost(URL_LOGIN);
			httpPost.setEntity(requestHttpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseHttpEntity = response.getEntity();
				String out = EntityUtils.toString(responseHttpEntity);

				JSONObject json = new JSONObject(out);

				result = (String) json.get("result");

				USERID = (String) json.get("userId");

				USERNAME = (String) json.get("username");

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// 修改密码
	public static String changePassword(String userName, String userId,
			String curPwd, String newPwd) {
		// Both passwords are hashed outside the try, so an exception from MD5.getMD5 reaches the
		// caller instead of producing the default message.
		String result = "更改出错请重试";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("userId", userId));
		curPwd = MD5.getMD5(curPwd);
		params.add(new BasicNameValuePair("pwd", curPwd));
		newPwd = MD5.getMD5(newPwd);
		params.add(new BasicNameValuePair("usernewpwd", newPwd));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost httpPost = new HttpPost(URL_CHANGE);
			httpPost.setEntity(requestHttpEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseHttpEntity = response.getEntity();
				// The body is returned as-is, with no JSON parsing and no change to USERID or
				// USERNAME.
				result = EntityUtils.toString(responseHttpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	// 忘记密码 reset
	public static String findPassword(String email) {
		// Only the mail address is sent. The result is the raw body on 200, and "error" on any
		// other status or exception.
		String result = "error";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mail", email));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost httpPost = new HttpPost(URL_FIND);
			httpPost.setEntity(requestHttpEntity);

			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseHttpEntity = response.getEntity();
				result = EntityUtils.toString(responseHttpEntity);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
