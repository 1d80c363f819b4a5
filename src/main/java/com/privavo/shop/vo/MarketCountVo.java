/*
 * Write-only holder of one time slot and its read count; values enter only through the two
 * setters.
 */
package com.privavo.shop.vo;

/**
 * Read count for one time slot.
 */
public class MarketCountVo {
    private int count;
    private String time;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
