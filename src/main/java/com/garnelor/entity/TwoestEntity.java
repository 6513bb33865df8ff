/*
 * One photo in the contest: picture path, caption text, uploader id, vote count and Timestamp,
 * with formatTime as a display string kept beside the raw time. ImageAndTextListAdapter passes
 * pic_path to ImageTools.getUrlPic and also uses it as the cache key and the view tag, and it
 * shows text and vote in each grid cell.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 最二照片大比拼的照片实体
 */
public class TwoestEntity {
	private long id;
	private String pic_path;
	private String text;
	private long user_id;
	private int vote;
	private Timestamp time;
	private String formatTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}
}
