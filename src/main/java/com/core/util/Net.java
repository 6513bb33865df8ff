/*
 * Downloads a URL's body as bytes with a fresh Apache HttpClient. Anything but status 200 raises
 * IOException carrying the status line, so callers handle every failure as an exception.
 */
package com.core.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 下载网络资源
 */
public class Net {

	/**
	 * @return url处资源的字节
	 */
	public byte[] downloadResource(Context context, String url) throws IOException {
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException("下载失败：" + response.getStatusLine());
		}
		return EntityUtils.toByteArray(response.getEntity());
	}
}
