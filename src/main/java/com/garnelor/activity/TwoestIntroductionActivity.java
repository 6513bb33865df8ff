/*
 * Shows an introduction screen for the photo contest and leads from it to the list of entries.
 * showList opens the list, the action bar's up arrow finishes this screen, and each resume and
 * pause is reported to the Umeng analytics agent.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 最二照片大比拼的介绍
 */
public class TwoestIntroductionActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twoest_introduction);
	}

	/**
	 * Starts TwoestListActivity on top of this screen, so back from the list returns here.
	 */
	public void showList(View v) {
		startActivity(new Intent(this, TwoestListActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The up arrow is enabled here rather than in onCreate; no menu items are inflated, and
		// returning true still lets the menu be shown.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow's id; finishing returns to whichever screen started
		// this one.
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
