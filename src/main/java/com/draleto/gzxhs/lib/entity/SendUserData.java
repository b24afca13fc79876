/*
 * Carries the client and user details attached to each request: account id and key, app name and
 * version, device brand, model, OS version and resolution, device and subscriber identifiers,
 * phone number, OS name, network type and location. Every field is a String with a plain setter
 * and no getter, so nothing in this class reads the values back; they leave the object through its
 * Serializable form or by other means outside it.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 每次请求附带的客户端与用户信息(userInfo)
 */
public class SendUserData implements Serializable {

	private String userId;
	private String userKey;
	private String appName;
	private String appVersion;
	private String deviceBrand;
	private String deviceModel;
	private String deviceOSVersion;
	private String deviceResolution;
	private String IMEI;
	private String IMSI;
	private String phoneNum;
	private String mobileOS;
	private String netWorkType;
	/**
	 * Coordinates are stored as text, so no numeric parsing or range check happens here and any
	 * string, null included, is accepted.
	 */
	private String latitude;
	private String longitude;

	/**
	 * Each setter only assigns the reference, with no validation; passing null clears the field.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceOSVersion(String deviceOSVersion) {
		this.deviceOSVersion = deviceOSVersion;
	}

	public void setDeviceResolution(String deviceResolution) {
		this.deviceResolution = deviceResolution;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMobileOS(String mobileOS) {
		this.mobileOS = mobileOS;
	}

	public void setNetWorkType(String netWorkType) {
		this.netWorkType = netWorkType;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
