/*
 * Shows the questions and answers for one goods item, whose id comes from the launching intent's
 * "goods_id" extra, and lets a logged-in user ask a new question. QuestionTask loads page one when
 * the activity is created. showQuestions loads each later page when the list is scrolled to its
 * end. Both loaders append to the shared listItem rows and rebuild the adapter. The pagination
 * field is the shared paging state; it is set to null while a later page is loading, so scroll
 * events cannot start a second load. The ask button checks a stored login flag, then IsCanAskTask
 * asks the server whether this user may ask before AskQuestionActivity opens.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.HttpUtils;
import com.core.util.Pagination;
import com.core.util.ProgressDialogTools;
import com.garnelor.entity.QuestionEntity;
import com.norsatra.service.QuestionService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionActivity extends ActionBarActivity implements OnScrollListener {

	private TextView askQuestionButton;
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Holds the current page and the total row count. It is null while showQuestions is loading,
	 * or after the first load returned nothing.
	 */
	private Pagination pagination = new Pagination();
	private long user_id, goods_id;
	private SimpleAdapter listItemAdapter;
	/**
	 * This list only grows. Each load appends its rows, so the adapter always shows every page
	 * loaded so far.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	// 当前可见列表Item最后一个索引
	private int lastVisibleIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions);
		findView();
		setListener();

		// The dialog shown here is dismissed by QuestionTask.onPostExecute whether or not the load
		// succeeded.
		progressDialog = new ProgressDialog(QuestionActivity.this);
		ProgressDialogTools.getProgressDialog(progressDialog, "", "玩命儿加载中……");

		QuestionTask questionTask = new QuestionTask();
		questionTask.execute("");
	}

	private Handler handler = new Handler();

	private void setPostUserInfo() {
		if (getIntent() == null) {
			return;
		}
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.question_listview);

		askQuestionButton = (TextView) findViewById(R.id.goodsDetail_askButton);

	}

	private void setListener() {
		askQuestionButton.setOnClickListener(askQuestionListener);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with the first visible row at 10 and 5 rows on screen, lastVisibleIndex is
		// 14.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一行，且还有没显示的问答时加载下一页
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && pagination != null
				&& lastVisibleIndex == listItem.size() - 1 && listItem.size() < pagination.getMaxRowCount()) {
			// Example: 20 rows are loaded, lastVisibleIndex is 19, the max row count is 45 and the
			// current page is 1. Since 20 < 45, page 2 is requested. Nothing is requested while
			// pagination is null.
			showQuestions(pagination.getCurrPage() + 1);
		}
	}

	// 显示商品留言（在后台加载，加载中不再触发下一页）
	private void showQuestions(final long currPage) {
		// The old paging object is kept locally and the field is cleared, so
		// onScrollStateChanged's null check blocks further loads until onPostExecute sets the
		// field again.
		final Pagination last = pagination;
		pagination = null;
		new AsyncTask<Object, Void, Pagination>() {
			@Override
			protected Pagination doInBackground(Object... params) {
				// The requested page number is written into the kept object, and that object is
				// passed to the service.
				last.setCurrPage(currPage);
				goods_id = getIntent().getLongExtra("goods_id", 0);

				return new QuestionService().getQuestions(last, goods_id);
			}

			@Override
			protected void onPostExecute(Pagination result) {
				QuestionService questionService = new QuestionService();
				// A non-null result makes paging possible again and becomes the base for the next
				// page request.
				pagination = result;
				if (pagination != null) {
					List<QuestionEntity> questionEntitys = pagination.getData();

					for (QuestionEntity e : questionEntitys) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("AskContent", e.getAsk_content());
						map.put("PostContent", e.getPost_content());
						listItem.add(map);
					}

					// 生成适配器的Item和动态数组对应的元素
					listItemAdapter = questionService.newAdapter_goods(listItem,
							QuestionActivity.this);
					// setAdapter starts the list over from the top. lastVisibleIndex is passed on
					// so the list can be placed back near the row the user had reached.
					listView.setAdapter(listItemAdapter);
					questionService.setListViewLastPosition(lastVisibleIndex, listView);

					// This check also fires for a later page that came back empty.
					if (questionEntitys.size() == 0) {
						Toast.makeText(getApplicationContext(), "还没有问答呢,你可以提问哦~",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
							Toast.LENGTH_LONG).show();
					// Example: a failed request for page 3 resets the page to 2, so the next
					// scroll to the bottom asks for page 3 again.
					last.setCurrPage(currPage - 1);// 保留原分页，再滑到底时重试
					pagination = last;
				}
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}

	private View.OnClickListener askQuestionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			SharedPreferences sp = QuestionActivity.this.getSharedPreferences(
					"preuser", MODE_PRIVATE);
			// When the flag is false, the user is sent to LoginActivity and no server check is
			// made.
			Boolean isLogin = sp.getBoolean("ISLOGIN", false);
			if (!isLogin) {
				Intent intent = new Intent(QuestionActivity.this,
						LoginActivity.class);
				QuestionActivity.this.startActivity(intent);
				return;
			} else {
				// The user id is stored as a string and parsed here. If it is missing, it falls
				// back to 0.
				user_id = Long.parseLong(sp.getString("USERID", "0"));
			}

			progressDialog = new ProgressDialog(QuestionActivity.this);
			ProgressDialogTools.getProgressDialog(progressDialog, "", "玩命儿加载中……");

			IsCanAskTask isCanAskTask = new IsCanAskTask();
			isCanAskTask.execute("");

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		final ActionBar actionBar = getSupportActionBar();
		// The up arrow shown here is handled by the home case in onOptionsItemSelected, which
		// finishes the activity.
		actionBar.setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Session timing is reported to the analytics agent. onPause ends the session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class QuestionTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... params) {

			// The first load always asks for page 1. The field is then replaced by the service's
			// result, which may be null.
			pagination.setCurrPage(1);
			goods_id = getIntent().getLongExtra("goods_id", 0);

			QuestionService questionService = new QuestionService();
			pagination = questionService.getQuestions(pagination, goods_id);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			setPostUserInfo();

			if (pagination != null) {
				List<QuestionEntity> questionEntitys = pagination.getData();

				for (QuestionEntity e : questionEntitys) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("AskContent", e.getAsk_content());
					map.put("PostContent", e.getPost_content());
					listItem.add(map);
				}

				QuestionService questionService = new QuestionService();
				// 生成适配器的Item和动态数组对应的元素
				listItemAdapter = questionService.newAdapter_goods(listItem,
						QuestionActivity.this);
				listView.setAdapter(listItemAdapter);

				if (questionEntitys.size() == 0) {
					Toast.makeText(getApplicationContext(), "还没有问答呢,你可以提问哦~",
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
						Toast.LENGTH_LONG).show();
			}

			// This closes the dialog opened in onCreate on both the success and failure paths.
			progressDialog.dismiss();

		}

	}

	class IsCanAskTask extends AsyncTask<Object, Void, Object> {
		@Override
		protected Object doInBackground(Object... params) {

			// The user id and goods id go out as query parameters, and the raw response text is
			// returned unparsed.
			String jsonInfo = HttpUtils
					.getJsonContent("http://www.secondhand-shop.example/goods/isCanAsk?"
							+ "questionEntity.ask_user_id=" + user_id
							+ "&questionEntity.goods_id="
							+ getIntent().getLongExtra("goods_id", 0));

			return jsonInfo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Concatenating with "" turns a null result into the text "null", so the contains
			// checks below never throw.
			String isCanAsk = "" + result;

			progressDialog.dismiss();
			Log.i("GoodsDetailActivity", "isCanAsk:|" + isCanAsk + "|");

			// The response is matched by substring. Any "true" allows asking, and the goods id,
			// title and poster id from the original intent are forwarded.
			if (isCanAsk.contains("true")) {
				Intent old_intent = getIntent();
				Intent intent = new Intent(QuestionActivity.this,
						AskQuestionActivity.class);
				intent.putExtra("goods_id",
						old_intent.getLongExtra("goods_id", 0));
				intent.putExtra("title",
						old_intent.getStringExtra("goods_title"));
				intent.putExtra("post_user_id",
						old_intent.getLongExtra("post_user_id", 0));
				QuestionActivity.this.startActivity(intent);

			} else {
				// Without "true", a response that contains "error" is treated as a network
				// failure. Any other response means the user has already asked.
				if (isCanAsk.contains("error")) {
					Toast.makeText(getApplicationContext(), "网络异常,请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "已经提问过了哦,亲~",
							Toast.LENGTH_LONG).show();
				}
			}

		}

	}

}
