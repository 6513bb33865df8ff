/*
 * Turns a timestamp into a short relative age label and orders QuestionEntity lists newest first.
 * Both sorts repeatedly pick the entry with the latest effective time through getMaxTimeFromList,
 * append it to a new list and remove it from the input, so the caller's list ends up empty. The
 * effective time is ask_time when state is 0 and post_time otherwise.
 */
package com.core.util;

import android.util.Log;

import com.garnelor.entity.QuestionEntity;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateUtils {

	/**
	 * Each cut is inclusive at its top: a gap of exactly 60,000 ms still gets the first label, and
	 * a future time gives a negative gap that also lands there. Example: a gap of 5,400,000 ms
	 * passes the hour test, and 5,400,000 / 3,600,000 gives 1.
	 */
	public static String formatDate(Timestamp time) {
		String turn = "";
		long now_time = new Date().getTime();
		long post_time = time.getTime();
		long difftime = now_time - post_time;

		if (difftime <= 1 * 60 * 1000) {
			turn = "刚刚";
		} else if (difftime > 1 * 60 * 1000 && difftime <= 60 * 60 * 1000) {
			// The int cast applies to difftime before the division; it stays exact because these
			// branches only see gaps up to three days, 259,200,000 ms, below the int limit.
			turn = (int) difftime / (60 * 1000) + "分钟前";
		} else if (difftime > 60 * 60 * 1000 && difftime <= 24 * 60 * 60 * 1000) {
			turn = (int) difftime / (60 * 60 * 1000) + "小时前";
		} else if (difftime > 24 * 60 * 60 * 1000
				&& difftime <= 3 * 24 * 60 * 60 * 1000) {
			turn = (int) difftime / (24 * 60 * 60 * 1000) + "天前";
		} else {

			// Anything older than three days shows only month and day, without a year.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM-dd");
			turn = dateFormat.format(time);

		}
		return turn;
	}

	/**
	 * 根据时间排序，问题集合中问题的时间是提问时间（无论是否回答），回答集合中的时间是回答时间
	 * 
	 * @param allQuestion
	 * @return
	 */
	public static List<QuestionEntity> sortByTime(List<QuestionEntity> allQuestion) {
		//1.系统消息的提问时间设为当前时间
		for(QuestionEntity q:allQuestion){
			if(q.getAsk_user_id()==0){
				q.setAsk_time(new Timestamp(new Date().getTime()));
			}
		}
		// 2.循环遍历集合，找到最大的time，并删除
		int size = allQuestion.size();
		List<QuestionEntity> list = new ArrayList<QuestionEntity>();
		Log.i("DateUtils", "准备第" + allQuestion.size() + "次循环……");
		for (int i = 0; i < size; i++) {
			Log.i("DateUtils", "开始第" + allQuestion.size() + "次循环");
			QuestionEntity maxEntity=getMaxTimeFromList(allQuestion);
			list.add(maxEntity);
			allQuestion.remove(maxEntity);
			Log.i("DateUtils", "第" + i + "次，最大的id："
					+ maxEntity.getId() + "，当前size是：" + allQuestion.size());
			Log.i("DateUtils", "*******************************************");
		}

		return list;
	}

	private static QuestionEntity getMaxTimeFromList(List<QuestionEntity> allQuestion) {
		QuestionEntity max_q = allQuestion.get(0);
		for (QuestionEntity q:allQuestion){
			// Strict before() keeps the earlier-listed entry on ties, so entries with equal times
			// come out in input order.
			if (getMaxTimeFromQuestionEntity(max_q).before(
					getMaxTimeFromQuestionEntity(q))) {
				max_q=q;
			}
		}
		return max_q;
	}

	private static Timestamp getMaxTimeFromQuestionEntity(QuestionEntity q) {
		if (q.getState()==0) {
			return q.getAsk_time();
		} else {
			return q.getPost_time();
		}
	}

	public static List<QuestionEntity> sortByTime2(List<QuestionEntity> questionList,long my_id) {
		Log.i("info条数:",String.valueOf(questionList.size()));
		for(int i=0;i<questionList.size();i++){
			Log.i("当前size","当前size："+questionList.size() + "，当前i："+i);
			Log.i("当前信息question_id:",String.valueOf(questionList.get(i).getId()));
			
			//1.1 自己发布的信息，提问时间设为当前时间
			if(questionList.get(i).getPost_user_id()==my_id){
				questionList.get(i).setAsk_time(new Timestamp(new Date().getTime()));
			}
			//1.2 系统消息排除出列表
			if (questionList.get(i).getAsk_user_id() == 0) {
				// Decrementing i makes the next pass re-read this index, which now holds the
				// element that followed the removed one.
				questionList.remove(i);
				i--;
				Log.i("-------------", "已剔除");
			}
			Log.i("当前size","当前size："+questionList.size() + "，当前i："+i);
			Log.i("当前size", "---------------------------");
		}
		//2.循环遍历questionList，找到最大的time，并删除
		int size = questionList.size();
		List<QuestionEntity> list = new ArrayList<QuestionEntity>();
		Log.i("DateUtils", "准备第" + questionList.size() + "次循环……");
		for (int i = 0; i < size; i++) {
			Log.i("DateUtils", "开始第" + questionList.size() + "次循环");
			QuestionEntity maxEntity=getMaxTimeFromList(questionList);
			list.add(maxEntity);
			questionList.remove(maxEntity);
			Log.i("DateUtils", "第" + i + "次，最大的id："
					+ maxEntity.getId() + "，当前size是：" + questionList.size());
			Log.i("DateUtils", "*******************************************");
		}

		return list;
	}

}
