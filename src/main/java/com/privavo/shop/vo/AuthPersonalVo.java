/*
 * Mutable form model for personal authentication: string fields are set one by one, and the
 * picture list starts empty.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Personal authentication details; cardpic starts empty and callers add to it.
 */
public class AuthPersonalVo {
    private String address;
    private String businessAddress;
    private String card;
    private String cardType;
    /**
     * Initialised so getCardpic never returns null for a newly built object and callers can add
     * pictures at once. With no setter, code outside the class can only change the list's
     * contents, not replace the list.
     */
    private List<String> cardpic = new ArrayList<String>();
    private String project;
    private String realname;
    private String stationPhone;
    private String tel;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns the owned list itself, so add, remove and clear on the result change this object
     * directly; as an ArrayList it accepts duplicates and null entries.
     */
    public List<String> getCardpic() {
        return cardpic;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
