/*
 * Asks a server whether a newer version exists by POSTing one form field,
 * checkVersion=checkVersion, to an address built from the goods.host system property (or a
 * built-in default) with the path /2Goods/user/signup. checkVersion returns the response body as
 * text on HTTP 200 and "error" otherwise.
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

public class Global {
	// 修改，ip地址（可用系统属性goods.host指向其他服务器）
	private static final String URL_CHECKVERSION = "http://" + System.getProperty("goods.host", "192.168.137.1:8080") + "/2Goods/user/signup";
	public static int localVersion = 0;
	public static int serverVersion = 0;
	public static String downloadDir = "app/download";

	/**
	 * The result stays "error" unless the status is exactly 200. Any exception from encoding or
	 * sending is printed and swallowed. A caller therefore gets "error" for a failed request, a
	 * non-200 reply or a body that itself reads "error", and cannot tell these apart.
	 */
	public static String checkVersion() {
		String result = "error";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("checkVersion", "checkVersion"));
		try {
			// No charset is given, so HttpClient's default form encoding applies; the only field
			// here is plain ASCII.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params);
			HttpPost httpPost = new HttpPost(URL_CHECKVERSION);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseHttpEntity = response.getEntity();
				result = EntityUtils.toString(responseHttpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
