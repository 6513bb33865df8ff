/*
 * Adds pull-to-refresh to a ListView, using a text header at row 0. onTouchEvent tracks a drag
 * that starts while the first row is visible and switches the header between pull and release
 * prompts. Releasing past PULL_DISTANCE calls the listener once, and onRefreshComplete must be
 * called before another refresh can start.
 */
package com.core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView，第0行是下拉提示的头部
 */
public class MyListView extends ListView {
	private static final int PULL_DISTANCE = 80;// 下拉多少像素后松开即刷新

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private TextView headerText;// 头部提示文字
	private float startY = -1;// 开始下拉时的位置，-1表示没有在下拉
	private boolean isReady;// 是否已拉到可刷新的距离
	private boolean isRefreshing;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = new TextView(context);
		headerText.setPadding(0, 10, 0, 10);
		headerText.setText("下拉刷新");
		// The header is not selectable, so taps on the prompt do not count as item clicks.
		addHeaderView(headerText, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，头部恢复原状
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		headerText.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag only counts when the top row is on screen; otherwise -1 marks that no pull is
			// in progress.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !isRefreshing) {
				// For example, pressing at y=100 and moving to y=185 gives 85, which is at least
				// 80, so releasing now refreshes.
				isReady = ev.getY() - startY >= PULL_DISTANCE;
				headerText.setText(isReady ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isReady && !isRefreshing && refreshListener != null) {
				isRefreshing = true;
				headerText.setText("正在刷新……");
				refreshListener.onRefresh();
			}
			isReady = false;
			startY = -1;
			break;
		}
		// Events still reach ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}
}
