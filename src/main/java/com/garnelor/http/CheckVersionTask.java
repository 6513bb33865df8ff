/*
 * Fetches the server version off the UI thread through Global.checkVersion and, unless the reply
 * is "error", parses it into the static Global.serverVersion.
 */
package com.garnelor.http;

import android.os.AsyncTask;

import com.garnelor.util.Global;

public class CheckVersionTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		String result = Global.checkVersion();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("error")) {
			// 获取到服务器的当前版本
			Global.serverVersion = Integer.parseInt(result);
		}
	}
}
