/*
 * Data holder for an update offer: a numeric version and a display version, an update type code, a
 * download url and a description. There is no comparison logic here.
 */
package com.cw.jifenwall.model;

/**
 * The newest version on offer; updateType "1" may be skipped, others force the update.
 */
public class VersionInfoVO {
    /**
     * Being an int, it compares with plain numeric operators, whereas versionName is display text
     * only.
     */
    private int versionCode;
    private String versionName;
    private String updateType;
    private String url;
    private String des;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
