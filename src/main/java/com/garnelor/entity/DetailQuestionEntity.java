/*
 * Holds one line of a question-and-answer conversation: its text, the writer's id and name, the
 * time, the listing title and a flag for the kind of line. name and title have setters only.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 问答详情实体：对话中的一句话
 */
public class DetailQuestionEntity {
	private String content;
	private long user_id;
	/**
	 * Kind of line; the tests expect "ask", "post" or "xitong".
	 */
	private String flag;
	private String name;
	private Timestamp time;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
