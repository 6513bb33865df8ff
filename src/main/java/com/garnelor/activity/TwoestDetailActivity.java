/*
 * Shows one item passed in through intent extras, checks in the background whether the stored user
 * may vote on it, and lets that user cast a vote. onCreate builds the views and starts DetailTask,
 * which reads the item id and the user id from the "preuser" preferences, queries the server, sets
 * isCanVote and downloads the picture. Its onPostExecute then fills in the text, vote count and
 * image on the UI thread. The vote button uses the entity id and user_id that DetailTask stored,
 * so it depends on that task having run first.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.Files;
import com.core.util.HttpUtils;
import com.core.util.ImageTools;
import com.core.util.ProgressDialogTools;
import com.garnelor.entity.TwoestEntity;

public class TwoestDetailActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	private ProgressDialog progressDialog;

	/**
	 * Filled from preferences in DetailTask; it stays 0 until then, and 0 is also the value when
	 * no user id is stored.
	 */
	private long user_id = 0;

	private TextView textView;

	private ImageView imageView;

	private Button voteButton;

	private Context context;

	private TwoestEntity entity = new TwoestEntity();

	/**
	 * Only DetailTask sets this to true, when the server reply contains "true"; a successful vote
	 * sets it back to false, so a second tap on this screen only shows the toast.
	 */
	private boolean isCanVote = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twoest_detail);

		findViews();
		setListeners();

		progressDialog = new ProgressDialog(this);
		// The dialog is dismissed in DetailTask.onPostExecute whether or not the request
		// succeeded.
		ProgressDialogTools.getProgressDialog(progressDialog,
				"", "玩命儿加载中……");

		context = getApplicationContext();

		// 启动获取信息线程
		DetailTask task = new DetailTask();
		// The argument is ignored; doInBackground takes all its inputs from the intent and the
		// preferences.
		task.execute("");

		// 创建需要的文件夹
		Files.mkdir(this);

	}

	private void findViews() {
		textView = (TextView) findViewById(R.id.detail_twoest_text);
		voteButton = (Button) findViewById(R.id.detail_twoest_vote);
		imageView = (ImageView) findViewById(R.id.detail_twoest_image);
	}

	private void setListeners() {
		voteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCanVote == false) {
					Toast.makeText(TwoestDetailActivity.this, "每天只能投一票哦~",
							Toast.LENGTH_SHORT).show();
				} else {
					// 在后台投票，结果回到主线程显示
					new AsyncTask<Object, Object, String>() {
						protected String doInBackground(Object... params) {
							return HttpUtils
									.getJsonContent("http://www.market.example/goods/voteTwoest?twoestVoteEntity.info_id="
											+ entity.getId()
											+ "&twoestVoteEntity.vote_user_id="
											+ user_id);
						}

						protected void onPostExecute(String jsonString) {
							Log.i("GoodsDetailActivity", "更新后票数是：" + jsonString);
							// Success is judged only by the reply containing "true"; a null reply,
							// such as one with no network, counts as failure.
							if (jsonString != null && jsonString.contains("true")) {
								Toast.makeText(getApplicationContext(), "投票成功!",
										Toast.LENGTH_SHORT).show();
								// The count shown is the list screen's "vote" extra plus one, not
								// a new number from the server: an extra of 5 shows 6, and a
								// missing extra shows -1 + 1 = 0.
								voteButton.setText("投票（"
										+ (getIntent().getIntExtra("vote", -1) + 1)
										+ "）");
								isCanVote = false;
							} else
								Toast.makeText(getApplicationContext(), "投票失败!",
										Toast.LENGTH_SHORT).show();
						}
					}.execute();
				}

			}
		});
	}

	class DetailTask extends AsyncTask<Object, Object, Object> {
		protected Object doInBackground(Object... urls) {
			String jsonString = null;
			String url = "";
			// Falls back to id 1 when the intent has no "id" extra.
			entity.setId(getIntent().getLongExtra("id", 1));

			SharedPreferences sharedPreferences = getSharedPreferences(
					"preuser", Context.MODE_PRIVATE);
																				//此处勿改！！！！！
			user_id = Long.parseLong(sharedPreferences.getString("USERID", "0"));
			// Set before the request is made, as the other screens do before calling
			// getJsonContent.
			HttpUtils.context = getApplicationContext();

			Log.i("user_id:", user_id + "");
			Log.i("info_id:", entity.getId() + "");

			url = "http://www.market.example/goods/getDetailTwoest?twoestVoteEntity.info_id="
					+ entity.getId() + "&twoestVoteEntity.vote_user_id=" + user_id;
			jsonString = HttpUtils.getJsonContent(url);

			Log.i("jsonString:", jsonString + "");
			// A reply containing "true" anywhere enables voting; a null reply or any other reply
			// leaves isCanVote false.
			if (jsonString != null && jsonString.contains("true"))
				isCanVote = true;
			String pic_path = getIntent().getStringExtra("pic_path");
			// Null, empty and the literal text "null" all skip the download, so showPic falls back
			// to the default image.
			if ((pic_path != null) && (!pic_path.equals(""))
					&& (!pic_path.equals("null"))) {
				itemBitmap = ImageTools.getUrlPic(pic_path, context);// 照片在后台下载
			}
			// Returning the raw reply lets onPostExecute treat null as a network failure; the text
			// and count shown come from intent extras, not from this reply.
			return jsonString;
		}

		// 后处理方法
		// 可以更新UI，主线程中new Task对象execute执行
		// 可以得到doInBackground中return的结果
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(getApplicationContext(), "网络异常，请检查网络",
						Toast.LENGTH_LONG).show();
			} else {
				textView.setText(getIntent().getStringExtra("text"));
				voteButton.setText("投票（" + getIntent().getIntExtra("vote", -1)
						+ "）");
				showPic();
			}
			progressDialog.dismiss();
		}

		/**
		 * Written on the background thread in doInBackground and read on the UI thread in showPic
		 * afterwards; it stays null when there is no picture path.
		 */
		private Bitmap itemBitmap = null;

		private void showPic() {
			if (null != itemBitmap) {
				imageView.setImageBitmap(itemBitmap);
			} else {
				imageView.setImageResource(R.drawable.search_default_pic);
			}
		}

	}

	/**
	 * Back closes the screen directly and reports the key as handled.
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
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		// The up arrow's tap arrives in onOptionsItemSelected as android.R.id.home and closes the
		// screen.
		actionBar.setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
