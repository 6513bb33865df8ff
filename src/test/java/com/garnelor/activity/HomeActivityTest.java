package com.garnelor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	@Test
	public void homeOpensWithMenu() throws Exception {
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		Jobs.waitForToast("网络异常，请检查网络");
		assertEquals("请登录", ((TextView) home.findViewById(R.id.menu_user_name)).getText().toString());
	}
}
