/*
 * Mutable record of one advert payment order carrying its amount, status, region and pictures; it
 * is not Serializable.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * One advert payment order.
 */
public class AdvertOrderVo {
    private String add_time;
    private String aid;
    private String content;
    private String id;
    private int istax;
    private String mid;
    /**
     * A binary double, so print it through a two-decimal formatter such as TimeUtil.getBigDecimal;
     * otherwise a sum like 0.1 + 0.2 shows as 0.30000000000000004.
     */
    private double money;
    /**
     * A String rather than a number, so it must be parsed before any arithmetic.
     */
    private String packet;
    private String payId;
    private String pic;
    private ArrayList<AdvertSendPhotoVo> pics;
    /**
     * region and regionName are independent strings, and nothing here keeps them in step.
     */
    private String region;
    private String regionName;
    /**
     * An int, 0 when never set.
     */
    private int status;
    private String subType;
    private String title;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIstax(int istax) {
        this.istax = istax;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPacket() {
        return packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the order's own list reference, null until set, so callers that edit it change this
     * order's pictures.
     */
    public ArrayList<AdvertSendPhotoVo> getPics() {
        return pics;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setPics(ArrayList<AdvertSendPhotoVo> pics) {
        this.pics = pics;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
