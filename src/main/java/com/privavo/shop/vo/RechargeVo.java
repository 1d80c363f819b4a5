/*
 * Holds one payee account's details as strings. id can be set but has no getter, so only the
 * account, number, address and title can be read.
 */
package com.privavo.shop.vo;

/**
 * A payee account for recharges.
 */
public class RechargeVo {
    private String account;
    /**
     * Kept as a String, so leading zeros and long digit runs survive unchanged.
     */
    private String account_num;
    private String address;
    private String id;
    private String title;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_num() {
        return account_num;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
