/*
 * Pages a fixed list of prebuilt Views in a ViewPager, where each page's key object is the View
 * itself. The list is stored by reference, so later changes to it need notifyDataSetChanged.
 */
package com.garnelor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 焦点图的PagerAdapter
 */
public class FocusImageAdapter extends PagerAdapter {
	private List<View> focusViews;

	public FocusImageAdapter(List<View> focusViews) {
		this.focusViews = focusViews;
	}

	@Override
	public int getCount() {
		return focusViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A View can have only one parent, so destroyItem must remove a page before the same View
		// can be added again.
		container.addView(focusViews.get(position));
		return focusViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(focusViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page View itself as its key.
		return view == object;
	}
}
