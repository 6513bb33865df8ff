/*
 * Tests the question and answer screens against the local server. One test asks as a logged-out
 * and then a logged-in user, rejects a second question from the same user, and pages the list five
 * at a time. The other answers from the owner's home info tab, with one failed and one successful
 * send. It then shows that neither side can send again and that a system message hides the input
 * box.
 */
package com.garnelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.garnelor.entity.QuestionEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 问答：提问、回答
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		Jobs.startServer();
	}

	@Test
	public void askingAQuestion() throws Exception {
		String owner = Jobs.newUser();
		String asker = Jobs.newUser();
		String ownerId = Jobs.postService(owner, "代取快递", "个人服务", "代取快递", "0");
		long goodsId = Jobs.lastServiceOf(ownerId);
		// The extras match what the detail screen passes, with post_user_id as a long.
		Intent fromDetail = new Intent().putExtra("goods_id", goodsId).putExtra("goods_title", "代取快递")
				.putExtra("post_user_id", Long.parseLong(ownerId));
		QuestionActivity questions = Jobs.open(QuestionActivity.class, fromDetail);
		Jobs.waitForToast("还没有问答呢,你可以提问哦~");
		// No one is logged in yet, so asking starts LoginActivity.
		questions.findViewById(R.id.goodsDetail_askButton).performClick();
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(questions).getComponent().getClassName());

		Jobs.loginAs(questions, asker);
		questions.findViewById(R.id.goodsDetail_askButton).performClick();
		// With a login the next screen may start only after queued work has run, so the intent is
		// polled for.
		Intent toAsk = waitStarted(questions);
		assertEquals(AskQuestionActivity.class.getName(), toAsk.getComponent().getClassName());
		AskQuestionActivity ask = Jobs.open(AskQuestionActivity.class, toAsk);
		assertEquals("代取快递", ((TextView) ask.findViewById(R.id.ask_question_title)).getText().toString());
		((EditText) ask.findViewById(R.id.ask_question_ask_content)).setText("几点能送到？");
		ask.findViewById(R.id.ask_question).performClick();
		Jobs.waitForToast("提问成功！");
		assertTrue(ask.isFinishing());

		QuestionActivity again = Jobs.open(QuestionActivity.class, fromDetail);
		ListView list = (ListView) again.findViewById(R.id.question_listview);
		// One question, the one just asked.
		Jobs.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(Jobs.withText(list.getAdapter().getView(0, null, list), "几点能送到？") != null);
		again.findViewById(R.id.goodsDetail_askButton).performClick();
		// The same user may ask only once.
		Jobs.waitForToast("已经提问过了哦,亲~");

		// 每页5条：滑到最后一行加载第6条
		for (int i = 2; i <= 6; i++) {
			HttpUtils.getJsonContent("http://www.market.example/goods/askQuestion?questionEntity.goods_title=x&questionEntity.goods_id="
					+ goodsId + "&questionEntity.ask_user_id=0&questionEntity.ask_content=" + i + "&questionEntity.post_user_id="
					+ ownerId + "&questionEntity.ask_user=x");
		}
		QuestionActivity six = Jobs.open(QuestionActivity.class, fromDetail);
		ListView sixList = (ListView) six.findViewById(R.id.question_listview);
		Jobs.waitFor(() -> sixList.getAdapter() != null && sixList.getAdapter().getCount() == 5);
		// First row 0 with 5 visible of 5 puts the last row on screen, so the idle state loads the
		// sixth question.
		six.onScroll(sixList, 0, 5, 5);
		six.onScrollStateChanged(sixList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Jobs.waitFor(() -> sixList.getAdapter().getCount() == 6);
		// 加载后停在新加载的第6条，不跳回顶部
		assertEquals(5, sixList.getSelectedItemPosition());
		// The last row is visible again but no rows remain, so the count is checked right away and
		// must stay 6.
		six.onScroll(sixList, 1, 5, 6);
		six.onScrollStateChanged(sixList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(6, sixList.getAdapter().getCount());
	}

	private static Intent waitStarted(android.app.Activity activity) throws Exception {
		Intent[] started = new Intent[1];
		// nextStarted returns null until an activity has started, so waitFor repeats it.
		Jobs.waitFor(() -> (started[0] = Jobs.nextStarted(activity)) != null);
		return started[0];
	}

	@Test
	public void answeringAQuestion() throws Exception {
		String owner = Jobs.newUser();
		String asker = Jobs.newUser();
		String ownerId = Jobs.postService(owner, "考前辅导", "个人服务", "考前辅导", "0");
		long goodsId = Jobs.lastServiceOf(ownerId);
		com.garnelor.util.UserHttpUtils.login(asker, com.garnelor.util.MD5.getMD5("password1"), "0");
		String askerId = com.garnelor.util.UserHttpUtils.USERID;
		// The server answers success for a stored question.
		assertEquals("success", HttpUtils.getJsonContent("http://www.market-site.example/goods/askQuestion?questionEntity.goods_title=x&questionEntity.goods_id="
				+ goodsId + "&questionEntity.ask_user_id=" + askerId + "&questionEntity.ask_content=abc&questionEntity.post_user_id="
				+ ownerId + "&questionEntity.ask_user=" + asker));

		// 卖家在首页信息tab中看到提问，打开并回答
		HomeActivity home = Jobs.open(HomeActivity.class, new Intent());
		Jobs.loginAs(home, owner);
		home = Jobs.open(HomeActivity.class, new Intent());
		ListView info = (ListView) home.findViewById(R.id.info_listview);
		Jobs.waitFor(() -> info.getAdapter() != null);
		// Two items are the header and the one question.
		assertEquals(2, info.getAdapter().getCount());
		// Position 1 is the question, since position 0 is the header.
		info.performItemClick(null, 1, 1);
		AskAnswerActivity answer = Jobs.open(AskAnswerActivity.class, Jobs.nextStarted(home));
		ListView talk = (ListView) answer.findViewById(R.id.ask_listview);
		// The first conversation row names the goods title x sent with the question.
		assertTrue(Jobs.withText(talk.getAdapter().getView(0, null, talk), "对“x”的问答") != null);
		// 服务器没收到回答：撤回，可以再答
		Jobs.serverDown(true);
		try {
			((EditText) answer.findViewById(R.id.ask_message)).setText("可以");
			answer.findViewById(R.id.ask_send).performClick();
			Jobs.waitForToast("回答失败,请检查网络");
			// The failed answer is taken back, so only the first two rows remain.
			assertEquals(2, talk.getAdapter().getCount());
		} finally {
			Jobs.serverDown(false);
		}
		((EditText) answer.findViewById(R.id.ask_message)).setText("可以");
		answer.findViewById(R.id.ask_send).performClick();
		// A successful send adds its row at once, before the server records state 1.
		assertEquals(3, talk.getAdapter().getCount());
		Jobs.waitFor(() -> questionsOf(askerId).get(0).getState() == 1);
		assertEquals("可以", questionsOf(askerId).get(0).getPost_content());
		((EditText) answer.findViewById(R.id.ask_message)).setText("再答");
		answer.findViewById(R.id.ask_send).performClick();
		// A second answer to the same question is refused.
		Jobs.waitForToast("每个问题你只有一次提问机会哦~");

		// 买家看到已解答，不能再答
		Jobs.loginAs(home, asker);
		MenuActivity menu = Jobs.open(MenuActivity.class, new Intent().putExtra("index", 2));
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		Jobs.waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertTrue(Jobs.withText(list.getAdapter().getView(0, null, list), "已解答") != null);
		list.performItemClick(null, 0, 0);
		AskAnswerActivity asked = Jobs.open(AskAnswerActivity.class, Jobs.nextStarted(menu));
		((EditText) asked.findViewById(R.id.ask_message)).setText("还有吗");
		asked.findViewById(R.id.ask_send).performClick();
		// The asker cannot send again once the question is answered.
		Jobs.waitForToast("每条信息你只有一次提问机会哦~");

		// Sender id 0 marks a system message, which hides the input box.
		AskAnswerActivity system = Jobs.open(AskAnswerActivity.class, new Intent().putExtra("ask_user_id", 0L)
				.putExtra("ask_content", "欢迎加入二货网！").putExtra("goods_title", "二货网系统消息"));
		assertEquals(View.GONE, system.findViewById(R.id.ask_message).getVisibility());
	}

	private static List<QuestionEntity> questionsOf(String userId) {
		// The test user has one question, so callers read element 0.
		return JsonTools.json2QuestionEntityList(
				HttpUtils.getJsonContent("http://www.market.example/goods/getAllQuestions?user_id=" + userId));
	}
}
