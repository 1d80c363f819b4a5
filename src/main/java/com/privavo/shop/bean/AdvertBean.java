/*
 * Carries an advert's data as a plain Serializable bean: text content, contact and link,
 * background music, store details, a location with a radius, coupon information, and two picture
 * lists of caption-plus-picture entries. Each field has a getter and a setter that only read or
 * write it, with no checks or conversions. The nested entity classes are Serializable too, because
 * Java serialization of the bean needs every non-transient field's value, including the list
 * contents, to be serializable.
 */
package com.privavo.shop.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertBean implements Serializable{
    private String bgmusic;
    private String region;
    private String tel;
    private String link;
    private String couponContent;
    /**
     * couponNum and hasCoupon are set independently; nothing here ties hasCoupon to a non-zero
     * count. When unset, they default to 0 and false.
     */
    private int couponNum;
    private boolean hasCoupon;
    private String content;
    private String bgmusicName;
    private String title;
    /**
     * Coordinates and radius are stored as strings, so any numeric use needs parsing by the
     * caller.
     */
    private String latitude;
    private String longitude;
    private String radius;
    /**
     * Primitive ints default to 0 when never set, so 0 cannot be told apart from an unset storeId
     * or subType.
     */
    private int storeId;
    private String address;
    private String storePic;
    private int subType;
    /**
     * Kept as a string like the coordinates; no parsing happens here.
     */
    private String intervalTimeH;
    /**
     * The lists are stored and returned by reference, so edits through a getter's result change
     * the bean itself.
     */
    private List<CouponPicsEntity> couponPics;
    private List<AdvertisingPicsEntity> advertisingPics;

    public String getIntervalTimeH() {
        return intervalTimeH;
    }

    public void setIntervalTimeH(String intervalTimeH) {
        this.intervalTimeH = intervalTimeH;
    }

    public void setBgmusic(String bgmusic) {
        this.bgmusic = bgmusic;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCouponContent(String couponContent) {
        this.couponContent = couponContent;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBgmusicName(String bgmusicName) {
        this.bgmusicName = bgmusicName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /**
     * Keeps the passed list itself; a null argument leaves the getter returning null.
     */
    public void setCouponPics(List<CouponPicsEntity> couponPics) {
        this.couponPics = couponPics;
    }

    public void setAdvertisingPics(List<AdvertisingPicsEntity> advertisingPics) {
        this.advertisingPics = advertisingPics;
    }

    public String getBgmusic() {
        return bgmusic;
    }

    public String getRegion() {
        return region;
    }

    public String getTel() {
        return tel;
    }

    public String getLink() {
        return link;
    }

    public String getCouponContent() {
        return couponContent;
    }

    public int getCouponNum() {
        return couponNum;
    }

    /**
     * The boolean getter puts the is prefix on the field name, giving isHasCoupon.
     */
    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getContent() {
        return content;
    }

    public String getBgmusicName() {
        return bgmusicName;
    }

    public String getTitle() {
        return title;
    }

    public String getStorePic() {
        return storePic;
    }

    public String getAddress() {
        return address;
    }

    public int getSubType() {
        return subType;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getStoreId() {
        return storeId;
    }

    public List<CouponPicsEntity> getCouponPics() {
        return couponPics;
    }

    public List<AdvertisingPicsEntity> getAdvertisingPics() {
        return advertisingPics;
    }

    /**
     * Caption text paired with a picture string for one coupon image.
     */
    public static class CouponPicsEntity implements Serializable {
        private String content;
        private String pic;

        public void setContent(String content) {
            this.content = content;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * Same shape as CouponPicsEntity, kept as a separate type for advertising pictures.
     */
    public static class AdvertisingPicsEntity implements Serializable{
        private String content;
        private String pic;

        public void setContent(String content) {
            this.content = content;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }
    }
}
