/*
 * Builds the views of a focus-image slider: a full-size ImageView for each page, and a row of
 * indicator dots kept in circleViews, one per page. setCircleImageLayout must run before
 * getCircleImageLayout. It marks the dot at the current pageIndex as selected, so setPageIndex
 * only affects dots built after it.
 */
package com.garnelor.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnelor.activity.R;

/**
 * 焦点图的页面和底部小圆点
 */
public class FocusImageLayout {
	private Context context;
	private ImageView[] circleViews;// 每页对应的小圆点
	private int pageIndex = 0;// 当前页

	public FocusImageLayout(Context context) {
		this.context = context;
	}

	/**
	 * 生成count个小圆点，第一个为选中
	 */
	public void setCircleImageLayout(int count) {
		// Replaces any earlier dots; a count of 0 leaves an empty array.
		circleViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			circleViews[i] = new ImageView(context);
			circleViews[i].setBackgroundResource(i == pageIndex ? R.drawable.focus_dot_selected
					: R.drawable.focus_dot_normal);
		}
	}

	/**
	 * @return 显示该焦点图的页面
	 */
	public View getSlideImageLayout(int drawableId) {
		ImageView image = new ImageView(context);
		// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(drawableId);
		image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return image;
	}

	/**
	 * @return 第index页的小圆点
	 */
	public ImageView getCircleImageLayout(int index) {
		// Throws NullPointerException before setCircleImageLayout has run, and
		// ArrayIndexOutOfBoundsException for an index outside 0..count-1.
		return circleViews[index];
	}

	/**
	 * @return 包着小圆点的布局
	 */
	public View getLinearLayout(View dot, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// Half the dot width on each side, e.g. width 10 puts 5 left and 5 right. The dot must not
		// already have a parent, or addView throws.
		params.setMargins(width / 2, 0, width / 2, 0);
		layout.addView(dot, params);
		return layout;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
