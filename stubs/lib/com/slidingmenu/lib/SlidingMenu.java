/*
 * 替身（stand-in）：SlidingMenu 库的 SlidingMenu，Maven Central 不以该包名提供。
 * 持有侧滑菜单的视图，toggle() 显示或隐藏它；各项设置保存所给的值。
 */
package com.slidingmenu.lib;

import android.view.View;

public class SlidingMenu {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final View menu;
	private int mode;
	private int shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private int touchModeAbove;

	public SlidingMenu(View menu) {
		this.menu = menu;
	}

	/**
	 * Only flips the menu's visibility; the library's toggle slides it with animation.
	 */
	public void toggle() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setShadowDrawable(int resId) {
		this.shadowDrawable = resId;
	}

	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}
}
