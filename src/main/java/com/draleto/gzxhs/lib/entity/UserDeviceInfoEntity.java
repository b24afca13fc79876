/*
 * Serializable client and device profile. It holds app and store identifiers, app version and
 * package name, device identifiers, phone number, brand, model, OS and its version, screen
 * resolution, coordinates, device status, last active IP, activation and expiry times, and
 * datstatue. Every field is a String that starts null and is reached through a plain getter and
 * setter.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 客户端信息
 * 
 */
public class UserDeviceInfoEntity implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7279699906136283484L;

	// 应用ID
	private String appID;

	// 用户userID
	private String userID;

	// Store应用ID
	private String appStoreID;

	// 应用版本号
	private String appVersion;

	// 应用包名
	private String bundleID;

	// 用户的设备ID
	private String deviceID;

	// SIM卡的IMSI(国际移动用户识别码)
	private String deviceIMSI;

	// 用户的手机号码
	private String mobilePhoneNumber;

	// 设备品牌
	private String deviceBrand;

	// 设备型号
	private String deviceModel;

	// 移动操作系统
	private String mobileOS;

	// 设备OS版本号
	private String deviceOSVersion;

	// 屏幕分辨率
	private String deviceResolution;

	// 经度
	private String longitude;

	// 纬度
	private String latitude;

	// 设备状态
	private String deviceStatus;

	// 用户活跃IP
	private String userActiveIP;

	// 激活时间
	private String appActiveTime;

	// 失效时间
	private String appInvalidTime;

	/**
	 * Has no descriptive comment; its setter stores any string as given.
	 */
	private String datstatue;

	// Getters and Setters

	public String getAppID() {
		return appID;
	}

	/**
	 * Every setter here simply replaces its field, null included; nothing is trimmed, formatted or
	 * checked.
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getAppStoreID() {
		return appStoreID;
	}

	public void setAppStoreID(String appStoreID) {
		this.appStoreID = appStoreID;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getBundleID() {
		return bundleID;
	}

	public void setBundleID(String bundleID) {
		this.bundleID = bundleID;
	}

	/**
	 * Device ID, IMSI and phone number are stored exactly as passed, with no length or format
	 * check.
	 */
	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceIMSI() {
		return deviceIMSI;
	}

	public void setDeviceIMSI(String deviceIMSI) {
		this.deviceIMSI = deviceIMSI;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getMobileOS() {
		return mobileOS;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}

	public String getDeviceOSVersion() {
		return deviceOSVersion;
	}

	public void setDeviceOSVersion(String deviceOSVersion) {
		this.deviceOSVersion = deviceOSVersion;
	}

	public String getDeviceResolution() {
		return deviceResolution;
	}

	public void setDeviceResolution(String deviceResolution) {
		this.deviceResolution = deviceResolution;
	}

	/**
	 * Longitude and latitude are text, so a value such as "106.7" must be parsed before any
	 * numeric use, and no range is enforced.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	/**
	 * Stored as text with no check that it is a valid IPv4 or IPv6 address.
	 */
	public String getUserActiveIP() {
		return userActiveIP;
	}

	public void setUserActiveIP(String userActiveIP) {
		this.userActiveIP = userActiveIP;
	}

	/**
	 * Activation and expiry times are free-form strings, and nothing enforces their order, so an
	 * expiry earlier than activation is kept as given.
	 */
	public String getAppActiveTime() {
		return appActiveTime;
	}

	public void setAppActiveTime(String appActiveTime) {
		this.appActiveTime = appActiveTime;
	}

	public String getAppInvalidTime() {
		return appInvalidTime;
	}

	public void setAppInvalidTime(String appInvalidTime) {
		this.appInvalidTime = appInvalidTime;
	}

	/**
	 * Returns whatever was last set, or null for a fresh profile.
	 */
	public String getDatstatue() {
		return datstatue;
	}

	public void setDatstatue(String datstatue) {
		this.datstatue = datstatue;
	}

}
