/*
 * 替身（stand-in）：SlidingMenu 库的 SlidingActivity，Maven Central 不以该包名提供。
 * setBehindContentView 把菜单布局放进本 Activity 的窗口（隐藏），findViewById 与菜单的 android:onClick 都落到 Activity 上。
 */
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public void setBehindContentView(int layoutResID) {
		View menu = getLayoutInflater().inflate(layoutResID, null);
		menu.setVisibility(View.GONE);
		// The library puts it behind the content; here it lies over it, hidden.
		addContentView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		slidingMenu = new SlidingMenu(menu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
