/*
 * One timestamped text entry; time stays a raw string, so sorting or formatting it needs parsing
 * first, for example through TimeUtil, which returns "" for an unreadable value.
 */
package com.privavo.shop.vo;

/**
 * One tracking step of a shipment.
 */
public class ExpressInfoDataVo {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
