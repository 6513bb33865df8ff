/*
 * Feeds a Gallery with one ImageView per URL and takes every bitmap from GoodsDetailActivity's
 * static imagesCache. It never loads images itself: a URL that is not cached shows the bitmap
 * stored under "background_non_load", and the real picture appears only after it is cached and the
 * gallery asks for the view again.
 */
package com.garnelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garnelor.activity.GoodsDetailActivity;

import java.util.ArrayList;

/**
 * 商品详情中Gallery的图片适配器：已加载的图片取自GoodsDetailActivity.imagesCache，未加载时显示默认图
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {
	private ArrayList<String> urls;
	private Context context;

	public ImageAdapter(ArrayList<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view, and the cast assumes the Gallery only hands back views made
		// here.
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		Bitmap bitmap = GoodsDetailActivity.imagesCache.get(urls.get(position));
		if (bitmap == null) {
			// If this key is missing too, bitmap stays null and the ImageView is left empty.
			bitmap = GoodsDetailActivity.imagesCache.get("background_non_load");
		}
		image.setImageBitmap(bitmap);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Gallery.LayoutParams are needed because the parent is a Gallery; the width follows the
		// bitmap and the height fills the gallery.
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.MATCH_PARENT));
		return image;
	}
}
