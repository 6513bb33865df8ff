/*
 * Holds a swap listing with setters only: the offered item and its category (goods_my,
 * classes_my), the wanted item and its category (goods_other, classes_other), and title,
 * introduction, picture path, publish time, clicks, area and keyword. The swap form tested in
 * RulesTest rejects an offered-item name longer than 8 characters and an empty wanted item, but
 * those checks sit in the validators and not in this class.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 互换物品实体
 */
public class TransEntity {
	private long id;
	private String classes_my;
	private String classes_other;
	private int state;
	private long user_id;
	private String title;
	private String goods_my;
	private String goods_other;
	private String introduction;
	private String pic_path;
	private Timestamp public_time;
	private int click;
	private String address;
	private String keyword;

	public void setId(long id) {
		this.id = id;
	}

	public void setClasses_my(String classes_my) {
		this.classes_my = classes_my;
	}

	public void setClasses_other(String classes_other) {
		this.classes_other = classes_other;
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

	public void setGoods_my(String goods_my) {
		this.goods_my = goods_my;
	}

	public void setGoods_other(String goods_other) {
		this.goods_other = goods_other;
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
