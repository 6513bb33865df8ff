/*
 * Wraps one-shot HTTP calls with Apache HttpClient: a GET that returns the body text and a form
 * POST that reports acceptance. Each call builds its own client and shuts its connection manager
 * down in finally, so no connection is shared between calls.
 */
package com.core.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 与服务器的HTTP交互
 */
public class HttpUtils {
	public static Context context;

	/**
	 * GET请求
	 * @return 响应的内容，请求失败或响应码不是200时为"error"
	 */
	public static String getJsonContent(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// Any status other than 200 skips the body and falls through to the "error" sentinel,
			// as does any exception.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("HttpUtils", "请求出错：" + url, e);
		} finally {
			httpClient.getConnectionManager().shutdown();// 释放连接
		}
		return "error";
	}

	/**
	 * 以表单方式POST参数
	 * @return 服务器是否接受（响应码200）
	 */
	public static boolean sendPOSTRequest(String path, Map<String, String> params, String encoding) throws Exception {
		// Each map entry becomes one form field; for example, {name=a} is sent as name=a in the
		// given encoding.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpPost httpPost = new HttpPost(path);
		httpPost.setEntity(new UrlEncodedFormEntity(pairs, encoding));
		HttpClient httpClient = new DefaultHttpClient();
		// Unlike getJsonContent, failures here propagate to the caller as exceptions instead of
		// being turned into a sentinel.
		try {
			HttpResponse response = httpClient.execute(httpPost);
			return response.getStatusLine().getStatusCode() == 200;
		} finally {
			httpClient.getConnectionManager().shutdown();// 释放连接
		}
	}
}
