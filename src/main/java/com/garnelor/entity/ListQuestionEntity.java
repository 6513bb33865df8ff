/*
 * One row of the conversation list: the other user (heId, heName), the newest content exchanged
 * with that user, its time, and a flag for whether that content was a question or an answer. The
 * tests expect QuestionDao to build one row per other user.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 问答列表项实体：与某个用户的最新一条问答
 */
public class ListQuestionEntity {
	private String flag;
	private long heId;
	private String heName;
	private String lastContent;
	private Timestamp time;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public long getHeId() {
		return heId;
	}

	public void setHeId(long heId) {
		this.heId = heId;
	}

	public String getHeName() {
		return heName;
	}

	public void setHeName(String heName) {
		this.heName = heName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}
}
