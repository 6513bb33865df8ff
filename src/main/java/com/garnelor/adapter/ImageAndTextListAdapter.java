/*
 * Fills a GridView with contest photos, each with its caption and vote count. getView shows a
 * cached bitmap at once, or otherwise a default picture while a LoadImageTask fetches the photo
 * through ImageTools.getUrlPic. The task stores the result in this adapter's own cache and finds
 * the cell to update through the pic path set as the ImageView's tag. Both the cache and the tag
 * lookup are used only in getView and onPostExecute, which run on the UI thread.
 */
package com.garnelor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.util.ImageTools;
import com.garnelor.activity.R;
import com.garnelor.entity.TwoestEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最二照片大比拼的网格：照片、文字、票数；照片在后台加载
 */
public class ImageAndTextListAdapter extends BaseAdapter {
	private Activity activity;
	private List<TwoestEntity> list;
	private GridView gridView;
	/**
	 * Keyed by pic path; entries are only ever added, so it keeps every photo loaded while the
	 * adapter lives.
	 */
	private Map<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();// 已加载的照片

	public ImageAndTextListAdapter(Activity activity, List<TwoestEntity> list, GridView gridView) {
		this.activity = activity;
		this.list = list;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.twoest_item, parent, false);
		}
		TwoestEntity entity = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.twoest_item_image);
		((TextView) convertView.findViewById(R.id.twoest_item_text)).setText(entity.getText());
		((TextView) convertView.findViewById(R.id.twoest_item_vote)).setText(entity.getVote() + "票");
		String pic_path = entity.getPic_path();
		// The tag lets onPostExecute find this cell later. A recycled cell takes the new path, so
		// a late download for its old path no longer matches it.
		image.setTag(pic_path);
		if (imagesCache.get(pic_path) != null) {
			image.setImageBitmap(imagesCache.get(pic_path));
		} else {
			image.setImageResource(R.drawable.search_default_pic);
			// A task starts on every bind while the path is still uncached.
			new LoadImageTask().execute(pic_path);
		}
		return convertView;
	}

	/**
	 * 后台加载照片，加载完后显示在对应的格子里
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String pic_path;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Saved on the task so onPostExecute knows the cache key and the cell the bitmap
			// belongs to.
			pic_path = params[0];
			return ImageTools.getUrlPic(pic_path, activity);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result leaves the default picture and caches nothing, so the next bind tries
			// again.
			if (bitmap != null) {
				imagesCache.put(pic_path, bitmap);
				// findViewWithTag compares tags with equals. If the cell has scrolled away or been
				// rebound, nothing matches and only the cache is updated.
				ImageView image = (ImageView) gridView.findViewWithTag(pic_path);
				if (image != null) {
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
