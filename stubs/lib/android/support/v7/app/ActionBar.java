/*
 * 替身（stand-in）：appcompat-v7 的 ActionBar，Maven Central 不提供该库。
 * 每个调用都交给 Activity 的系统 android.app.ActionBar；列表导航的选择由系统 ActionBar 回调 OnNavigationListener。
 */
package android.support.v7.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.SpinnerAdapter;

/**
 * Unlike appcompat's ActionBar, an abstract class with many more members, this is a concrete
 * wrapper built only from a platform ActionBar, so it exists only where the activity has one.
 */
@SuppressWarnings("deprecation")
public class ActionBar {
	public static final int NAVIGATION_MODE_LIST = android.app.ActionBar.NAVIGATION_MODE_LIST;

	public interface OnNavigationListener {
		boolean onNavigationItemSelected(int itemPosition, long itemId);
	}

	private final android.app.ActionBar platform;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int selectedPosition = -1;// 已回调过的位置：同真实的下拉列表，选择未变时不再回调

	ActionBar(android.app.ActionBar platform) {
		this.platform = platform;
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		platform.setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		platform.setDisplayShowHomeEnabled(showHome);
	}

	public void setTitle(CharSequence title) {
		platform.setTitle(title);
	}

	public void setNavigationMode(int mode) {
		platform.setNavigationMode(mode);
	}

	public void setListNavigationCallbacks(SpinnerAdapter adapter, final OnNavigationListener callback) {
		platform.setListNavigationCallbacks(adapter, new android.app.ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
				// 同真实的下拉列表，在布局之后（主线程消息中）回调
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (itemPosition != selectedPosition) {
							selectedPosition = itemPosition;
							callback.onNavigationItemSelected(itemPosition, itemId);
						}
					}
				});
				return true;
			}
		});
	}

	public void setSelectedNavigationItem(int position) {
		platform.setSelectedNavigationItem(position);
	}

	public int getSelectedNavigationIndex() {
		return platform.getSelectedNavigationIndex();
	}
}
