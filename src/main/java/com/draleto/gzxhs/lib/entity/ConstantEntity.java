/*
 * Serializable set of app-wide constants: client name, database name and version, and a default
 * and a public base address. The values are supplied through the constructor and can be changed
 * through setters.
 */
package com.draleto.gzxhs.lib.entity;

import com.draleto.framcor.util.db.annotation.TATransient;

import java.io.Serializable;

/**
 * 程序中的一些常量实体，例如：Url
 * 
 */
public class ConstantEntity implements Serializable {

	@TATransient
	private static final long serialVersionUID = 8633683249952681347L;
	// 客户端名称
	private String clientName;
	// 数据库名
	private String DBName;
	// 数据库版本号
	private int DBVersion;
	// 默认访问地址
	private String baseUrl;
	// 公共访问地址
	private String publicBaseUrl;
	

	/**
	 * Takes all five values in this order and checks none of them, so nulls are stored as given.
	 */
	public ConstantEntity(String clientName, String dBName, int dBVersion,
			String baseUrl, String publicBaseUrl) {
		super();
		this.clientName = clientName;
		// The parameters dBName and dBVersion differ in case from the fields DBName and DBVersion,
		// so the assignments need no this prefix.
		DBName = dBName;
		DBVersion = dBVersion;
		this.baseUrl = baseUrl;
		this.publicBaseUrl = publicBaseUrl;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getDBName() {
		return DBName;
	}

	public void setDBName(String dBName) {
		DBName = dBName;
	}

	public int getDBVersion() {
		return DBVersion;
	}

	/**
	 * Any int is accepted, including zero or negative versions.
	 */
	public void setDBVersion(int dBVersion) {
		DBVersion = dBVersion;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getPublicBaseUrl() {
		return publicBaseUrl;
	}

	public void setPublicBaseUrl(String publicBaseUrl) {
		this.publicBaseUrl = publicBaseUrl;
	}

}
