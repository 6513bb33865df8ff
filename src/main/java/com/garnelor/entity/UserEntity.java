/*
 * A user profile as the server sends it: id, username, password, mail, display name, QQ, address,
 * phone, time and a post count. The tests parse it from the user object of a service detail and
 * from a standalone userEntity answer, reading name and phone back. id, mail and time have setters
 * only.
 */
package com.garnelor.entity;

import java.sql.Timestamp;

/**
 * 用户实体
 */
public class UserEntity {
	private long id;
	private String username;
	/**
	 * Arrives as an empty string in the tests' user JSON.
	 */
	private String password;
	private String mail;
	private String name;
	private String QQ;
	private String address;
	private String phone;
	private Timestamp time;
	private int post_Count;

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String QQ) {
		this.QQ = QQ;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}

	public int getPost_Count() {
		return post_Count;
	}

	public void setPost_Count(int post_Count) {
		this.post_Count = post_Count;
	}
}
