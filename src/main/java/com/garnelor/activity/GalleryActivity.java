/*
 * Shows the images whose URLs arrive in the "urls" extra, one ViewPager page each. Every page
 * starts with the placeholder bitmap from GoodsDetailActivity.imagesCache and gets its own
 * LoadImageTask. That task uses a cached bitmap for the URL if there is one, otherwise downloads
 * it, then swaps it in on the main thread.
 */
package com.garnelor.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.core.util.ImageTools;
import com.garnelor.adapter.FocusImageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览，一次一张
 */
public class GalleryActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		List<View> pages = new ArrayList<View>();
		// Pages are built in the same order as the URLs, and all loads start at once.
		for (String url : getIntent().getStringArrayListExtra("urls")) {
			ImageView image = new ImageView(this);
			image.setImageBitmap(GoodsDetailActivity.imagesCache.get("background_non_load"));
			pages.add(image);
			new LoadImageTask(image).execute(url);
		}
		((ViewPager) findViewById(R.id.gallery_pager)).setAdapter(new FocusImageAdapter(pages));
	}

	/**
	 * 加载大图：已加载过的取缓存，否则下载
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView image;

		LoadImageTask(ImageView image) {
			this.image = image;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = GoodsDetailActivity.imagesCache.get(params[0]);
			// The cache is keyed by URL; a downloaded bitmap is not put back into it here.
			return bitmap != null ? bitmap : ImageTools.getUrlPic(params[0], GalleryActivity.this);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed download returns null, which leaves the placeholder in place.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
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
