/*
 * Shows one question about a goods item as a chat-style list and lets the answering user reply
 * once. onCreate reads the logged-in id from preferences, rebuilds a QuestionEntity from intent
 * extras, turns it into DetailQuestionEntity rows for AskAnswerAdapter and adds a header naming
 * the goods. send uses getMyType and speakPermission to decide whether the viewer may answer,
 * marks the question answered, shows the reply at once and posts it on a background thread,
 * undoing both if the server reply does not start with success. Leaving returns isPost to the
 * caller.
 */
package com.garnelor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.ProgressDialogTools;
import com.garnelor.adapter.AskAnswerAdapter;
import com.garnelor.entity.DetailQuestionEntity;
import com.garnelor.entity.QuestionEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AskAnswerActivity extends ActionBarActivity {

	private List<QuestionEntity> allQuestion;
	private ListView listView;
	private View hintView;
	private EditText message;
	private Button sendMsg;
	private int userPic;
	private String userName;
	private int contactPic;
	private String contactName = "系统";
	private String msg;
	private QuestionEntity questionEntity = new QuestionEntity();
	private List<DetailQuestionEntity> detailQuestions;
	private AskAnswerAdapter askAdapter;
	private List<DetailQuestionEntity> entityList;
	/**
	 * Logged-in user id, or 0 when no login is stored; 0 is also the ask_user_id of system
	 * messages, so the checks below treat 0 specially.
	 */
	private long my_id;
	private String my_username;
	/**
	 * Written by the sending thread; null after the request means the request or the URL encoding
	 * failed.
	 */
	private String result = null;
	private ProgressDialog progressDialog;
	private int position;
	/**
	 * Becomes true when an answer is submitted and false again if it fails; returned to the caller
	 * on exit.
	 */
	private boolean isPost = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_answer);
		
		SharedPreferences settings = this.getSharedPreferences("preuser",
				MODE_PRIVATE);
		// Stays 0 unless ISLOGIN is set, in which case the stored USERID string must parse as a
		// long.
		my_id = 0;
		boolean flag = settings.getBoolean("ISLOGIN", false);
		if (flag) {
			String idString = settings.getString("USERID", "0");
			my_id = Long.parseLong(idString);
			my_username = settings.getString("userName","");
		}
		
		// getData must run before initActionBar and initView, which read questionEntity, and
		// initView before initData, which uses listView and hintView.
		getData();
		initActionBar();
		initView();
		initData();
		
	}
	private void getData(){
		Intent intent = getIntent();

		questionEntity.setAsk_content(intent.getStringExtra("ask_content"));
		// Missing ask_time or post_time extras default to the current time.
		questionEntity.setAsk_time(new Timestamp(intent.getLongExtra(
				"ask_time", new Date().getTime())));
		questionEntity.setAsk_user(intent.getStringExtra("ask_user"));
		questionEntity.setAsk_user_id(intent.getLongExtra("ask_user_id", 0L));
		questionEntity.setGoods_id(intent.getLongExtra("goods_id", 0L));
		questionEntity.setGoods_title(intent.getStringExtra("goods_title"));
		questionEntity.setId(intent.getLongExtra("id", 0L));
		questionEntity.setPost_content(intent.getStringExtra("post_content"));
		questionEntity.setPost_time(new Timestamp(intent.getLongExtra(
				"post_time", new Date().getTime())));
		questionEntity.setPost_user(intent.getStringExtra("post_user"));
		questionEntity.setPost_user_id(intent.getLongExtra("post_user_id", 0L));
		questionEntity.setState(intent.getIntExtra("state", 0));
		questionEntity.setType(intent.getIntExtra("type", 0));
		position = intent.getIntExtra("position", 0);
		
		// The adapter displays these rows; send appends to and removes from this same list.
		detailQuestions = JsonTools.questionEntity2DetailQuestionEntity(questionEntity);
	}
	private void initActionBar() {
		ActionBar bar = this.getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		
		Intent intent = getIntent();
		// The title names the other party: the answerer when the viewer asked, the asker when the
		// viewer answers; anyone else keeps the default title.
		if (questionEntity.getAsk_user_id() == my_id) {
			bar.setTitle(questionEntity.getPost_user());
		} else if (questionEntity.getPost_user_id() == my_id) {
			bar.setTitle(questionEntity.getAsk_user());
		}else {
			contactName = "系统";
		}
	}

	private void initView() {
		sendMsg = (Button) findViewById(R.id.ask_send);
		message = (EditText) findViewById(R.id.ask_message);
		listView = (ListView) findViewById(R.id.ask_listview);
		
		hintView = LayoutInflater.from(AskAnswerActivity.this).inflate(
				R.layout.msg_item_hint, null);
		TextView hintTitle = (TextView) hintView
				.findViewById(R.id.msg_hint_title);
		TextView hintContent = (TextView) hintView
				.findViewById(R.id.msg_hint_content);
		LinearLayout msg_title = (LinearLayout) hintView.findViewById(R.id.msg_title);
		
		// An ask_user_id of 0 marks a system message, which gets no input box, no send button and
		// no reply hint.
		if (questionEntity.getAsk_user_id()==0) {
			// 系统消息
			hintTitle.setText("系统消息");
			message.setVisibility(View.GONE);
			sendMsg.setVisibility(View.GONE);
			hintContent.setVisibility(View.GONE);
		} else {
			hintTitle.setText("对“"+questionEntity.getGoods_title()+"”的问答");
			hintContent.setText("每个问题你都只有一次回答的机会哦~请慎重回答");
		} 
		sendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		msg_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the goods detail only for real questions, never for system messages.
				if (questionEntity.getAsk_user_id()!=0) {
					Intent intent = new Intent(AskAnswerActivity.this,GoodsDetailActivity.class);
					intent.putExtra("goods_id", questionEntity.getGoods_id());
					startActivity(intent);
				}
			}
		});
	
	}

	private void initData(){
        // Added before setAdapter because older ListView versions only accept header views before
        // an adapter is set.
        listView.addHeaderView(hintView);
        
        askAdapter = new AskAnswerAdapter(AskAnswerActivity.this,
        		detailQuestions, my_id);
        listView.setAdapter(askAdapter);
	}
	

	private void send() {
		msg = message.getText().toString();
		// An empty message does nothing.
		if (msg.length() > 0) {
			String my_type = getMyType(questionEntity);
			Log.i("AskAnswerActivity", "my_type是："+my_type);
			// For example, with my_id 7, ask_user_id 3, post_user_id 7 and state 0, getMyType
			// gives post and this gives yes; once answered, state is 1 and it gives no. A xitong
			// result matches neither branch below, so the tap is ignored.
			String permission = speakPermission(my_type, questionEntity);
			Log.i("AskAnswerActivity", "permission是："+permission);
			if (permission.equals("no")) {
				if (my_type.equals("ask")) {
					Toast.makeText(getApplicationContext(),
							"每条信息你只有一次提问机会哦~", Toast.LENGTH_SHORT).show();
					Log.i("AskAnswerActivity", "提示：每条信息你只有一次提问机会哦~");
				}else if (my_type.equals("post")) {
					Toast.makeText(getApplicationContext(),
							"每个问题你只有一次提问机会哦~", Toast.LENGTH_SHORT).show();
					Log.i("AskAnswerActivity", "提示：每个问题你只有一次提问机会哦~");
				}
			}else if (permission.equals("yes")) {
				isPost = true;
				progressDialog = new ProgressDialog(AskAnswerActivity.this);
				ProgressDialogTools.getProgressDialog(progressDialog, "提示",
						"正在提交消息");
				// The entity is marked answered (state 1) before the request starts, so a second
				// tap while it runs is refused.
				questionEntity.setPost_content(msg);
				questionEntity.setPost_time(new Timestamp(new Date().getTime()));
				questionEntity.setPost_user(my_username);
				questionEntity.setPost_user_id(my_id);
				questionEntity.setState(1);
				new Thread() {
					public void run() {
						// If UTF-8 encoding fails, result stays null and the check below treats
						// the answer as failed.
						try {
							result = HttpUtils
									.getJsonContent(
											"http://www.market-site.example"
													+ "/goods/answerQuestion?questionEntity.id="
													+ questionEntity.getId()+"&questionEntity.post_user="+URLEncoder.encode(my_username,"UTF-8")+"&questionEntity.post_content="+ URLEncoder.encode(msg, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
							progressDialog.dismiss();
							Log.i("AskAnswerActivity", "已消除了progress……");
							if (result == null || !result.startsWith("success")) {// 服务器没有收到回答：撤回，可以再答
								// The rollback runs on the UI thread, queued behind the send call
								// that is still running, so the row appended after start() is
								// already in the list when the last element is removed.
								runOnUiThread(new Runnable() { public void run() {
									isPost = false;
									questionEntity.setState(0);
									detailQuestions.remove(detailQuestions.size() - 1);
									askAdapter.notifyDataSetChanged();
									Toast.makeText(getApplicationContext(), "回答失败,请检查网络", Toast.LENGTH_SHORT).show();
								}});
							}
					}
				}.start();
				// The reply appears right away, without waiting for the server.
				DetailQuestionEntity detailQuestionEntity = new DetailQuestionEntity();
				detailQuestionEntity.setContent(msg);
				detailQuestionEntity.setFlag("post");
				detailQuestionEntity.setName(my_username);
				detailQuestionEntity.setUser_id(my_id);
				detailQuestionEntity.setTime(new Timestamp(new Date().getTime()));
				detailQuestionEntity.setTitle(questionEntity.getGoods_title());
				this.detailQuestions.add(detailQuestionEntity);
				askAdapter.notifyDataSetChanged();
				message.setText("");
				// Scrolls to the new last row; getCount includes the header view.
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}
	
	private String speakPermission(String my_type,
			QuestionEntity questionEntity2) {
		// Returns yes only for the answering user on an unanswered question (state 0); the asker
		// always gets no, and any other case keeps xitong.
		String result = "xitong";
		if (my_type.equals("ask")) {
			result =  "no";
		} else if (my_type.equals("post")
				&& questionEntity.getState() == 0) {
			result = "yes";
		} else if (my_type.equals("post")
				&& questionEntity.getState() == 1) {
			result = "no";
		}
		return result;
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH));
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH) + 1);
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
				+ mins);

		return sbBuffer.toString();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up and back both return result code 1 with isPost, telling the caller whether an
			// answer was sent and not rolled back.
			Intent intent = new Intent();
			intent.putExtra("isPost", isPost);
			setResult(1,intent);
			Log.i("AskAnswerActivity", "isPost:"+isPost);
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isPost", isPost);
		setResult(1,intent);
		Log.i("AskAnswerActivity", "isPost:"+isPost);
		finish();
	}
	private String getMyType(QuestionEntity questionEntity) {
		String result = "";
		// Both ask and post need a nonzero ask_user_id, so system messages always give xitong. If
		// my_id matches both ids, ask wins because it is checked first; a guest (my_id 0) on a
		// question whose post_user_id is 0 gets post.
		if (questionEntity.getAsk_user_id() == my_id
				&& questionEntity.getAsk_user_id()!=0) {
			result = "ask";
		} else if (questionEntity.getPost_user_id() == my_id
				&& questionEntity.getAsk_user_id()!=0) {
			result = "post";
		} else {
			result = "xitong";
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the start of the screen to Umeng analytics, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
