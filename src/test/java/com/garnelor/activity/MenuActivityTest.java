/*
 * Tests the personal center, whose navigation items 0, 1 and 2 show my posts, my collections and
 * my messages from the same list. The first test walks all three with seeded posts, a collection
 * and a question: paging by five, opening rows, long-press deletion through a confirmation dialog,
 * and reloading on return. The second test checks that a paging or delete failure leaves the list
 * as it was, and that recreating the screen with a dialog open does not bring a delete back.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.HttpUtils;
import com.garnelor.entity.ServiceEntity;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 个人中心：我的发布、我的收藏、我的消息
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	private static int rows(ListView list) {
		// Footer rows are not counted, and -1 means no adapter yet, so waits can tell not loaded
		// from empty.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static void confirm(ListView list, int position) throws Exception {
		// Long-presses the row, waits until its dialog is showing, then confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void personalCenterListsPostsCollectionsAndMessages() throws Exception {
		String me = Jobs.newUser();
		// Six posts fill the first page of five and leave one for the second page.
		for (int i = 0; i < 6; i++) {
			Jobs.postService(me, "我的服务" + i, "个人服务", "跑腿服务", "0");
		}
		String other = Jobs.newUser();
		// The other user's service id is the one collected below.
		long othersId = Jobs.lastServiceOf(Jobs.postService(other, "别人的服务", "二手市场", "二手书籍", "0"));

		MenuActivity noLogin = Jobs.open(MenuActivity.class, new Intent().putExtra("index", 0));
		// Without a login the screen starts LoginActivity instead of loading.
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(noLogin).getComponent().getClassName());

		Jobs.loginAs(noLogin, me);
		// Logs in again only to read this user's id from the static USERID.
		UserHttpUtils.login(me, MD5.getMD5("password1"), "0");
		String myId = UserHttpUtils.USERID;
		HttpUtils.getJsonContent("http://www.market.example/goods/collection?collectionEntity.user_id=" + myId
				+ "&collectionEntity.goods_id=" + othersId);

		// 我的发布：提示、分页、点击、长按删除
		MenuActivity menu = Jobs.open(MenuActivity.class, new Intent().putExtra("index", 0));
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("长按可删除信息哦", ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		// The newest post comes first, with the pending-review state.
		Jobs.waitFor(() -> rows(list) == 5);
		assertNotNull(Jobs.withText(list.getChildAt(0), "审核中"));
		assertEquals("我的服务5", ((ServiceEntity) list.getAdapter().getItem(0)).getTitle());
		// First row 0 with 6 visible of 6 means the last row is on screen; the idle scroll state
		// then loads the second page.
		menu.onScroll(list, 0, 6, 6);
		menu.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitFor(() -> rows(list) == 6);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(GoodsDetailActivity.class.getName(), Jobs.nextStarted(menu).getComponent().getClassName());
		confirm(list, 0);
		// The deleted row stays in the list and shows the deleted state, and the server stores
		// state 2.
		Jobs.waitFor(() -> Jobs.withText(list.getChildAt(0), "已删除") != null);
		// A view built with no recycled view shows the state comes from the adapter's data.
		assertNotNull(Jobs.withText(list.getAdapter().getView(0, null, list), "已删除"));
		assertTrue(HttpUtils.getJsonContent("http://www.market.example/goods//myPostAction?serviceEntity.user_id="
				+ myId).contains("\"state\":2"));

		// 我的收藏：切换导航，长按取消收藏
		menu.getActionBar().setSelectedNavigationItem(1);
		Jobs.waitFor(() -> rows(list) == 1 && "别人的服务".equals(((ServiceEntity) list.getAdapter().getItem(0)).getTitle()));
		menu.onScroll(list, 0, 1, 2);// 底部不在屏幕上时，最后一行也能打开
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(GoodsDetailActivity.class.getName(), Jobs.nextStarted(menu).getComponent().getClassName());
		confirm(list, 0);
		Jobs.waitFor(() -> rows(list) == 0);

		// 切回我的发布：重新加载，不重复，显示其间新发的服务
		Jobs.postService(me, "我的服务6", "个人服务", "跑腿服务", "0");
		// Returning to posts reloads from the first page: five rows, not the earlier six plus new
		// ones, with the new post first.
		menu.getActionBar().setSelectedNavigationItem(0);
		Jobs.waitFor(() -> rows(list) == 5 && "我的服务6".equals(((ServiceEntity) list.getAdapter().getItem(0)).getTitle()));

		// 我的消息：提问的人看到解答中
		HttpUtils.getJsonContent("http://www.market-site.example/goods/askQuestion?questionEntity.goods_title=t&questionEntity.goods_id="
				+ othersId + "&questionEntity.ask_user_id=" + myId + "&questionEntity.ask_content=q&questionEntity.post_user_id=0&questionEntity.ask_user=" + me);
		menu.getActionBar().setSelectedNavigationItem(2);
		Jobs.waitFor(() -> rows(list) == 1 && list.getChildAt(0) != null);
		assertNotNull(Jobs.withText(list.getChildAt(0), "解答中"));
		assertEquals(View.VISIBLE, list.getVisibility());
		ShadowAlertDialog.reset();
		list.getChildAt(0).performLongClick();// 消息不能长按删除
		// Runs queued main-thread work so any dialog would have been shown before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menu.onScroll(list, 0, 1, 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(AskAnswerActivity.class.getName(), Jobs.nextStarted(menu).getComponent().getClassName());
	}

	@Test
	public void failuresLeaveMyPostsAsTheyWere() throws Exception {
		String me = Jobs.newUser();
		for (int i = 0; i < 6; i++) {
			Jobs.postService(me, "服务" + i, "个人服务", "跑腿服务", "0");
		}
		// A throwaway screen stores the login; a controller opens the real one so it can be
		// recreated later.
		Jobs.loginAs(Jobs.open(MenuActivity.class, new Intent().putExtra("index", 0)), me);
		ActivityController<MenuActivity> opened = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("index", 0)).setup();
		MenuActivity menu = opened.get();
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		Jobs.waitFor(() -> rows(list) == 5);

		// 下一页、删除失败：提示，列表不变
		Jobs.serverDown(true);
		// Reset in finally, otherwise a failed wait would leave the server down for later tests.
		try {
			menu.onScroll(list, 0, 6, 6);
			menu.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Jobs.waitForToast("网络异常,请检查网络");
			confirm(list, 0);
			Jobs.waitForToast("删除失败,请检查网络");
		} finally {
			Jobs.serverDown(false);
		}
		// The first row still shows the pending state after the failed delete.
		assertNotNull(Jobs.withText(list.getAdapter().getView(0, null, list), "审核中"));
		// 再滑到底：加载的仍是第二页
		menu.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitFor(() -> rows(list) > 5);
		assertEquals(6, rows(list));
		assertEquals("服务0", ((ServiceEntity) list.getAdapter().getItem(5)).getTitle());

		// 删除对话框开着时界面重建（如旋转屏幕）：不崩溃，不会误删
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating with the confirmation open stands in for a rotation.
		opened.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// getFragments may return null; either null or no added fragment means no dialog survived
		// the recreation.
		assertTrue(opened.get().getSupportFragmentManager().getFragments() == null
				|| !opened.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f != null && f.isAdded()));
	}
}
