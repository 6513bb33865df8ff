/*
 * Drives GoodsDetailActivity end to end against a server started once for the class. The first
 * test creates an owner, uploads a picture twice and posts a service listing. It then opens that
 * listing's detail and checks the shown fields, the picture gallery, the call and SMS intents,
 * collecting and uncollecting through the options menu, and the link to the questions screen. The
 * second test opens an id with no detail and checks the error toast, inert buttons and key
 * handling. Jobs provides the users, the waits, the started intents and the login.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.TextView;

import com.core.util.Files;
import com.core.util.HttpUtils;
import com.core.util.ImageTools;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;
import com.norsatra.service.GoodsService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情：内容、图片、打电话、发短信、收藏
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// @BeforeClass, so every test in this class shares one running server.
		Jobs.startServer();
	}

	/**
	 * Reads a TextView's text by id from the detail screen.
	 */
	private static String text(GoodsDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsPicturesCallsAndCollects() throws Exception {
		String owner = Jobs.newUser();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write("图片内容".getBytes("UTF-8"));
		out.close();
		List<Long> picIds = new ArrayList<Long>();
		// Two uploads give the listing two pictures. The second call, given the first call's path,
		// returns that same path.
		String picPath = ImageTools.uploadPic(picIds, null, picture);
		assertEquals(picPath, ImageTools.uploadPic(picIds, picPath, picture));
		// Logging in as the owner makes UserHttpUtils.USERID the owner's id for the post below.
		UserHttpUtils.login(owner, MD5.getMD5("password1"), "0");
		HttpUtils.sendPOSTRequest("http://www.market.example/goods/postServiceAction",
				GoodsService.serviceInfo2Map("0", "山地车", "西区", "300", "李四", "13900000000", "九成新",
						picIds, picPath, "二手市场", "自行车", UserHttpUtils.USERID), "UTF-8");
		// The id of the listing just posted, passed to the detail screen as goods_id.
		long goodsId = Jobs.lastServiceOf(UserHttpUtils.USERID);

		String visitor = Jobs.newUser();
		// setup() takes the activity through create, start and resume; the details then load
		// asynchronously.
		ActivityController<GoodsDetailActivity> opened = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goods_id", goodsId)).setup();
		GoodsDetailActivity detail = opened.get();
		// The title is shown as 出售 followed by the posted title, and only after loading finishes,
		// hence the wait.
		Jobs.waitFor(() -> text(detail, R.id.detail_title).equals("出售山地车"));
		// The click count is 1 after this first opening.
		assertEquals("1", text(detail, R.id.detail_click));
		// The price gets the suffix 元, and the categories are joined with "-".
		assertEquals("300元", text(detail, R.id.detail_price));
		assertEquals("西区", text(detail, R.id.detail_area));
		assertEquals("李四", text(detail, R.id.detail_person));
		assertEquals("二手市场-自行车", text(detail, R.id.classesText));

		// 图片：选中后加载、保存到本地，点击看大图
		Gallery gallery = (Gallery) detail.findViewById(R.id.gallery);
		// Two items, one for each upload.
		assertEquals(2, gallery.getAdapter().getCount());
		String url = (String) gallery.getAdapter().getItem(0);
		// The gallery's URL is the upload path with "small/" removed.
		assertEquals(picPath.replace("small/", ""), url);
		// Selecting an item triggers loading; the test then waits until the first URL is in the
		// shared static imagesCache.
		gallery.setSelection(1);
		Jobs.waitFor(() -> GoodsDetailActivity.imagesCache.containsKey(url));
		assertTrue(Files.compare(url));
		// Clicking a picture starts a viewer that is given all the gallery's URLs.
		detail.onItemClick(gallery, null, 0, 0);
		assertEquals(2, Jobs.nextStarted(detail).getStringArrayListExtra("urls").size());

		detail.findViewById(R.id.goodsDetail_callButton).performClick();
		Intent call = Jobs.nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent dials the listing's phone directly with ACTION_CALL and a tel: URI.
		assertEquals("tel:13900000000", call.getDataString());
		detail.findViewById(R.id.goodsDetail_smsButton).performClick();
		assertEquals("smsto:13900000000", Jobs.nextStarted(detail).getDataString());

		// 未登录收藏：去登录
		RoboMenu menu = new RoboMenu(detail);
		// Before login, collecting starts the login screen with TO = "collection" and the goods
		// id, so login can return to this listing.
		detail.onCreateOptionsMenu(menu);
		detail.onOptionsItemSelected(menu.findItem(R.id.collection));
		Intent login = Jobs.nextStarted(detail);
		assertEquals("collection", login.getStringExtra("TO"));
		assertEquals(goodsId, login.getLongExtra("goods_id", 0));

		// 登录后收藏、取消收藏，菜单随之切换
		Jobs.loginAs(detail, visitor);
		menu = new RoboMenu(detail);
		detail.onCreateOptionsMenu(menu);
		detail.onOptionsItemSelected(menu.findItem(R.id.collection));
		Jobs.waitForToast("收藏成功!");
		// The same menu object is switched in place: collection is replaced by uncollection.
		assertNotNull(menu.findItem(R.id.uncollection));
		assertNull(menu.findItem(R.id.collection));
		menu = new RoboMenu(detail);
		// A freshly built menu also shows uncollection, so the collected state is kept by the
		// activity.
		detail.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.uncollection));
		detail.onOptionsItemSelected(menu.findItem(R.id.uncollection));
		Jobs.waitForToast("取消收藏成功!");
		assertNotNull(menu.findItem(R.id.collection));

		detail.findViewById(R.id.detail_more_question).performClick();
		Intent questions = Jobs.nextStarted(detail);
		assertEquals(QuestionActivity.class.getName(), questions.getComponent().getClassName());
		assertEquals(goodsId, questions.getLongExtra("goods_id", 0));

		// 关闭详情时释放本页的图片
		opened.pause().stop().destroy();
		assertFalse(GoodsDetailActivity.imagesCache.containsKey(url));
	}

	@Test
	public void failedDetailAndHardwareKeys() throws Exception {
		// An id with no listing makes loading fail with the network-error toast.
		GoodsDetailActivity detail = Jobs.open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", 999999L));
		Jobs.waitForToast("网络异常，请检查网络");
		Jobs.loginAs(detail, Jobs.newUser());
		// 没有详情时发短信、更多问题不做事，也不崩溃
		detail.findViewById(R.id.goodsDetail_smsButton).performClick();
		detail.findViewById(R.id.detail_more_question).performClick();
		// With no detail loaded, neither button starts an activity.
		assertNull(Jobs.nextStarted(detail));
		// 音量等其他按键交给系统，返回键关闭详情
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back is handled here and finishes the detail screen.
		assertTrue(detail.isFinishing());
	}
}
