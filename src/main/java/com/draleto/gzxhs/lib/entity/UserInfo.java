/*
 * Holds a saved password, exposed through a getter; nothing in this class sets it.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 本地保存的用户配置
 */
public class UserInfo implements Serializable {

	private String userPwd;

	public String getUserPwd() {
		return userPwd;
	}
}
