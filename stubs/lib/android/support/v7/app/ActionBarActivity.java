/*
 * 替身（stand-in）：appcompat-v7 的 ActionBarActivity，Maven Central 不提供该库。
 * 基于 support-v4 的 FragmentActivity，getSupportActionBar() 把每个调用交给本 Activity 的系统 ActionBar。
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
