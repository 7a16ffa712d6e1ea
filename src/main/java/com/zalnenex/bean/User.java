/*
 * Holds a user's id, name and password. DBManager leaves id out of inserts and fills it on reads,
 * matching columns to fields by name.
 */
package com.zalnenex.bean;

/**
 * 用户（User表）
 */
public class User {
	private int id;
	private String name;
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
