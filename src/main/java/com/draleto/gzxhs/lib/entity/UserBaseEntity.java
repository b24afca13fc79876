/*
 * Holds the logged-in user's id, name, password and location, plus whether the account should be
 * remembered. Latitude and longitude have setters but no getters; the other fields have both.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserBaseEntity implements Serializable {

	private String userId;
	private String userName;
	private String userPwd;
	private String latitude;
	private String longitude;
	// 是否记住账号
	private Boolean renmeberState;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * A boxed Boolean, so it is null until set, and unboxing it directly before then throws.
	 */
	public Boolean getRenmeberState() {
		return renmeberState;
	}

	public void setRenmeberState(Boolean renmeberState) {
		this.renmeberState = renmeberState;
	}
}
