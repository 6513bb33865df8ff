/*
 * Holds one question about a listing together with its answer. It carries the asker's id, name,
 * content and time, the poster's id, name, reply content and time, and int fields for state, type
 * and post permission. In the tests, state 1 marks an answered question that has post_content and
 * post_time, state 0 leaves both unset, and ask and post user ids of 0 mark a system message.
 * Every member is a plain field, so these rules are kept by the code that fills and reads the
 * entity.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 问答实体：买家对某条信息的提问及发布者的回答
 */
public class QuestionEntity {
	private long id;
	private long goods_id;
	private String goods_title;
	private long ask_user_id;
	private String ask_user;
	private String ask_content;
	/**
	 * Used by the tests' sorting: an unanswered question counts from this time.
	 */
	private Timestamp ask_time;
	private long post_user_id;
	private String post_user;
	private String post_content;
	/**
	 * Null while unanswered; the tests parse "post_time":null into null. When it is set, sorting
	 * uses it instead of ask_time.
	 */
	private Timestamp post_time;
	private int post_permission;
	private int state;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(long goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public long getAsk_user_id() {
		return ask_user_id;
	}

	public void setAsk_user_id(long ask_user_id) {
		this.ask_user_id = ask_user_id;
	}

	public String getAsk_user() {
		return ask_user;
	}

	public void setAsk_user(String ask_user) {
		this.ask_user = ask_user;
	}

	public String getAsk_content() {
		return ask_content;
	}

	public void setAsk_content(String ask_content) {
		this.ask_content = ask_content;
	}

	public Timestamp getAsk_time() {
		return ask_time;
	}

	public void setAsk_time(Timestamp ask_time) {
		this.ask_time = ask_time;
	}

	public long getPost_user_id() {
		return post_user_id;
	}

	public void setPost_user_id(long post_user_id) {
		this.post_user_id = post_user_id;
	}

	public String getPost_user() {
		return post_user;
	}

	public void setPost_user(String post_user) {
		this.post_user = post_user;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public Timestamp getPost_time() {
		return post_time;
	}

	public void setPost_time(Timestamp post_time) {
		this.post_time = post_time;
	}

	public int getPost_permission() {
		return post_permission;
	}

	public void setPost_permission(int post_permission) {
		this.post_permission = post_permission;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
