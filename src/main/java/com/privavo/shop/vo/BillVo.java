/*
 * Read-only bill line; with no setters, its values come only from field reflection and stay null
 * when a key is absent.
 */
package com.privavo.shop.vo;

/**
 * One bill line read by Gson from trade/account/bills (JSON keys = field names).
 */
public class BillVo {
    /**
     * Every field is a String, so changeAmount must be parsed before any arithmetic.
     */
    private String changeAmount;
    private String changeFlag;
    private String createTime;
    private String typeName;

    public String getChangeAmount() {
        return changeAmount;
    }

    public String getChangeFlag() {
        return changeFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTypeName() {
        return typeName;
    }
}
