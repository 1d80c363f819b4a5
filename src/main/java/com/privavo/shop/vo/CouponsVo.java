/*
 * Mutable record of one coupon recipient.
 */
package com.privavo.shop.vo;

/**
 * A user who received a coupon.
 */
public class CouponsVo {
    /**
     * A raw time string; TimeUtil formatters turn it into display text and give "" when it cannot
     * be parsed.
     */
    private String add_time;
    private String id;
    private String mobile;
    private String name;
    /**
     * pic has only a getter, so it is filled by field reflection or stays null.
     */
    private String pic;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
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

    public String getPic() {
        return pic;
    }
}
