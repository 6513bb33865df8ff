/*
 * Posts a service with three pictures through the publishing form. Pictures come from the
 * SelectPicPopupWindow flow, answered by MediaStoreProvider. The test checks the prefilled contact
 * fields, the dependent second category spinner, the three-picture limit and the empty-title
 * error. It then makes two attempts fail and lets a third succeed. It checks the result in my
 * posts, in the service detail and in search.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Pagination;
import com.garnelor.entity.ServiceEntity;
import com.norsatra.service.SearchService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 发布服务（带图片）
 */
@RunWith(RobolectricTestRunner.class)
public class PostServiceActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// 选择图片：弹出窗口→图库选中一张，结果交回发布界面
	private static void pickPicture(PostServiceActivity post, Uri picture) throws Exception {
		Jobs.click(post, "选择图片");
		Intent toPopup = Jobs.nextStarted(post);
		SelectPicPopupWindow popup = Jobs.open(SelectPicPopupWindow.class, toPopup);
		Jobs.click(popup, "从相册选择");
		Intent pick = Jobs.nextStarted(popup);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Feeds the gallery result to the popup, which must then finish with its own result.
		shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(popup.isFinishing());
		shadowOf(post).receiveResult(toPopup, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		// Waits until the dialog shown while the picture is handled has closed.
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postAServiceWithPictures() throws Exception {
		String me = Jobs.newUser();
		// A first post gives the form earlier contact details; the wait below expects the name and
		// phone this helper posts.
		Jobs.postService(me, "先发一条", "个人服务", "跑腿服务", "0");
		// Media URIs now reach MediaStoreProvider through the content resolver.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		PostServiceActivity post = Jobs.open(PostServiceActivity.class, new Intent());
		Jobs.loginAs(post, me);
		// Opened again so the form reads the login stored on the first screen.
		post = Jobs.open(PostServiceActivity.class, new Intent());
		// post is reassigned, so the lambda needs a copy that does not change.
		PostServiceActivity form = post;
		Jobs.waitFor(() -> text(form, R.id.service_post_person).equals("张三"));
		assertEquals("13800000000", text(post, R.id.service_post_phone));

		((Spinner) post.findViewById(R.id.service_post_classes)).setSelection(1);
		Spinner classesTwo = (Spinner) post.findViewById(R.id.service_post_classes_two);
		// Choosing the first-level class refills the second spinner, so the wait is for its new
		// first item.
		Jobs.waitFor(() -> "二手书籍".equals(classesTwo.getItemAtPosition(0)));
		classesTwo.setSelection(3);

		// One picture is inserted and the same URI is picked three times.
		Uri picture = post.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		for (int i = 0; i < 3; i++) {
			pickPicture(post, picture);
		}
		assertNotNull(((ImageView) post.findViewById(R.id.image3)).getDrawable());
		Jobs.click(post, "选择图片");
		// A fourth pick is refused with a toast.
		Jobs.waitForToast("最多上传三张哦，亲");

		post.findViewById(R.id.post_service_post).performClick();
		assertEquals(View.VISIBLE, post.findViewById(R.id.service_post_errorArea).getVisibility());
		assertEquals("标题不能为空", text(post, R.id.service_post_error));
		String title = "卖车" + me;
		((EditText) post.findViewById(R.id.service_post_title)).setText(title);
		((EditText) post.findViewById(R.id.service_post_price)).setText("200");
		// 发布失败（网络故障、服务器拒绝）：提示，留在本界面
		Jobs.serverDown(true);
		try {
			post.findViewById(R.id.post_service_post).performClick();
			Jobs.waitForToast("发布失败,请检查网络");
		} finally {
			Jobs.serverDown(false);
		}
		String myId = post.getSharedPreferences("preuser", 0).getString("USERID", "");
		post.getSharedPreferences("preuser", 0).edit().putString("USERID", "999999").commit();
		// Without clearing, the wait would match the toast left by the first failure.
		ShadowToast.reset();
		post.findViewById(R.id.post_service_post).performClick();
		Jobs.waitForToast("发布失败,请检查网络");
		assertFalse(post.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		post.getSharedPreferences("preuser", 0).edit().putString("USERID", myId).commit();
		// With the real id restored, publishing succeeds and opens MenuActivity from the
		// publishing thread.
		post.findViewById(R.id.post_service_post).performClick();
		// A one-element array lets the lambda keep the intent it found.
		Intent[] menu = new Intent[1];
		// 发布线程（非主线程）启动的Activity记在Application上
		Jobs.waitFor(() -> (menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MenuActivity.class.getName(), menu[0].getComponent().getClassName());

		MenuActivity mine = Jobs.open(MenuActivity.class, menu[0]);
		ListView list = (ListView) mine.findViewById(R.id.menu_list);
		Jobs.waitFor(() -> list.getChildAt(0) != null && Jobs.withText(list.getChildAt(0), title) != null);
		assertNotNull(Jobs.withText(list.getChildAt(0), "审核中"));
		ServiceEntity posted = (ServiceEntity) list.getAdapter().getItem(0);
		// The second-level choice made earlier is stored with the service.
		assertEquals("自行车", posted.getClasses_two());

		String detail = HttpUtils.getJsonContent("http://www.goods-market.example/goods/serviceDetailAction?serviceEntity.id="
				+ posted.getId());
		java.util.List<?> pictures = (java.util.List<?>) JsonTools.getServiceDetailObject(detail).get("picPaths");
		// Each of the three stored picture URLs must decode at the size the provider writes.
		assertEquals(3, pictures.size());
		for (Object url : pictures) {
			Jobs.assertPicked((String) url);
		}
		// The title contains the user name, so exactly one result is expected.
		Pagination found = new SearchService().getSearchResult(title, "", "", "2", "", "", new Pagination());
		assertEquals(1, found.getData().size());
	}
}
