/*
 * Holds one product's details and its picture list. The content field has two getter/setter pairs,
 * so setProductContent and setContent overwrite each other. Prices are strings, while num, comment
 * and rush_time are ints. Because the class is Serializable, serializing it also serializes the
 * picture list, and that fails with NotSerializableException if the AdvertSendPhotoVo elements are
 * not serializable.
 */
package com.privavo.shop.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product with its pictures. getProductContent and getContent read the same content field.
 */
public class ProductDetailVo implements Serializable {
    private String add_time;
    /**
     * Starts null, so getAdvertSendPhotoVos returns null until the setter runs. The setter keeps
     * the caller's list without copying it.
     */
    private ArrayList<AdvertSendPhotoVo> advertSendPhotoVos;
    private String categoryId;
    /**
     * Int fields default to 0 when never set, so a 0 cannot be told apart from a missing value.
     */
    private int comment;
    /**
     * Backing field for both content accessor pairs.
     */
    private String content;
    private String deleted;
    private String freight;
    private String groupNum;
    /**
     * Prices are strings, so comparing or summing them needs parsing first; for example "9.9" and
     * "9.90" are different strings but the same amount.
     */
    private String groupPrice;
    private String id;
    private String keywords;
    private String mid;
    private int num;
    private String pic;
    private String pref_price;
    private String price;
    /**
     * rush_time is an int here but a String in ProductVo, so a value cannot be copied between the
     * two classes without conversion.
     */
    private int rush_time;
    private String seq;
    private String shipAddress;
    private String spec;
    private String title;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public ArrayList<AdvertSendPhotoVo> getAdvertSendPhotoVos() {
        return advertSendPhotoVos;
    }

    public void setAdvertSendPhotoVos(ArrayList<AdvertSendPhotoVo> advertSendPhotoVos) {
        this.advertSendPhotoVos = advertSendPhotoVos;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the same value as getContent; for example, after setContent("a"),
     * getProductContent() returns "a".
     */
    public String getProductContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProductContent(String content) {
        this.content = content;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPref_price() {
        return pref_price;
    }

    public void setPref_price(String pref_price) {
        this.pref_price = pref_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRush_time() {
        return rush_time;
    }

    public void setRush_time(int rush_time) {
        this.rush_time = rush_time;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
