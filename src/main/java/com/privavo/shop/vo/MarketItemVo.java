/*
 * Holds one reader's record as strings set one by one by the caller; only the add time and
 * nickname can be read back, through their getters.
 */
package com.privavo.shop.vo;

/**
 * One reader of an advert.
 */
public class MarketItemVo {
    /**
     * Stored as a String; no date parsing or formatting is done here.
     */
    private String add_time;
    private String id;
    private String mobile;
    private String nickname;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
