/*
 * Holds one comment and its reply as strings. businessId, forward, id, praise, uid and reply_time
 * have setters only, so they can be filled but not read back through this class.
 */
package com.privavo.shop.vo;

/**
 * A user comment on the merchant.
 */
public class TalkVo {
    /**
     * Times are strings; no parsing or time-zone handling is done here.
     */
    private String add_time;
    private String businessId;
    private String content;
    private String forward;
    private String id;
    private String praise;
    /**
     * Stays null when no reply is set, so callers of getReply must handle null.
     */
    private String reply;
    private String reply_time;
    private String title;
    private String uid;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
