/*
 * 替身（stand-in）：友盟自动更新 SDK（更新服务，不重建）。只让应用的代码照常运行。
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	/**
	 * Never checks for updates, unlike the SDK.
	 */
	public static void update(Context context) {
	}
}
