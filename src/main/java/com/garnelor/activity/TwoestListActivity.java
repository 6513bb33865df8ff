/*
 * Shows a paged grid of items fetched from the server and opens the detail or post screen, sending
 * users who are not logged in to login first. getInfo starts GetInfoTask, which picks the page to
 * request from the shared pagination field and the flag set by the previous and next buttons. The
 * task replaces pagination only when the parsed page has data. onPostExecute then derives maxPage,
 * updates the page label and rebuilds the grid adapter from that page's data. The buttons read
 * pagination and maxPage, so their checks reflect the last successful load.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.DateUtils;
import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Pagination;
import com.core.util.ProgressDialogTools;
import com.garnelor.adapter.ImageAndTextListAdapter;
import com.garnelor.entity.TwoestEntity;

import java.util.List;

public class TwoestListActivity extends ActionBarActivity {

	private GridView gridView;

	/**
	 * Last page that loaded with data; while it is null, GetInfoTask requests the list with no
	 * page parameter.
	 */
	private Pagination pagination;

	private TwoestEntity twoestEntity;

	private List<TwoestEntity> lists;

	/**
	 * Either "next" or "pre", set just before getInfo; it is only consulted once pagination is
	 * non-null.
	 */
	private String flag;

	/**
	 * Rounded-up page count computed in onPostExecute; 0 until the first successful load.
	 */
	private long maxPage;

	private TextView curPageTextView;

	private Button pre;

	private Button next;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twoest_list);

		findViews();

		getInfo();

	}

	private void findViews() {
		gridView = (GridView) findViewById(R.id.gridview);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent;

				// Both branches receive the same extras below, so the item data also travels to
				// LoginActivity along with the TO extra.
				if (isLogin_chai()) {
					intent = new Intent(TwoestListActivity.this,
							TwoestDetailActivity.class);
				} else {
					intent = new Intent(TwoestListActivity.this,
							LoginActivity.class);
					intent.putExtra("TO", "twoest_detail");
				}

				// position indexes lists, the data of the current page that the adapter was built
				// from.
				TwoestEntity entity = lists.get(position);

				// 传递的数据
				intent.putExtra("id", entity.getId());
				intent.putExtra("pic_path", entity.getPic_path());
				intent.putExtra("text", entity.getText());
				intent.putExtra("user_id", entity.getUser_id());
				intent.putExtra("vote", entity.getVote());
				// The time is sent as text already formatted by DateUtils.
				intent.putExtra("time", DateUtils.formatDate(entity.getTime()));

				startActivity(intent);
			}

		});

		// 上一页
		pre = (Button) findViewById(R.id.twoest_pre);
		pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stepping back always leaves a page after this one, so next is shown before the
				// check.
				next.setVisibility(View.VISIBLE);
				// On page 1, or before any page has loaded, the button hides itself instead of
				// loading.
				if ((pagination != null) && (pagination.getCurrPage() > 1)) {
					flag = "pre";
					getInfo();
				} else
					pre.setVisibility(View.GONE);
			}
		});

		// 下一页
		next = (Button) findViewById(R.id.twoest_next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pre.setVisibility(View.VISIBLE);
				// With maxPage 3 and current page 3 the button hides; with pagination still null
				// it takes the else branch, and GetInfoTask then requests the first page.
				if (pagination != null && pagination.getCurrPage() >= (maxPage)) {// 还没有加载成功时重新加载
					next.setVisibility(View.GONE);
				} else {
					flag = "next";
					getInfo();
				}

			}
		});

		curPageTextView = (TextView) findViewById(R.id.twoest_curpage);

	}

	private void getInfo() {
		// A new dialog is created for each load; onPostExecute dismisses the one held in this
		// field.
		progressDialog = new ProgressDialog(this);
		progressDialog = ProgressDialogTools.getProgressDialog(progressDialog,
				"", "加载中");
		// 启动获取信息线程
		GetInfoTask task = new GetInfoTask();
		task.execute("");
	}

	/** 查询线程类 */
	class GetInfoTask extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... urls) {
			String url = "";
			try {
				String jsonString = null;
				HttpUtils.context = getApplicationContext();
				// No page yet requests the default list, "next" requests currPage + 1 and "pre"
				// requests currPage - 1; for example, page 2 with "pre" requests page 1.
				if (pagination == null) {
					url = "http://www.market.example/goods/getListTwoest";
					jsonString = HttpUtils.getJsonContent(url);
				} else if ((pagination != null) && (flag.equals("next"))) {
					url = "http://www.market.example/goods/getListTwoest?pagination.currPage="
							+ (pagination.getCurrPage() + 1);
					jsonString = HttpUtils.getJsonContent(url);

				} else if ((pagination != null) && (flag.equals("pre"))) {
					url = "http://www.market.example/goods/getListTwoest?pagination.currPage="
							+ (pagination.getCurrPage() - 1);
					jsonString = HttpUtils.getJsonContent(url);

				}
				// An exception from parsing, or from reading a null page, is caught below and
				// returns null.
				Pagination page = JsonTools
						.json2Pagination_TwoestEntity(jsonString);
				if (page.getData() == null) {
					return null;// 加载或解析失败，保留原来的分页
				}
				// Only a page with data replaces the stored one, so a failed load keeps the
				// current page number.
				pagination = page;

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Non-null only when pagination was just replaced; onPostExecute reads null as
			// failure.
			return pagination;
		}

		// 后处理方法
		// 可以更新UI，主线程中new Task对象execute执行
		// 可以得到doInBackground中return的结果
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// 判断总页数
			if (null != result) {
				// Rounds up: 25 rows at 10 per page leaves 25 % 10 = 5, so 25 / 10 + 1 = 3 pages,
				// while 20 rows gives exactly 2.
				if (pagination.getMaxRowCount() % pagination.getRowsPerPage() != 0)
					maxPage = (pagination.getMaxRowCount() / pagination
							.getRowsPerPage()) + 1;
				else
					maxPage = pagination.getMaxRowCount()
							/ pagination.getRowsPerPage();
				curPageTextView.setText(pagination.getCurrPage() + "/" + maxPage);
			}

			if (null != result) {
				// The adapter is rebuilt on each load with the new page's list rather than
				// updating the old adapter.
				lists = pagination.getData();
				// An empty list still reaches the new adapter after the toast, which empties the
				// grid.
				if (lists != null)
					if (lists.isEmpty()) {
						Toast.makeText(getApplicationContext(), "到底了哦~",
								Toast.LENGTH_SHORT).show();
					}
				try {
					gridView.setAdapter(new ImageAndTextListAdapter(
							TwoestListActivity.this, lists, gridView));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "连接超时",
						Toast.LENGTH_SHORT).show();
			}
			// Runs on success and on failure, closing the dialog opened in getInfo.
			progressDialog.dismiss();
			Log.i("SearchActivity", "一次搜索结束…………………………………………………………………………");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.twoest, menu);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	/**
	 * Back closes the screen directly; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);// 其他按键（如音量）照常处理
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		// Same login check as for item clicks; TO tells LoginActivity which screen to continue to.
		case R.id.twoest_join:
			if (isLogin_chai()) {
				intent = new Intent(TwoestListActivity.this,
						TwoestPostActivity.class);
			} else {
				intent = new Intent(TwoestListActivity.this,
						LoginActivity.class);
				intent.putExtra("TO", "twoest_post");
			}
			startActivity(intent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * The result depends only on the ISLOGIN boolean in the "preuser" preferences, which reads as
	 * false when absent.
	 */
	public boolean isLogin_chai() {
		boolean isLogIn;
		String userId = "";
		// 判断是否已经登录
		SharedPreferences sharedPreferences = getSharedPreferences(
				"preuser",
				MODE_PRIVATE);
		isLogIn = sharedPreferences.getBoolean("ISLOGIN", false);
		userId = sharedPreferences.getString("USERID", "");
		return isLogIn;
	}

}
