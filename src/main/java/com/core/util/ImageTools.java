/*
 * Handles pictures for posting and viewing. It reads a chosen gallery image or camera shot into an
 * ImageView, shrinks a bitmap before upload, uploads a file and collects the returned id, and
 * downloads a bitmap by URL. Uploads go through UploadUtils and JsonTools and depend on the
 * "error" sentinel string; downloads go through Net and return null on failure.
 */
package com.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片的选取、显示、压缩和上传
 */
public class ImageTools {
	private static final String URL_UPLOAD_PIC = "http://www.market.example/goods/uploadPic";
	private static final int MAX_WIDTH = 480;// 压缩后的最大宽度
	private static final int MAX_HEIGHT = 800;// 压缩后的最大高度

	/**
	 * 显示选择的图片在第flag个图片控件中
	 * @return imageUri：图库中图片的Uri（拍照时为null）；photoTake：拍照得到的图片
	 */
	public static Map<String, Object> getAndShowPics(Intent data, ImageView[] images, int flag,
			ContentResolver contentResolver, Bitmap photoTake, Context context) {
		// flag indexes into images, so it must lie within the array.
		return getAndShowPic(data, images[flag], contentResolver, photoTake, context);
	}

	/**
	 * 显示选择的图片
	 * @return imageUri：图库中图片的Uri（拍照时为null）；photoTake：拍照得到的图片
	 */
	public static Map<String, Object> getAndShowPic(Intent data, ImageView image,
			ContentResolver contentResolver, Bitmap photoTake, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		Uri imageUri = data.getData();
		// A content Uri means a gallery pick; otherwise a camera result carries a thumbnail bitmap
		// under the "data" extra.
		if (imageUri != null) {
			// 从图库选择
			try {
				InputStream in = contentResolver.openInputStream(imageUri);
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				Log.e("ImageTools", "读取图片出错", e);
			}
		} else if (data.getExtras() != null) {
			// 拍照
			photoTake = (Bitmap) data.getExtras().get("data");
			image.setImageBitmap(photoTake);
		}
		// imageUri stays null for camera results, which lets callers tell the two sources apart.
		map.put("imageUri", imageUri);
		map.put("photoTake", photoTake);
		return map;
	}

	/**
	 * 压缩图片，用于上传
	 */
	public static Bitmap comp(Bitmap image, Context context) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encodes as JPEG so the bytes can be decoded again with a sample size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		byte[] bytes = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit within 480x800. For example, 1920x1080
		// tries 1, 2 and 4, stops at 4, and decodes to about 480x270.
		while (image.getWidth() / options.inSampleSize > MAX_WIDTH
				|| image.getHeight() / options.inSampleSize > MAX_HEIGHT) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * 上传图片，把服务器返回的图片id加入pic_ids
	 * @return 封面图片的地址（第一张图片的地址）
	 */
	public static String uploadPic(List<Long> pic_ids, String pic_path, File file) {
		String result = UploadUtils.uploadFile(file, URL_UPLOAD_PIC);
		// Only a response with a pic_id adds to pic_ids; failures leave both the list and pic_path
		// unchanged.
		if (!result.equals("error")) {
			Map<String, Object> map = JsonTools.getPicId_PicPath(result);
			if (map.get("pic_id") != null) {
				pic_ids.add(((Number) map.get("pic_id")).longValue());
				// Only the first successful upload sets pic_path, so later calls keep the cover
				// address.
				if (pic_path == null) {
					pic_path = (String) map.get("pic_path");
				}
			}
		}
		return pic_path;
	}

	/**
	 * 下载网络图片
	 * @return 图片，出错时为null
	 */
	public static Bitmap getUrlPic(String url, Context context) {
		try {
			byte[] bytes = new Net().downloadResource(context, url);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			Log.e("ImageTools", "下载图片出错：" + url, e);
			return null;
		}
	}
}
