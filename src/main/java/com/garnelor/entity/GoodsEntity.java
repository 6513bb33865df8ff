/*
 * Holds a second-hand goods listing with setters only: category, state, owner id, title, price,
 * condition, introduction, picture path, publish time, click count, area and keyword. The price is
 * kept as text, together with separate price_head and price_tail strings.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 二手物品实体
 */
public class GoodsEntity {
	private long id;
	private String classes;
	private int state;
	private long user_id;
	private String title;
	/**
	 * Kept as a String, so nothing here checks that it is numeric; the tests expect an empty price
	 * to be rejected by the validators instead.
	 */
	private String price;
	private String price_head;
	private String price_tail;
	private String newold;
	private String introduction;
	private String pic_path;
	private Timestamp public_time;
	private int click;
	private String address;
	private String keyword;

	public void setId(long id) {
		this.id = id;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrice_head(String price_head) {
		this.price_head = price_head;
	}

	public void setPrice_tail(String price_tail) {
		this.price_tail = price_tail;
	}

	public void setNewold(String newold) {
		this.newold = newold;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public void setPublic_time(Timestamp public_time) {
		this.public_time = public_time;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
