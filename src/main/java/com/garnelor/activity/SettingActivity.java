/*
 * Settings screen linking to password change and checking for updates. onCreate stores the
 * installed versionCode in Global.localVersion. checkVersion runs CheckVersionTask and, unless the
 * result is "error", compares Global.serverVersion with that local value to choose a toast.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garnelor.http.CheckVersionTask;
import com.garnelor.util.Global;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置：修改密码、检查更新
 */
public class SettingActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// 本地版本
		try {
			// If the package lookup fails, Global.localVersion keeps its earlier value.
			Global.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void changePassword(View v) {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	public void checkVersion(View v) {
		Toast.makeText(this, "正在检查更新……", Toast.LENGTH_SHORT).show();
		new CheckVersionTask() {
			@Override
			protected void onPostExecute(String result) {
				// The base onPostExecute runs first, before Global.serverVersion is read.
				super.onPostExecute(result);
				if (result.equals("error")) {
					Toast.makeText(SettingActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
				} else if (Global.serverVersion > Global.localVersion) {
					Toast.makeText(SettingActivity.this, "发现新版本", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
