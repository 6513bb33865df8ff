/*
 * Runs the app's home screen under Robolectric against the local GoodsServer and prints what it
 * shows, as a console example rather than an assertion. start opens HomeActivity through a
 * launcher intent and pumps the main looper until the info list has an adapter. It then reads the
 * tab labels, the list rows and the menu user name through text, which flattens any view into its
 * visible strings.
 */
package com.garnelor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelor.server.GoodsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 启动示例（不是测试）：启动替代服务器，像桌面启动器一样打开HomeActivity，等首次加载完成后打印屏幕内容。
 * 运行：见README
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

	@Test
	public void start() throws Exception {
		GoodsServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
		ListView info = (ListView) home.findViewById(R.id.info_listview);
		// Waits at most 500 rounds of 20 ms, about 10 seconds, for the first load to set the
		// adapter. Each round drains queued main-thread work so that posted results can arrive.
		for (int i = 0; i < 500 && info.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("==== 二货网 首页 ====");
		System.out.println("标签：" + text(home.findViewById(R.id.home_tab_info)) + " | "
				+ text(home.findViewById(R.id.home_tab_index)) + " | " + text(home.findViewById(R.id.home_tab_publish_text)));
		System.out.println("信息列表：");
		ListAdapter rows = info.getAdapter();
		// Starts after the header views so only data rows are printed.
		for (int i = info.getHeaderViewsCount(); i < rows.getCount(); i++) {
			System.out.println("  " + text(rows.getView(i, null, info)));
		}
		System.out.println("菜单：" + text(home.findViewById(R.id.menu_user_name)));
	}

	// 控件中所有文字
	private static String text(View view) {
		// Any TextView subclass, such as a Button, ends the recursion with its own text.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = text(((ViewGroup) view).getChildAt(i));
				// Empty child texts add no separator; for example, children "A", "" and "B" give
				// "A / B".
				sb.append(sb.length() > 0 && !child.isEmpty() ? " / " : "").append(child);
			}
		}
		return sb.toString();
	}
}
