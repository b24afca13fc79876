/*
 * Serializable record of per-user configuration. It holds the next prompt time, notification and
 * region settings, the same upgrade information as ConfigInfoData, switches for clearing, syncing,
 * account binding, Wi-Fi-only upload, voice and notices, and the local database version and server
 * address. Most fields start with a default, but nextTipTime, provinceName, isMustUpgress,
 * isNotFistUse and sysServerAddress start null, so callers must check these before unboxing or
 * using them.
 */
package com.draleto.gzxhs.lib.entity;

import com.draleto.framcor.util.db.annotation.TATransient;

import java.io.Serializable;

/**
 * @fun 用户配置信息
 */

public class ConfigInfoEntity implements Serializable {
    /**
     * Fixed serial version that keeps stored or passed copies compatible; it is also marked with
     * the framework's TATransient annotation.
     */
    @TATransient
    private static final long serialVersionUID = -7695717179024336707L;
    /**
     * 下次提示时间
     */
    private Long nextTipTime;
    /**
     * 是否接收推送
     */
    private Boolean isReceiptNotification = true;
    /**
     * 地区名
     **/
    private String provinceName;
    /**
     * Starts at "0.0" rather than null, unlike the empty default in ConfigInfoData.
     */
    private String dataVersion = "0.0";
    /**
     * 服务器的apk版本号
     */
    String serverApkVersion = "1.0";
    /**
     * 升级文件地址
     */
    String upgressPath = "fieldmgcon.apk";
    /**
     * 升级内容
     */
    String upgressRemark = "";
    /**
     * 是否强制升级
     */
    Boolean isMustUpgress;
    /**
     * 是否不是第一次使用
     */
    private Boolean isNotFistUse;
    /**
     * 是否自动清除数据
     */
    private Boolean autoClear = false;

    /**
     * 是否自动同步数据
     */
    private Boolean autoSynData = false;

    /**
     * 是否自动绑定账户
     */
    private Boolean autoBandAcount = true;

    /**
     * 是否只在wifi状态下才上传,默认为false
     */
    private Boolean onlyWifiUpload = false;

    /**
     * 是否播放语音提示
     */
    private Boolean playVoice = false;

    /**
     * 是否接收通报,默认接收
     */
    private Boolean receiveNotification = true;

    /**
     * 本地数据数据库版本号
     */
    Integer dbVersion = 1;

    /**
     * 系统服务器地址
     */
    private String sysServerAddress;

    /**
     * Null until set because the field has no default, and unboxing the null result to long
     * throws.
     */
    public Long getNextTipTime() {
        return nextTipTime;
    }

    public void setNextTipTime(Long nextTipTime) {
        this.nextTipTime = nextTipTime;
    }

    /**
     * Starts at 1, and a null set through the boxed setter comes back as null.
     */
    public Integer getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(Integer dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getServerApkVersion() {
        return serverApkVersion;
    }

    public void setServerApkVersion(String serverApkVersion) {
        this.serverApkVersion = serverApkVersion;
    }

    /**
     * Defaults to a bare APK file name rather than a full address.
     */
    public String getUpgressPath() {
        return upgressPath;
    }

    public void setUpgressPath(String upgressPath) {
        this.upgressPath = upgressPath;
    }

    public String getUpgressRemark() {
        return upgressRemark;
    }

    public void setUpgressRemark(String upgressRemark) {
        this.upgressRemark = upgressRemark;
    }

    /**
     * A fresh entity returns null here, while ConfigInfoData starts the same flag at false.
     */
    public Boolean getIsMustUpgress() {
        return isMustUpgress;
    }

    public void setIsMustUpgress(Boolean isMustUpgress) {
        this.isMustUpgress = isMustUpgress;
    }

    /**
     * Null until set, so a fresh entity reports neither true nor false.
     */
    public Boolean getIsNotFistUse() {
        return isNotFistUse;
    }

    public void setIsNotFistUse(Boolean isNotFistUse) {
        this.isNotFistUse = isNotFistUse;
    }

    public Boolean getAutoClear() {
        return autoClear;
    }

    public void setAutoClear(Boolean autoClear) {
        this.autoClear = autoClear;
    }

    public Boolean getAutoSynData() {
        return autoSynData;
    }

    public void setAutoSynData(Boolean autoSynData) {
        this.autoSynData = autoSynData;
    }

    public Boolean getAutoBandAcount() {
        return autoBandAcount;
    }

    public void setAutoBandAcount(Boolean autoBandAcount) {
        this.autoBandAcount = autoBandAcount;
    }

    public Boolean getOnlyWifiUpload() {
        return onlyWifiUpload;
    }

    public void setOnlyWifiUpload(Boolean onlyWifiUpload) {
        this.onlyWifiUpload = onlyWifiUpload;
    }

    public Boolean getPlayVoice() {
        return playVoice;
    }

    public void setPlayVoice(Boolean playVoice) {
        this.playVoice = playVoice;
    }

    public Boolean getReceiveNotification() {
        return receiveNotification;
    }

    public void setReceiveNotification(Boolean receiveNotification) {
        this.receiveNotification = receiveNotification;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * No default, so this returns null until a region name is set.
     */
    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Boolean getIsReceiptNotification() {
        return isReceiptNotification;
    }

    public void setIsReceiptNotification(Boolean isReceiptNotification) {
        this.isReceiptNotification = isReceiptNotification;
    }

    /**
     * Null until set, since no default server address is held.
     */
    public String getSysServerAddress() {
        return sysServerAddress;
    }

    public void setSysServerAddress(String sysServerAddress) {
        this.sysServerAddress = sysServerAddress;
    }
}
