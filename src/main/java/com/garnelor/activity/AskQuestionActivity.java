/*
 * Lets the logged-in user ask a question about a goods item. onCreate loads the user's id and name
 * from preferences and shows the title extra; a tap on the ask button sends the title, goods id,
 * asker and answerer ids, asker name and question text to the server, then shows a toast and
 * closes only when the reply starts with success.
 */
package com.garnelor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.EncodeTools;
import com.core.util.HttpUtils;
import com.umeng.analytics.MobclickAgent;

public class AskQuestionActivity extends ActionBarActivity {
	private Button askButton;
	private TextView title;
	private EditText askContent;
	private long user_id;
	private String user_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);

		SharedPreferences settings = this.getSharedPreferences(
				"preuser", MODE_PRIVATE);
		// USERID must hold a number here; Long.parseLong throws NumberFormatException on the empty
		// default, so this screen expects a stored login.
		String user_idString = settings.getString("USERID", "");
		user_id = Long.parseLong(user_idString);
		user_name = settings.getString("userName", "");
		// findView must come before setListener and init, which use the button and the title view.
		findView();
		setListener();
	Log.i("AskQuestionActivity", "准备init……");	
		init();
		Log.i("AskQuestionActivity", "准备findView……");
	}
	private void init() {
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("title");
		Log.i("AskQuestionActivity", "title是："+titleText);
		title.setText(titleText);
	}
	private void findView() {
		askButton = (Button) findViewById(R.id.ask_question);
		title = (TextView) findViewById(R.id.ask_question_title);
		askContent = (EditText) findViewById(R.id.ask_question_ask_content);
	}
	
	private void setListener(){
		askButton.setOnClickListener(askListener);
	}
	
	private View.OnClickListener askListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String ask_content = askContent.getText().toString();
			Intent intent = getIntent();
			// goods_id and post_user_id default to 0 when the extras are missing; the text values
			// go through EncodeTools before entering the query string.
			long goods_id = intent.getLongExtra("goods_id", 0);
			long post_user_id = intent.getLongExtra("post_user_id", 0);
			String titleText = intent.getStringExtra("title");

			Log.i("AskQuestionActivity", "goods_id是："+goods_id);
			Log.i("AskQuestionActivity", "post_user_id是："+post_user_id);
			Log.i("AskQuestionActivity", "title是："+titleText);
			
			long ask_user_id = user_id;
			String ask_user = user_name;
			Log.i("AskQuestionActivity", "准备提交问题……");
			String result = HttpUtils.getJsonContent("http://www.market-site.example/goods/askQuestion?questionEntity.goods_title="+ EncodeTools.encode(titleText)+"&questionEntity.goods_id="+ goods_id+"&questionEntity.ask_user_id="+ask_user_id+"&questionEntity.ask_content="+EncodeTools.encode(ask_content)+"&questionEntity.post_user_id="+post_user_id+"&questionEntity.ask_user="+EncodeTools.encode(ask_user));
			Log.i("AskQuestionActivity", "result是否equalssuccess："+result.equals("success"));
			// Any other reply leaves the screen open with no message, so the user can press ask
			// again.
			if (result.startsWith("success")) {
				Log.i("AskQuestionActivity", "提问成功！");
				Toast.makeText(getApplicationContext(), "提问成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 激活左上角返回按钮
		ActionBar bar = this.getSupportActionBar();
		// Turns on the Up button, which onOptionsItemSelected handles by finishing.
		bar.setDisplayHomeAsUpEnabled(true);
		return true;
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
