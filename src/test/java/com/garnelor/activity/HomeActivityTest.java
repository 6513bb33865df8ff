/*
 * Robolectric tests drive the home screen against the local goods server, which each class starts
 * once through Jobs. The logged-out test covers the tab pager, the focus carousel, the side menu
 * and the intents it starts. Another test counts live carousel threads across the activity
 * lifecycle. The logged-in tests seed questions on the server, then check pull-to-refresh and
 * long-press deletion in the info list. The last test checks auto-login from the preuser
 * preferences with a correct and then a wrong password hash.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.EncodeTools;
import com.core.util.HttpUtils;
import com.garnelor.entity.QuestionEntity;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 首页：标签、焦点图、侧滑菜单、信息tab、自动登录
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Runs once before every test in the class, because each activity asks the server for data as
	 * soon as it is set up.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	/**
	 * Throws ClassCastException if the view with this id is not a TextView.
	 */
	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutHomeScreen() throws Exception {
		// No login is stored in the preuser preferences yet, so the screen opens logged out; the
		// test waits for the network-error toast before it inspects the list.
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		Jobs.waitForToast("网络异常，请检查网络");
		ListView info = (ListView) home.findViewById(R.id.info_listview);
		assertEquals(3, info.getAdapter().getCount());// 下拉头部 + 两条系统消息

		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		// The pager opens on page 1, and clicking the info tab moves it to page 0.
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.home_tab_info).performClick();
		assertEquals(0, pager.getCurrentItem());
		// The same packed ARGB int marks the selected tab in both checks; the second value marks a
		// tab that is no longer selected.
		assertEquals(-12861157, ((TextView) home.findViewById(R.id.home_tab_info)).getCurrentTextColor());
		// The page is set directly rather than by a click, so the recoloring must come from the
		// pager's own page listener.
		pager.setCurrentItem(2);
		assertEquals(-12861157, ((TextView) home.findViewById(R.id.home_tab_publish_text)).getCurrentTextColor());
		assertEquals(-14672617, ((TextView) home.findViewById(R.id.home_tab_info)).getCurrentTextColor());
		assertEquals("最二照片大比拼", text(home, R.id.focus_title));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.focus_images)).getAdapter().getCount());

		// 侧滑菜单
		View menu = (View) home.findViewById(R.id.menu_user_name).getParent().getParent();
		assertFalse(menu.isShown());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.home_action_menu));
		assertTrue(menu.isShown());
		assertEquals("请登录", text(home, R.id.menu_user_name));
		// nextStarted removes the intent it returns, so each check reads the activity started by
		// the click just before it.
		Jobs.click(home, "我的发布");
		assertEquals("my_post", Jobs.nextStarted(home).getStringExtra("TO"));
		Jobs.click(home, "设置");
		assertEquals(SettingActivity.class.getName(), Jobs.nextStarted(home).getComponent().getClassName());
		// A menu-key release closes the side menu that the action item opened.
		home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isShown());

		Jobs.click(home, "发布信息");
		assertEquals("post", Jobs.nextStarted(home).getStringExtra("TO"));
		Jobs.click(home, "淘二手");
		assertEquals(SearchActivity.class.getName(), Jobs.nextStarted(home).getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.home_action_search));
		assertEquals(SearchActivity.class.getName(), Jobs.nextStarted(home).getComponent().getClassName());
		Jobs.click(home, "退出");
		assertTrue(home.isFinishing());
	}

	@Test
	public void closingTheHomeScreenStopsTheCarousel() throws Exception {
		// The count is taken first because carousel threads from other tests in the same JVM may
		// still be alive.
		int before = focusThreads();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
		// setup() runs create, start and resume, which must start exactly one new carousel thread.
		assertEquals(before + 1, focusThreads());
		home.pause().stop().destroy();
		// waitFor polls for up to about 10 s, while the thread notices the destroy and ends.
		Jobs.waitFor(() -> focusThreads() == before);
	}

	private static int focusThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches on the nested class's binary name, so only threads of that class are
			// counted.
			if (thread.isAlive() && thread.getClass().getName().endsWith("HomeActivity$FocusThread")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void loggedInInfoTabListsAndDeletesTheRowPressed() throws Exception {
		// postService returns the owner's user id, which ask uses as the question's post_user_id.
		String owner = Jobs.newUser();
		String ownerId = Jobs.postService(owner, "出租自行车", "闲置租赁", "车辆租赁", "0");
		String asker = Jobs.newUser();
		for (String question : new String[] { "第一问", "第二问", "第三问" }) {
			ask(ownerId, asker, question);
		}
		// The first activity only supplies preferences for loginAs; the second one reads the
		// stored login when it is created.
		HomeActivity first = Jobs.open(HomeActivity.class, new Intent());
		Jobs.loginAs(first, owner);
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		assertEquals(owner, text(home, R.id.menu_user_name));
		ListView info = (ListView) home.findViewById(R.id.info_listview);
		Jobs.waitFor(() -> info.getAdapter() != null);
		// Item 0 is the list header and questions are shown newest first, so item 1 is the last
		// question asked.
		assertEquals("第三问", ((QuestionEntity) info.getAdapter().getItem(1)).getAsk_content());

		// 下拉刷新得到新的提问
		ask(ownerId, asker, "第四问");
		// A synthetic drag moves from y 10 to y 200; the test relies on this 190-pixel pull to
		// start a refresh.
		info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		info.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		info.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
		// Five items are the header plus four questions.
		Jobs.waitFor(() -> info.getAdapter().getCount() == 5);
		assertEquals("第四问", ((QuestionEntity) info.getAdapter().getItem(1)).getAsk_content());

		// 长按第三行（第二问），确定后删除的正是它
		info.getOnItemLongClickListener().onItemLongClick(info, null, 3, 3);
		// The confirmation dialog may be shown only after queued main-thread work has run.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.waitFor(() -> info.getAdapter().getCount() == 4);
		assertEquals("第三问", ((QuestionEntity) info.getAdapter().getItem(2)).getAsk_content());
		assertEquals("第一问", ((QuestionEntity) info.getAdapter().getItem(3)).getAsk_content());
	}

	private static void ask(String ownerId, String asker, String question) throws Exception {
		// Logging in as the asker sets the static UserHttpUtils.USERID that is read into the
		// request below.
		UserHttpUtils.login(asker, MD5.getMD5("password1"), "0");
		HttpUtils.getJsonContent("http://www.market-site.example/goods/askQuestion?questionEntity.goods_title=t&questionEntity.goods_id=1"
				+ "&questionEntity.ask_user_id=" + UserHttpUtils.USERID + "&questionEntity.ask_content=" + EncodeTools.encode(question)
				+ "&questionEntity.post_user_id=" + ownerId + "&questionEntity.ask_user=" + asker);
		// Spaces successive questions at least 5 ms apart.
		Thread.sleep(5);
	}

	@Test
	public void autoLoginRefusedClearsTheLogin() throws Exception {
		String me = Jobs.newUser();
		HomeActivity first = Jobs.open(HomeActivity.class, new Intent());
		Jobs.loginAs(first, me);
		// The stored hash is the correct one and ISLOGIN is false, so the next home screen must
		// log in by itself; commit writes before that screen opens.
		first.getSharedPreferences("preuser", 0).edit().putBoolean("isLoginAuto", true)
				.putString("userPsw", MD5.getMD5("password1")).putBoolean("ISLOGIN", false).commit();
		HomeActivity ok = Jobs.open(HomeActivity.class, new Intent());
		Jobs.waitForToast("登录成功");
		assertTrue(ok.getSharedPreferences("preuser", 0).getBoolean("ISLOGIN", false));

		// The stored password hash is now wrong, so the automatic login must be refused and
		// ISLOGIN cleared.
		first.getSharedPreferences("preuser", 0).edit().putString("userPsw", MD5.getMD5("password2")).commit();
		HomeActivity refused = Jobs.open(HomeActivity.class, new Intent());
		Jobs.waitForToast("用户名或密码错误");
		// The default is true, so a missing key fails this check instead of passing.
		assertFalse(refused.getSharedPreferences("preuser", 0).getBoolean("ISLOGIN", true));
	}
}
