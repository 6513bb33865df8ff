/*
 * One Robolectric scenario through the photo contest. It reaches the list from the home screen,
 * recovers from a failed first load, posts a photo, pages both ways, votes once on that photo and
 * returns to it through the login screen. Each Jobs.serverDown(true) is undone in a finally block,
 * so a failing wait does not leave the server down for later steps. Four extra photos posted
 * straight to postTwoest make the list span at least two pages of GoodsServer.TWOEST_ROWS_PER_PAGE
 * (4).
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.core.util.HttpUtils;
import com.garnelor.entity.TwoestEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * 最二照片大比拼：发布、列表翻页、投票
 */
@RunWith(RobolectricTestRunner.class)
public class TwoestJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void postBrowseAndVote() throws Exception {
		String me = Jobs.newUser();
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		Jobs.click(home, "最二照片大比拼");
		assertEquals(View.GONE, home.findViewById(R.id.home_red_point).getVisibility());
		TwoestIntroductionActivity intro = Jobs.open(TwoestIntroductionActivity.class, Jobs.nextStarted(home));
		Jobs.click(intro, "去看看");
		Intent toList = Jobs.nextStarted(intro);
		// 第一页加载失败：提示，点下一页时重新加载第一页
		Jobs.serverDown(true);
		TwoestListActivity list = Jobs.open(TwoestListActivity.class, toList);
		try {
			Jobs.waitForToast("连接超时");
		} finally {
			Jobs.serverDown(false);
		}
		Jobs.click(list, "下一页");
		Jobs.waitFor(() -> text(list, R.id.twoest_curpage).startsWith("1/"));
		list.onOptionsItemSelected(new RoboMenuItem(R.id.twoest_join));
		assertEquals("twoest_post", Jobs.nextStarted(list).getStringExtra("TO"));

		// Four photos from user 0 with no picture are posted. With the test's own photo that makes
		// at least five, so at four per page maxPage is at least 2 and the paging loops below run.
		for (int i = 0; i < 4; i++) {
			HttpUtils.getJsonContent("http://www.market.example/goods/postTwoest?twoestEntity.user_id=0&twoestEntity.text=t" + i
					+ "&twoestEntity.pic_path=");
		}
		// 发布：先没有照片，再选一张照片上传后发布
		Jobs.loginAs(list, me);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.twoest_join));
		TwoestPostActivity post = Jobs.open(TwoestPostActivity.class, Jobs.nextStarted(list));
		Jobs.click(post, "发布");
		Jobs.waitForToast("还没选择二货照片哦~");
		// Registers MediaStoreProvider for the MediaStore authority, so the insert below is
		// handled by it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Uri picture = post.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		Jobs.click(post, "选择照片");
		Intent toPopup = Jobs.nextStarted(post);
		// The second argument is the result code. Robolectric finds the request code by matching
		// toPopup against the intent the activity started for a result.
		shadowOf(post).receiveResult(toPopup, 1, new Intent().setData(picture));
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) post.findViewById(R.id.post_twoest_text)).setText("我的二货室友" + me);
		Jobs.serverDown(true);
		try {
			Jobs.click(post, "发布");
			Jobs.waitForToast("发布失败,请检查网络");
			// A failed post must leave the screen open, so the next click can retry.
			assertFalse(post.isFinishing());
		} finally {
			Jobs.serverDown(false);
		}
		Jobs.click(post, "发布");
		Jobs.waitFor(() -> post.isFinishing());

		// 列表：第一页最新的4张，翻到最后一页，再回来
		TwoestListActivity photos = Jobs.open(TwoestListActivity.class, toList);
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		Jobs.waitFor(() -> grid.getAdapter() != null);
		String pages = text(photos, R.id.twoest_curpage);
		assertTrue(pages.startsWith("1/"));
		// pages reads like 1/3. The prefix 1/ is two characters, so substring(2) gives the page
		// count, also for two digits such as 12.
		int maxPage = Integer.parseInt(pages.substring(2));
		for (int page = 2; page <= maxPage; page++) {
			Jobs.click(photos, "下一页");
			String expected = page + "/" + maxPage;
			Jobs.waitFor(() -> text(photos, R.id.twoest_curpage).equals(expected));
		}
		Jobs.click(photos, "下一页");
		assertEquals(View.GONE, photos.findViewById(R.id.twoest_next).getVisibility());
		for (int page = maxPage - 1; page >= 1; page--) {
			Jobs.click(photos, "上一页");
			String expected = page + "/" + maxPage;
			Jobs.waitFor(() -> text(photos, R.id.twoest_curpage).equals(expected));
		}
		Jobs.click(photos, "上一页");
		assertEquals(View.GONE, photos.findViewById(R.id.twoest_pre).getVisibility());

		// 找到自己的照片，投票
		Jobs.loginAs(photos, me);
		// Keeps the last matching index. If none matches, position stays 0 and the assertEquals
		// below reports the mismatch.
		int position = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((TwoestEntity) grid.getAdapter().getItem(i)).getText().equals("我的二货室友" + me)) {
				position = i;
			}
		}
		TwoestEntity mine = (TwoestEntity) grid.getAdapter().getItem(position);
		assertEquals("我的二货室友" + me, mine.getText());
		Jobs.assertPicked(mine.getPic_path());
		assertNotNull(Jobs.withText(grid.getAdapter().getView(position, null, grid), "0票"));
		// No row view is needed; the id passed is simply the position.
		grid.performItemClick(null, position, position);
		TwoestDetailActivity detail = Jobs.open(TwoestDetailActivity.class, Jobs.nextStarted(photos));
		Jobs.waitFor(() -> text(detail, R.id.detail_twoest_vote).equals("投票（0）"));
		assertEquals("我的二货室友" + me, text(detail, R.id.detail_twoest_text));
		Jobs.click(detail, "投票（0）");
		Jobs.waitForToast("投票成功!");
		// GoodsServer keys a vote by photo id, voter id and the yyyyMMdd date. So the second add
		// to its set fails, and a second vote on the same day is refused.
		assertEquals("投票（1）", text(detail, R.id.detail_twoest_vote));
		Jobs.click(detail, "投票（1）");
		Jobs.waitForToast("每天只能投一票哦~");

		// 未登录点照片：登录后回到这张照片
		photos.getSharedPreferences("preuser", 0).edit().putBoolean("ISLOGIN", false).commit();
		grid.performItemClick(null, position, position);
		Intent toLogin = Jobs.nextStarted(photos);
		assertEquals("twoest_detail", toLogin.getStringExtra("TO"));
		LoginActivity login = Jobs.open(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.login_name)).setText(me);
		((EditText) login.findViewById(R.id.login_psw)).setText("password1");
		login.findViewById(R.id.login_btn).performClick();
		Jobs.waitFor(() -> login.isFinishing());
		Intent back = Jobs.nextStarted(login);
		assertEquals(TwoestDetailActivity.class.getName(), back.getComponent().getClassName());
		// After login, the detail screen must reopen on the same photo, identified by id and text.
		assertEquals(mine.getId(), back.getLongExtra("id", 0));
		assertEquals(mine.getText(), back.getStringExtra("text"));
	}
}
