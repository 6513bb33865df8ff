/*
 * Holds one service listing as the server sends it: owner and state, two category levels, intent,
 * title, price with head and tail parts, introduction, picture path, publish time, click count,
 * area and keyword. The tests fill it from JSON through JsonTools, where public_time arrives as an
 * object of milliseconds such as {"time":1000}. It can also carry a Bitmap, which is not one of
 * the JSON fields in the tests.
 */
package com.garnelor.entity;

import android.graphics.Bitmap;
import java.sql.Timestamp;

/**
 * 服务信息实体
 */
public class ServiceEntity {
	private long id;
	private String classes;
	/**
	 * Second category level; the detail screen in the tests shows it after classes, as "二手市场-自行车".
	 */
	private String classes_two;
	private int state;
	private long user_id;
	private String intent;
	private String title;
	/**
	 * Text, not a number; the detail test expects "300" to be shown as "300元".
	 */
	private String price;
	/**
	 * price_head and price_tail can be set but not read here.
	 */
	private String price_head;
	private String price_tail;
	private String introduction;
	private String pic_path;
	private Timestamp public_time;
	/**
	 * The detail test expects 1 after the listing is opened for the first time.
	 */
	private int click;
	private String address;
	private String keyword;
	/**
	 * Not parsed from the server's JSON in the tests; it keeps a decoded image in memory next to
	 * the data.
	 */
	private Bitmap bitmap;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getClasses_two() {
		return classes_two;
	}

	public void setClasses_two(String classes_two) {
		this.classes_two = classes_two;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public Timestamp getPublic_time() {
		return public_time;
	}

	public void setPublic_time(Timestamp public_time) {
		this.public_time = public_time;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
