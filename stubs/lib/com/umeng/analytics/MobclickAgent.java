/*
 * 替身（stand-in）：友盟统计 SDK（统计服务，不重建）。只让应用的代码照常运行。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Records nothing, unlike the SDK.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
