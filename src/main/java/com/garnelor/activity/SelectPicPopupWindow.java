/*
 * Offers a camera shot or a gallery pick and passes whichever result comes back to its own caller
 * with resultCode 1, then closes. Request codes 1 and 2 are not told apart. A cancelled or empty
 * result keeps the window open for another choice.
 */
package com.garnelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择图片的弹出窗口：拍照或从相册选择，结果以resultCode 1交回
 */
public class SelectPicPopupWindow extends Activity {
	private static final int RESULT_PIC = 1;// 调用者读取的resultCode

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
	}

	public void takePhoto(View v) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	public void pickPhoto(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}

	public void cancel(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			setResult(RESULT_PIC, data);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
