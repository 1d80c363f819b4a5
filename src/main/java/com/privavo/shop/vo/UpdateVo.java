/*
 * Holds version data for an update check. versionCode is an int, so it can be compared numerically
 * with another code; versionName is only display text.
 */
package com.privavo.shop.vo;

/**
 * The current app version.
 */
public class UpdateVo {
    private String path;
    /**
     * size and update can be set but have no getters.
     */
    private String size;
    private String update;
    private String update_log;
    private int versionCode;
    private String versionName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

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
}
