/*
 * Mutable holder of one user's profile and login fields with no checks, so any field may be null.
 * authorityNum, reason and uid have setters only, so this class gives no way to read them back;
 * the other fields have both getter and setter.
 */
package com.privavo.shop.mode.intercepter;

/**
 * The user data cached by UserPrivacyModule.
 */
public class UserPrivacy {
    private String authorityNum;
    private String mobile;
    private String password;
    private String photoUrl;
    private String reason;
    private String status;
    /**
     * tel and mobile are separate fields, and nothing here keeps them in step.
     */
    private String tel;
    private String uid;
    private String userName;

    public void setAuthorityNum(String authorityNum) {
        this.authorityNum = authorityNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
