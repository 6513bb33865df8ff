/*
 * Builds a new list of two fixed welcome entries, each with ask_user_id 0 and state 0. Under
 * DateUtils, those zeros make sortByTime give them a fresh ask_time, and make sortByTime2 drop
 * them.
 */
package com.core.util;

import com.garnelor.entity.QuestionEntity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 状态页创建默认的帖子
 */
public class DefaultInfos {
	public static List<QuestionEntity> getDefaultInfos(){
		List<QuestionEntity> allQuestions=new ArrayList<QuestionEntity>();
		//1、欢迎加入二货网
		QuestionEntity e1=new QuestionEntity();
		e1.setGoods_title("二货网系统消息");
		e1.setGoods_id(0);
		e1.setAsk_user_id(0);
		e1.setAsk_user("系统消息");
		e1.setAsk_content("欢迎加入二货网！");
		e1.setPost_user_id(0);
		e1.setPost_permission(2);
		e1.setState(0);
		// Each new Date is read separately, so the ask and post times can differ slightly.
		e1.setAsk_time(new Timestamp(new Date().getTime()));
		e1.setPost_time(new Timestamp(new Date().getTime()));
		
		//2、二手照片大比拼
		QuestionEntity e2=new QuestionEntity();
		e2.setGoods_title("二货网系统消息");
		e2.setGoods_id(0);
		e2.setAsk_user_id(0);
		e2.setAsk_user("最二照片大比拼开始啦~");
		e2.setAsk_content("和小伙伴们一起分享你的二货照片，土豪金Iphone5S等你来拿！快拉小伙伴们一起为你投票吧~");
		e2.setPost_user_id(0);
		e2.setPost_permission(2);
		e2.setState(0);
		e2.setAsk_time(new Timestamp(new Date().getTime()));
		e2.setPost_time(new Timestamp(new Date().getTime()));
		
		allQuestions.add(e1);
		allQuestions.add(e2);
	return allQuestions;
	}

}
