/*
 * Answers media requests in tests with small picture files in the app cache directory. insert
 * writes a new picture and returns a media URI numbered from a static counter, and file() maps the
 * URI's last segment to media<id>.jpg. query and openFile look up that same file, so they find a
 * picture only for an id inserted earlier. update and delete change nothing.
 */
package com.garnelor.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 测试中代替手机的媒体库（图库应用与MediaStore在设备上回答，这里由测试回答）：每张图片是一个文件
 */
public class MediaStoreProvider extends ContentProvider {
	/**
	 * Shared by all instances and never reset, so ids keep rising across tests; the first insert
	 * gets id 1.
	 */
	private static int count;
	// 图库中每张图片的大小（一种颜色的小图片，压缩后大小不变）
	static final int WIDTH = 40;
	static final int HEIGHT = 30;

	/** 在文件中写一张真实的小图片（PNG） */
	static File writePicture(File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG at quality 100 keeps every pixel, so decoding gives back exactly 40 by 30
			// pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private File file(Uri uri) {
		// A URI ending in 1 maps to media1.jpg in the cache directory.
		return new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment() + ".jpg");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(++count));
		try {
			writePicture(file(image));
		} catch (IOException e) {
			// insert cannot throw a checked exception, so the write failure is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return image;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Returns one row with the file path whatever the projection, selection or sort order.
		cursor.addRow(new Object[] { file(uri).getPath() });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Reports one updated row without changing anything.
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
