/*
 * Robolectric tests of the search screen. After posting services through Jobs, they search by
 * keyword or arrive through the home screen's category cell. They then check the rows, their
 * pictures, paging on scroll, the intent and class filters and the detail screen a row opens.
 * Titles carry a System.nanoTime() number or the new user's name, so posts left by other tests
 * seldom match.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.core.util.ImageTools;
import com.garnelor.entity.ServiceEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * 搜索服务
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	/**
	 * Counts data rows only: once a ListView has footer views, its adapter count includes them.
	 * With no adapter set, this throws NullPointerException.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Waits only for an adapter, not for the new results. After an earlier search this can pass at
	 * once, so each caller then waits on rows().
	 */
	private static void search(SearchActivity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.search_keyword)).setText(keyword);
		search.findViewById(R.id.search_button).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Jobs.waitFor(() -> list.getAdapter() != null);
	}

	// 该行显示服务自己的图片，没有图片的显示默认图片
	private static void assertPicture(ListView list, int position, boolean own) {
		ServiceEntity service = (ServiceEntity) list.getAdapter().getItem(position);
		// A null convertView inflates a fresh row, so rows off screen, such as position 6, can be
		// checked.
		ImageView pic = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.search_result_item_img);
		if (own) {
			assertEquals(MediaStoreProvider.WIDTH, service.getBitmap().getWidth());
			// This must be the very Bitmap object the service holds, not merely equal pixels.
			assertSame(service.getBitmap(), ((BitmapDrawable) pic.getDrawable()).getBitmap());
		} else {
			assertEquals(R.drawable.search_default_pic, shadowOf(pic.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void keywordSearchPagesAndOpensDetail() throws Exception {
		String name = Jobs.newUser();
		String word = "kw" + System.nanoTime() % 100000;
		String picture = ImageTools.uploadPic(new ArrayList<Long>(), null, MediaStoreProvider.writePicture(
				new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png")));
		for (int i = 0; i < 6; i++) {
			// Six 出售 posts with intent 0 are made, and only the first has a picture. With the 求购
			// post below, seven titles hold the keyword.
			Jobs.postService(name, word + "出售" + i, "二手市场", "自行车", "0", i == 0 ? picture : null);
		}
		Jobs.postService(name, word + "求购", "个人服务", "代取快递", "1", picture);
		SearchActivity search = Jobs.open(SearchActivity.class, new Intent());
		ListView list = (ListView) search.findViewById(R.id.search_list);
		search(search, word);
		// Results come newest first, five per page (GoodsServer.ROWS_PER_PAGE). Row 0 is 求购 with
		// its picture, row 1 is 出售5 without one, and 出售1 and 出售0 fall to page two.
		Jobs.waitFor(() -> rows(list) == 5);
		ListAdapter adapter = list.getAdapter();
		assertEquals(word + "求购", ((ServiceEntity) adapter.getItem(0)).getTitle());
		String row = Jobs.withText(adapter.getView(0, null, list), "求购") != null ? "求购" : "";
		assertEquals("求购", row);
		assertPicture(list, 0, true);
		assertPicture(list, 1, false);

		// 滑到底部加载下一页，再滑到底部没有了
		search.onScroll(list, 0, 6, 6);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitFor(() -> rows(list) == 7);
		// Row 6 is 出售0, the oldest post and the only 出售 post with the picture.
		assertPicture(list, 6, true);
		search.onScroll(list, 0, 8, 8);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Seven rows fill only two pages, so no third page comes and the count stays 7.
		Jobs.waitForToast("没有啦,笨蛋");
		assertEquals(7, rows(list));

		// 意向和大类缩小范围
		((Spinner) search.findViewById(R.id.search_intent)).setSelection(2);
		search(search, word);
		Jobs.waitFor(() -> rows(list) == 1);
		((Spinner) search.findViewById(R.id.search_intent)).setSelection(0);
		((Spinner) search.findViewById(R.id.search_classes)).setSelection(2);
		search(search, word);
		// 5 is a full page, which only the six 二手市场 posts can fill.
		Jobs.waitFor(() -> rows(list) == 5);

		search(search, word + "没有");
		Jobs.waitFor(() -> rows(list) == 0);
		search(search, word + "求购");
		// The class filter still excludes the 个人服务 post until it is reset below.
		Jobs.waitFor(() -> rows(list) == 0);
		((Spinner) search.findViewById(R.id.search_classes)).setSelection(0);
		search(search, word + "求购");
		Jobs.waitFor(() -> rows(list) == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = Jobs.nextStarted(search);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((ServiceEntity) list.getAdapter().getItem(0)).getId(), detail.getLongExtra("goods_id", 0));
	}

	@Test
	public void categoryFromTheSquareSearchesAtOnce() throws Exception {
		String name = Jobs.newUser();
		Jobs.postService(name, "旧自行车" + name, "二手市场", "自行车", "0");
		Jobs.postService(name, "旧书" + name, "二手市场", "二手书籍", "0");
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		home.href_search(home.findViewById(R.id.row4_col2));
		Intent href = Jobs.nextStarted(home);
		assertEquals("index_href_classes", href.getStringExtra("flag"));
		SearchActivity search = Jobs.open(SearchActivity.class, href);
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Jobs.waitFor(() -> rows(list) > 0);
		for (int i = 0; i < rows(list); i++) {
			ServiceEntity s = (ServiceEntity) list.getAdapter().getItem(i);
			assertEquals("自行车", s.getClasses_two());
		}
		// Results come newest first, and the book posted later is filtered out, so row 0 is this
		// test's bike.
		assertEquals("旧自行车" + name, ((ServiceEntity) list.getAdapter().getItem(0)).getTitle());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(((Spinner) search.findViewById(R.id.search_classes_two)).getSelectedItem().equals("自行车"));
	}
}
