/*
 * Pages a fixed list of prebuilt views through a ViewPager, adding the view for a position on
 * instantiate and removing that same view on destroy. The page object returned is the view itself,
 * which is why isViewFromObject compares by identity. The update hooks are empty and no state is
 * saved or restored.
 */
package com.garnelor.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {
	//界面列表
	public List<View> layoutViews;
	
	public HomePagerAdapter(List<View> mListViews) {
		this.layoutViews = mListViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(layoutViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return layoutViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(layoutViews.get(position), 0);
		return layoutViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
