/*
 * Holds the steps the activity tests share: start the local goods server and switch its outage
 * flag, pump the main looper until a condition holds, and create users and services on the server.
 * It also logs users in by copying the login into the preuser preferences, finds and clicks views
 * by their text, and opens activities. Server calls go through UserHttpUtils, whose static USERID
 * each login overwrites, so helpers that read it log in first.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Net;
import com.garnelor.entity.ServiceEntity;
import com.garnelor.server.GoodsServer;
import com.norsatra.service.GoodsService;
import com.garnelor.util.MD5;
import com.garnelor.util.UserHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * 测试的共用步骤：启动替代服务器、等待后台任务、像用户一样点击
 */
public class Jobs {
	/**
	 * Appended to each new name so two users made in the same nanosecond window still differ.
	 */
	private static int users;

	static void startServer() throws Exception {
		GoodsServer.start();
		// Clears the outage flag, so a flag left set to true earlier does not carry into the next
		// class.
		serverDown(false);
	}

	/** 模拟服务器故障：为true时服务器不回答就断开每个连接 */
	static void serverDown(boolean down) {
		// Stored as the string true or false in a JVM-wide system property.
		System.setProperty("goods.down", String.valueOf(down));
	}

	/** 反复处理主线程消息，直到条件成立（后台任务和线程在真实线程上跑） */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			// Queued main-thread work is run before each check, so callbacks posted by background
			// threads count.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// 500 rounds with a 20 ms sleep give about 10 s before the timeout.
		throw new AssertionError("等待超时");
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 在服务器上注册一个新用户，返回用户名（密码password1，邮箱 用户名@test.com） */
	static String newUser() {
		// For example, a nanoTime ending in 12345 with a counter of 0 gives u123450; signup must
		// answer ok.
		String name = "u" + System.nanoTime() % 100000 + (users++);
		assertTrue(UserHttpUtils.signup(name, "password1", name + "@test.com").equals("ok"));
		return name;
	}

	/** 以该用户登录（与LoginTask保存的一致） */
	static void loginAs(Activity any, String name) {
		// The server login fills USERID, which is then stored in the preferences under the keys
		// the activities read.
		UserHttpUtils.login(name, MD5.getMD5("password1"), "0");
		any.getSharedPreferences("preuser", 0).edit().putBoolean("ISLOGIN", true)
				.putString("USERID", UserHttpUtils.USERID).putString("userName", name).commit();
	}

	/** 该用户发布一条服务（与PostServiceActivity发送的表单一致），返回服务器上的用户id */
	static String postService(String name, String title, String classes, String classes_two, String intent)
			throws Exception {
		return postService(name, title, classes, classes_two, intent, null);
	}

	/** 同上，pic_path是封面图片的地址（没有图片时为null） */
	static String postService(String name, String title, String classes, String classes_two, String intent,
			String pic_path) throws Exception {
		// Logging in first makes USERID the poster's id, which is also the value returned, not the
		// service id.
		UserHttpUtils.login(name, MD5.getMD5("password1"), "0");
		assertTrue(HttpUtils.sendPOSTRequest("http://www.market.example/goods/postServiceAction",
				GoodsService.serviceInfo2Map(intent, title, "东区", "10", "张三", "13800000000", "介绍",
						new ArrayList<Long>(), pic_path, classes, classes_two, UserHttpUtils.USERID), "UTF-8"));
		return UserHttpUtils.USERID;
	}

	/** 服务器上的这张图片不为空，就是图库中选的那张（压缩后的大小） */
	static void assertPicked(String url) throws Exception {
		// The downloaded bytes must decode to the size MediaStoreProvider writes.
		byte[] bytes = new Net().downloadResource(null, url);
		assertTrue(bytes.length > 0);
		Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(MediaStoreProvider.WIDTH, picture.getWidth());
		assertEquals(MediaStoreProvider.HEIGHT, picture.getHeight());
	}

	/** 该用户最新发布的服务id */
	static long lastServiceOf(String userId) {
		// Takes the first entry of the user's first page of posts.
		return ((ServiceEntity) JsonTools.json2Pagination_ServiceEntity(HttpUtils.getJsonContent(
				"http://www.market.example/goods//myPostAction?serviceEntity.user_id=" + userId)).getData().get(0)).getId();
	}

	/** 找到显示该文字的控件 */
	static View withText(View root, String text) {
		// Searches depth first and returns the first view whose whole text equals the given text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		View view = withText(activity.getWindow().getDecorView(), text);
		// Fails with the missing text if no view matches or if the view has no click listener, in
		// which case performClick returns false.
		assertTrue("找不到：" + text, view != null && view.performClick());
	}

	static Intent nextStarted(Activity activity) {
		// Removes and returns the next started intent, or null if none is left.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and becoming
		// visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
