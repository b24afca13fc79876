/*
 * Plain holder of version upgrade information: server APK version, upgrade file path, upgrade
 * notes, a forced-upgrade flag and a data version. Each field has a default, so a fresh instance
 * holds no nulls.
 */
package com.draleto.gzxhs.lib.entity;

/*******************************************************************
 * 功能：版本升级信息
 ********************************************************************/
public class ConfigInfoData {
    /**
     * 服务器的apk版本号
     */
    String serverApkVersion = "1.0";
    /**
     * 升级文件地址
     */
    String upgressPath = "";
    /**
     * 升级提示
     */
    String upgradeRemark = "";
    /**
     * 是否强制升级
     */
    Boolean isMustUpgress = false;

    /**
     * Empty by default, whereas ConfigInfoEntity starts its data version at "0.0".
     */
    String dataVersion = "";

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getServerApkVersion() {
        return serverApkVersion;
    }

    public void setServerApkVersion(String serverApkVersion) {
        this.serverApkVersion = serverApkVersion;
    }

    public String getUpgressPath() {
        return upgressPath;
    }

    public void setUpgressPath(String upgressPath) {
        this.upgressPath = upgressPath;
    }

    /**
     * Starts false, but setIsMustUpgress(null) stores null, and unboxing that result throws
     * NullPointerException.
     */
    public Boolean getIsMustUpgress() {
        return isMustUpgress;
    }

    public void setIsMustUpgress(Boolean isMustUpgress) {
        this.isMustUpgress = isMustUpgress;
    }

    public String getUpgradeRemark() {
        return upgradeRemark;
    }

    public void setUpgradeRemark(String upgradeRemark) {
        this.upgradeRemark = upgradeRemark;
    }


}
