/*
 * 替身（stand-in）：友盟反馈 SDK（反馈服务，不重建）。只让应用的代码照常运行。
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	/**
	 * Opens no feedback screen, unlike the SDK.
	 */
	public void startFeedbackActivity() {
	}
}
