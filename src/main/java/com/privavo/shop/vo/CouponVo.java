/*
 * Mutable coupon record with validity dates, count and type; being Serializable, it can be passed
 * in an extra.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * A coupon.
 */
public class CouponVo implements Serializable {
    /**
     * No declared serialVersionUID, so changing the fields breaks reading of older serialized
     * copies.
     */
    private String add_time;
    private String aid;
    private String description;
    /**
     * start_time and end_time are date strings. TimeUtil.getTimeForCoupon gives "" and
     * getTimeToLong gives 0 for a value it cannot read.
     */
    private String end_time;
    private String id;
    private String mid;
    private String mobile;
    private String name;
    /**
     * num and type are ints, 0 when unset, while status is a String and null when unset.
     */
    private int num;
    private String start_time;
    private String status;
    private int type;
    private String uid;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
