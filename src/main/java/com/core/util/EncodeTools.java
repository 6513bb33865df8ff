/*
 * URL-encodes query parameter values as UTF-8 and turns null into an empty string.
 */
package com.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL参数编码（关键字和类别名是中文）
 */
public class EncodeTools {

	/**
	 * 按UTF-8编码，空值编码为空串
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// UTF-8 is supported on every Java platform, so the catch below is not expected to
			// run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
