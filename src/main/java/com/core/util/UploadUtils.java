/*
 * Posts one file as a multipart/form-data body over HttpURLConnection and returns the response
 * text. Non-200 replies and any exception both give "error", the same sentinel HttpUtils uses.
 */
package com.core.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件
 */
public class UploadUtils {

	/**
	 * 以multipart/form-data方式上传文件
	 * @return 服务器返回的内容，出错时为"error"
	 */
	public static String uploadFile(File file, String url) {
		// A random UUID boundary is very unlikely to occur inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			byte[] buffer = new byte[4096];
			int len;
			// 写出出错时也关闭文件和输出流
			try (DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					InputStream in = new FileInputStream(file)) {
				out.writeBytes("--" + boundary + "\r\n");
				// The part is named "file" and carries the local file name.
				out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
				out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// The closing boundary ends with -- to mark the last part.
				out.writeBytes("\r\n--" + boundary + "--\r\n");
				out.flush();
			}
			// The streams are closed before the response code is read, which completes the request
			// body.
			if (conn.getResponseCode() != 200) {
				return "error";
			}
			InputStream answer = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((len = answer.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			answer.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Log.e("UploadUtils", "上传出错：" + url, e);
			return "error";
		}
	}
}
