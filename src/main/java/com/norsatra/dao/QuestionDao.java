/*
 * Fetches question-and-answer records over HTTP, either one page per goods item or all records for
 * a user, and parses them through JsonTools. It then reshapes them in memory for two views. One is
 * a conversation list with one entry per other user, carrying that user's newest message. The
 * other is the ordered message list with one chosen user. main runs the grouping on two sample
 * records.
 */
package com.norsatra.dao;

import android.content.Context;
import android.util.Log;

import com.core.util.HttpUtils;
import com.core.util.JsonTools;
import com.core.util.Pagination;
import com.garnelor.entity.DetailQuestionEntity;
import com.garnelor.entity.ListQuestionEntity;
import com.garnelor.entity.QuestionEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionDao {
	/**
	 * 1.根据商品id分页获取对应的提问与回答
	 * 
	 * **/
	public Pagination getQuestions(Pagination pagination, long goods_id) {
		// Only the current page number is sent. A body equal to "error" yields null, so callers
		// must check for null; any other body goes to the parser.
		String url = "http://www.market.example/goods/getQuestions?questionEntity.goods_id="
				+ goods_id + "&pagination.currPage=" + pagination.getCurrPage();
		String jsonString = HttpUtils.getJsonContent(url);

		if (jsonString.equals("error")) {
			return null;
		} else
			return JsonTools.json2Pagination_QuestionEntity(jsonString);
	}

	/**
	 * 1.根据用户从网上查到对应用户所有的提问与回答
	 * 
	 * **/
	public List<QuestionEntity> getAllQuestions(long user_id,
			Context context) {
		// user_id is the only query parameter, and the whole body is handed to
		// JsonTools.json2QuestionEntityList.
		String url = "http://www.market.example/goods/getAllQuestions?user_id="
				+ user_id;
		String jsonString = HttpUtils.getJsonContent(url);

		return JsonTools.json2QuestionEntityList(jsonString);
	}

	/**
	 * 按对方用户分组，每组只保留时间最新的一条记录
	 * **/
	public List<ListQuestionEntity> questionEntityList2listQuestionEntityList(
			List<QuestionEntity> questionEntityList, long my_id) {
		Log.i("QuestionDao", "进入questionEntityList2listQuestionEntityList");

		List<Long> heIds = new ArrayList<Long>();
		List<ListQuestionEntity> list = new ArrayList<ListQuestionEntity>();
		for (QuestionEntity q : questionEntityList) {
			String flag = "post";
			if (q.getPost_user_id() == my_id) {
				flag = "ask";
			} else {
				flag = "post";
			}
			Log.i("QuestionDao", "flag是：" + flag);
			if (flag.equals("ask")) {
				// 别人向我得提问
				Log.i("QuestionDao", "进入flag==ask");
				// heIds holds the users already emitted by either branch. An id seen as an asker
				// therefore also suppresses a later "post" group for the same id.
				if (!heIds.contains(q.getAsk_user_id())) {
					ListQuestionEntity listQuestionEntity = null;
					for (QuestionEntity curQuestion : questionEntityList) {
						if (curQuestion.getAsk_user_id() == q.getAsk_user_id()) {
							if (listQuestionEntity == null) {
								// 说明是第一条记录
								listQuestionEntity = new ListQuestionEntity();
								listQuestionEntity.setFlag("ask");
								listQuestionEntity.setHeId(curQuestion
										.getAsk_user_id());
								listQuestionEntity.setHeName(curQuestion
										.getAsk_user());
								listQuestionEntity.setLastContent(curQuestion
										.getAsk_content());
								listQuestionEntity.setTime(curQuestion
										.getAsk_time());
							} else {
								// The check uses a strict before, so when two times are equal the
								// record earlier in the list is kept.
								if (listQuestionEntity.getTime().before(
										curQuestion.getAsk_time())) {
									// 更新当前一条记录
									listQuestionEntity.setFlag("ask");
									listQuestionEntity.setHeId(curQuestion
											.getAsk_user_id());
									listQuestionEntity.setHeName(curQuestion
											.getAsk_user());
									listQuestionEntity.setLastContent(curQuestion
											.getAsk_content());
									listQuestionEntity.setTime(curQuestion
											.getAsk_time());
								}

							}
						}
					}
					// listQuestionEntity is non-null here because q itself matches in the scan
					// above.
					heIds.add(listQuestionEntity.getHeId());
					list.add(listQuestionEntity);
				}

			} else if (flag.equals("post")) {
				// 我post的提问
				Log.i("QuestionDao", "进入flag==post：");
				Log.i("QuestionDao", "当前heIds：" + heIds);
				// This mirrors the ask branch, but keyed on post_user_id and post_time.
				if (!heIds.contains(q.getPost_user_id())) {
					Log.i("QuestionDao", "当前user_id:" + q.getPost_user_id()
							+ "不在heIds中……");
					ListQuestionEntity listQuestionEntity = null;
					for (QuestionEntity curQuestion : questionEntityList) {
						Log.i("QuestionDao", "进入第二次遍历……");
						if (curQuestion.getPost_user_id() == q.getPost_user_id()) {
							Log.i("QuestionDao", "post_user_id1:"
									+ curQuestion.getPost_user_id()
									+ ",,,post_user_id2:"
									+ q.getPost_user_id() + ",,,两者相等……");
							// The first match seeds the entry. A later match replaces it only if
							// it has a post_time and the kept time is null or earlier, so records
							// with a null post_time never displace a seeded entry.
							if (listQuestionEntity == null) {
								Log.i("QuestionDao",
										"listQuestionEntity为空，将第一条记录赋给它……");
								// 说明是第一条记录
								listQuestionEntity = new ListQuestionEntity();
								listQuestionEntity.setFlag("post");
								listQuestionEntity.setHeId(curQuestion
										.getPost_user_id());
								listQuestionEntity.setHeName(curQuestion
										.getPost_user());
								listQuestionEntity.setLastContent(curQuestion
										.getPost_content());
								listQuestionEntity.setTime(curQuestion
										.getPost_time());
								Log.i("QuestionDao", "curQuestion.getPost_user_id:"
										+ curQuestion.getPost_user_id());
								Log.i("QuestionDao", "curQuestion.getPost_user:"
										+ curQuestion.getPost_user());
								Log.i("QuestionDao",
										"curQuestion.getPost_content:"
												+ curQuestion.getPost_content());
								Log.i("QuestionDao", "curQuestion.getPost_time:"
										+ curQuestion.getPost_time());

							} else if (curQuestion.getPost_time() != null
									&& (listQuestionEntity.getTime() == null || listQuestionEntity.getTime().before(
											curQuestion.getPost_time()))) {
								// 更新当前一条记录
								Log.i("QuestionDao", "更新一条记录……");
								listQuestionEntity.setFlag("post");
								listQuestionEntity.setHeId(curQuestion
										.getPost_user_id());
								listQuestionEntity.setHeName(curQuestion
										.getPost_user());
								listQuestionEntity.setLastContent(curQuestion
										.getPost_content());
								listQuestionEntity.setTime(curQuestion
										.getPost_time());
								Log.i("QuestionDao", "curQuestion.getPost_user_id:"
										+ curQuestion.getPost_user_id());
								Log.i("QuestionDao", "curQuestion.getPost_user:"
										+ curQuestion.getPost_user());
								Log.i("QuestionDao",
										"curQuestion.getPost_content:"
												+ curQuestion.getPost_content());
								Log.i("QuestionDao", "curQuestion.getPost_time:"
										+ curQuestion.getPost_time());
							}
						}
					}
					heIds.add(listQuestionEntity.getHeId());
					list.add(listQuestionEntity);
				}
			}
		}
		// Each entry is the newest record for one other user, in order of first appearance.
		return list;
	}

	/**
	 * Both samples have post_user_id 232, equal to my_id, so both take the "ask" branch. q1 adds
	 * 232 to heIds with the later of the two ask times, and q2 is then skipped. The printed list
	 * has one entry.
	 */
	public static void main(String[] args) {
		List<QuestionEntity> list = new ArrayList<QuestionEntity>();

		QuestionEntity q1 = new QuestionEntity();
		QuestionEntity q2 = new QuestionEntity();

		q1.setAsk_user_id(232L);
		q1.setAsk_user("demo_user");
		q1.setAsk_content("有没有发票？");
		q1.setAsk_time(new Timestamp(new Date().getTime()));

		q1.setPost_user_id(232L);
		q1.setPost_user("demo_user");
		q1.setPost_content("有没有发票？");
		q1.setPost_time(new Timestamp(new Date().getTime()));

		q2.setAsk_user_id(232L);
		q2.setAsk_user("demo_user");
		q2.setAsk_content("有没有发票？");
		q2.setAsk_time(new Timestamp(new Date().getTime()));

		q2.setPost_user_id(232L);
		q2.setPost_user("demo_user");
		q2.setPost_content("有没有发票？");
		q2.setPost_time(new Timestamp(new Date().getTime()));

		list.add(q1);
		list.add(q2);

		QuestionDao dao = new QuestionDao();
		List<ListQuestionEntity> listResult = dao
				.questionEntityList2listQuestionEntityList(list, 232L);
		System.out.println("结果是：" + listResult);
		Log.i("QuestionDao", "结果是：" + listResult);

	}

	/**
	 * Returns each message exchanged with heId in record order without sorting. Each record adds
	 * its ask part, then its post part.
	 */
	public List<DetailQuestionEntity> questionEntitydetailQuestionList(
			List<QuestionEntity> allQuestion, long my_id, long heId) {
		List<QuestionEntity> questionList = new ArrayList<QuestionEntity>();
		List<DetailQuestionEntity> detailQuestionList = new ArrayList<DetailQuestionEntity>();
		for (QuestionEntity q : allQuestion) {
			// A record is taken if heId is either its asker or its poster.
			if (q.getAsk_user_id() == heId || q.getPost_user_id() == heId) {
				questionList.add(q);
			}
		}

		for (QuestionEntity q : questionList) {
			// Null or empty content is skipped. A question with no answer thus yields only its
			// "ask" entry, so one record gives zero, one or two entries.
			if (q.getAsk_content() != null && !q.getAsk_content().equals("")) {
				Log.i("QuestionDao", "Ask_contentcontent是:" + q.getAsk_content());
				DetailQuestionEntity d1 = new DetailQuestionEntity();
				d1.setContent(q.getAsk_content());
				d1.setUser_id(q.getAsk_user_id());
				d1.setFlag("ask");
				d1.setName(q.getAsk_user());
				d1.setTime(q.getAsk_time());
				// The goods title is copied onto both entries, so each message shows which item it
				// concerns.
				d1.setTitle(q.getGoods_title());
				detailQuestionList.add(d1);
			}
			if (q.getPost_content() != null && !q.getPost_content().equals("")) {
				Log.i("QuestionDao", "Post_contentcontent是:" + q.getPost_content());
				DetailQuestionEntity d2 = new DetailQuestionEntity();
				d2.setContent(q.getPost_content());
				d2.setUser_id(q.getPost_user_id());
				d2.setFlag("post");
				d2.setName(q.getPost_user());
				d2.setTime(q.getPost_time());
				d2.setTitle(q.getGoods_title());

				detailQuestionList.add(d2);
			}

		}
		return detailQuestionList;

	}
}
