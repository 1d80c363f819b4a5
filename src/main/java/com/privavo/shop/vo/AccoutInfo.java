/*
 * Read-only account holder; with getters only, its values come from field reflection and stay null
 * or 0.0 when a key is absent.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * Account details read by Gson from trade/account/info (JSON keys = field names); passed as the
 * "info" extra.
 */
public class AccoutInfo implements Serializable {
    private String bank;
    private String bankNum;
    /**
     * A double, so 0.0 both when the balance is zero and when it is missing.
     */
    private double money;
    private String name;

    public String getBank() {
        return bank;
    }

    public String getBankNum() {
        return bankNum;
    }

    public double getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }
}
