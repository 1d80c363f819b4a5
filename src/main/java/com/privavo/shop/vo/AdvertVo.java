/*
 * Mutable list-row record for one advert, combining its texts, pictures, store details and
 * remaining packet; it is not Serializable.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * One advert in the advert lists.
 */
public class AdvertVo {
    private String adcontent;
    private String add_time;
    private String adpic;
    private String id;
    private String mid;
    /**
     * pic has a getter but no setter, so only field reflection can fill it; otherwise it stays
     * null.
     */
    private String pic;
    private ArrayList<AdvertSendPhotoVo> pics;
    private String pubtime;
    private String region;
    /**
     * Held as a String, so any comparison or sum needs parsing first; null when absent.
     */
    private String remainPacket;
    /**
     * An int, 0 when never set.
     */
    private int status;
    private String storeName;
    private String storepic;
    private String subType;
    private String title;

    public String getAdcontent() {
        return adcontent;
    }

    public void setAdcontent(String adcontent) {
        this.adcontent = adcontent;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdpic() {
        return adpic;
    }

    public void setAdpic(String adpic) {
        this.adpic = adpic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Returns the live list, null until setPics is called.
     */
    public ArrayList<AdvertSendPhotoVo> getPics() {
        return pics;
    }

    /**
     * Stores the caller's list reference without copying.
     */
    public void setPics(ArrayList<AdvertSendPhotoVo> pics) {
        this.pics = pics;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRemainPacket() {
        return remainPacket;
    }

    public void setRemainPacket(String remainPacket) {
        this.remainPacket = remainPacket;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStorepic() {
        return storepic;
    }

    public void setStorepic(String storepic) {
        this.storepic = storepic;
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
