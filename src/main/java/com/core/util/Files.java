/*
 * Caches downloaded images as files in an app-private folder named by Global.downloadDir, one file
 * per URL, named by the URL's MD5 digest. mkdir must run first to set the shared dir. compare then
 * checks for a cached copy, saveImage writes one, and readImage loads one back whole.
 */
package com.core.util;

import android.content.Context;

import com.garnelor.util.Global;
import com.garnelor.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地保存已下载的图片
 */
public class Files {
	private static File dir;// 保存图片的文件夹

	/**
	 * 建立保存下载图片的文件夹
	 */
	public static void mkdir(Context context) {
		dir = new File(context.getFilesDir(), Global.downloadDir);
		dir.mkdirs();
	}

	/**
	 * 该url的图片是否已保存在本地
	 */
	public static boolean compare(String url) {
		// Reports false until mkdir has set dir.
		return dir != null && file(url).exists();
	}

	public static void saveImage(String url, byte[] bytes) throws IOException {
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static byte[] readImage(String url) throws IOException {
		File f = file(url);
		// The buffer is sized to the file, and the loop keeps reading because one read call may
		// return fewer bytes than asked.
		byte[] bytes = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int read = 0;
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
		} finally {
			in.close();
		}
		return bytes;
	}

	private static File file(String url) {
		return new File(dir, MD5.getMD5(url));
	}
}
