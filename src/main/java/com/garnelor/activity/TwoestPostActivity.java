/*
 * Lets the user pick a photo, uploads it in the background, then posts text together with the
 * picture path the upload returned. Both the picture button and the image open
 * SelectPicPopupWindow. onActivityResult shows the picture, resolves it to a file and starts a
 * thread that recompresses, stores and uploads it, setting pic_path. The post button refuses until
 * flag marks a picture as chosen; it then sends the user id, encoded text and pic_path from a
 * second thread and closes the screen on a reply starting with "success". The two threads share
 * pic_path and file with the UI thread.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.core.util.HttpUtils;
import com.core.util.ImageTools;
import com.core.util.ProgressDialogTools;
import com.core.util.UploadUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

public class TwoestPostActivity extends ActionBarActivity {

	private ProgressDialog progressDialog;

	// 二货照片控件
	private ImageView twoestPic;

	// 点击调出popupWindow，选择二货照片
	private Button selectPicButton;

	// 发布button
	private Button postButton;

	// 二货文字EditText
	private EditText editText;

	/**
	 * The picker's result intent, handed to ImageTools.getAndShowPic.
	 */
	private Intent picData;

	/**
	 * Passed into getAndShowPic and replaced by the bitmap it returns; it is used when no image
	 * Uri comes back.
	 */
	private Bitmap photoTake;

	private ContentResolver contentResolver;

	private Uri imageUri = null;

	/**
	 * The local image file; the upload thread switches it to the compressed copy before uploading.
	 */
	private File file = null;

	/**
	 * Set in onActivityResult once a result with data arrives; postListener checks it.
	 */
	private boolean flag = false;

	private String text;

	private String user_id;

	// 保存二货照片的url地址
	private String pic_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twoest_post);

		findViews();
		setListeners();

	}

	private void findViews() {
		selectPicButton = (Button) findViewById(R.id.post_twoest_select_pic);
		postButton = (Button) findViewById(R.id.post_twoest_post);
		twoestPic = (ImageView) findViewById(R.id.post_twoest_pic);
		editText = (EditText) findViewById(R.id.post_twoest_text);
	}

	private void setListeners() {
		selectPicButton.setOnClickListener(selectPicListener);
		twoestPic.setOnClickListener(selectPicListener);
		postButton.setOnClickListener(postListener);
	}

	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so setListeners
	 * can attach these listeners.
	 */
	private View.OnClickListener selectPicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(TwoestPostActivity.this,
					SelectPicPopupWindow.class), 1);
		}
	};

	private View.OnClickListener postListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (flag == false) {
				Toast.makeText(getApplicationContext(), "还没选择二货照片哦~",
						Toast.LENGTH_SHORT).show();
			} else {
				// 获得userId
				SharedPreferences sharedPreferences = getSharedPreferences(
						"preuser", MODE_PRIVATE);
				// Empty string when no user id is stored.
				user_id = sharedPreferences.getString("USERID", "");

				// 获得发布的文字
				text = editText.getText().toString();
				Log.i("TwoestPostActivity", "text:" + text);
				Log.i("TwoestPostActivity", "pic_path:" + pic_path);

				progressDialog = new ProgressDialog(TwoestPostActivity.this);
				ProgressDialogTools.getProgressDialog(
						progressDialog, "", "发布中");

				// 新线程
				new Thread() {
					public void run() {
						try {
							// Only the text is URL-encoded as UTF-8; user_id and pic_path go into
							// the query as stored, with pic_path holding whatever the upload
							// thread wrote.
							String result = HttpUtils
									.getJsonContent("http://www.market.example/goods/postTwoest?twoestEntity.user_id="
											+ user_id
											+ "&twoestEntity.text="
											+ URLEncoder.encode(text, "UTF-8")
											+ "&twoestEntity.pic_path="
											+ pic_path);
							progressDialog.dismiss();
							// A null result throws here, and the catch leads to the failure toast.
							if (result.startsWith("success")) {
								finish();
								// Returning skips the failure toast; any other reply or any
								// exception falls through to it.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
						// 发布失败：留在本界面并提示
						runOnUiThread(new Runnable() { public void run() {
							Toast.makeText(TwoestPostActivity.this, "发布失败,请检查网络", Toast.LENGTH_SHORT).show();
						}});
					}
				}.start();

			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode; only result code 1 is handled, and any other
		// code does nothing.
		switch (resultCode) {
		case 1: {
			// 选择照片
			if (data != null) {
				// 启动转圈
				progressDialog = new ProgressDialog(TwoestPostActivity.this);
				ProgressDialogTools.getProgressDialog(
						progressDialog, "提示", "图片上传中哦，亲");
				picData = data;
				contentResolver = getContentResolver();
				Map<String, Object> imageUri_photoTake = ImageTools
						.getAndShowPic(picData, twoestPic, contentResolver,
								photoTake, getApplicationContext());
				// The helper returns the picked Uri and the bitmap under these keys; the Uri is
				// used when present, otherwise the bitmap.
				imageUri = (Uri) imageUri_photoTake.get("imageUri");
				photoTake = (Bitmap) imageUri_photoTake.get("photoTake");

				// 本地图库读取相片地址
				if (imageUri != null) {
					// 获取图片路径
					file = uri2File(imageUri);
				} else {
					// Without a Uri, the bitmap is first saved to the media store so that a file
					// path can be read back from its content Uri.
					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), photoTake, null, null));
					file = uri2File(uri);
				}

				// 启动上传
				new Thread() {
					public void run() {
						try {
							// 压缩，再上传
							Bitmap bitmap = null;
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 1 decodes at full size; shrinking is left to
							// ImageTools.comp.
							options.inSampleSize = 1;
							bitmap = BitmapFactory.decodeFile(file.getPath(),
									options);
							Log.i("PostGoodsActivity", "准备上传图片前压缩…………");
							bitmap = ImageTools.comp(bitmap,
									getApplicationContext());
							// The compressed bitmap is saved as a new media store image, and file
							// is switched to it so that the smaller file is uploaded.
							Uri uri = Uri.parse(MediaStore.Images.Media
									.insertImage(getContentResolver(), bitmap,
											null, null));
							file = uri2File(uri);
							Log.i("PostGoodsActivity", "完成上传图片前压缩…………");
						} catch (Exception e) {
							// On an exception, file keeps the uncompressed picture and the upload
							// still runs.
							e.printStackTrace();
						}

						// 上传照片
						pic_path = UploadUtils
								.uploadFile(file,
										"http://www.market.example/goods/uploadPicTwoest");
						Log.i("上传完毕！返回的结果：", pic_path);
						progressDialog.dismiss();
					}
				}.start();

				flag = true;
			}
		}
			break;
		default:
			break;
		}
	}

	// 转化照片文件路径
	private File uri2File(Uri uri) {
		// Reads the DATA column of the first row that the content Uri resolves to, which holds the
		// image's file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		File file = new File(img_path);
		return file;
	}

	/**
	 * Back closes the screen directly; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);// 其他按键（如音量）照常处理
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		// The up arrow's tap arrives in onOptionsItemSelected as android.R.id.home and closes the
		// screen.
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

}
