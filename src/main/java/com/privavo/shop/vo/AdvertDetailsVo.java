/*
 * Mutable aggregate of one advert's own fields and nested records, filled one setter at a time. It
 * is not Serializable, so unlike AddressVo it cannot travel as a Serializable extra.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * One advert with its store, music, pictures, promotion and regions, as read by
 * JsonUtil.jsonToAdvertDetailsVo.
 */
public class AdvertDetailsVo {
    private String adType;
    private String add_time;
    /**
     * AddressVo compares by region_id, so contains and indexOf on this list match any entry with
     * the same region_id, whatever its name.
     */
    private ArrayList<AddressVo> addressVos;
    private AdvertEventVo advertEventVo;
    private ArrayList<AdvertSendPhotoVo> advertSendPhotoVos;
    private String bgmid;
    /**
     * BranchManageVo compares by id, so this store can be matched in a store list with an id-only
     * probe.
     */
    private BranchManageVo branchManageVo;
    private String content;
    private String id;
    /**
     * Coordinates are strings here, unlike the doubles in AddressVo, so they must be parsed before
     * any arithmetic; a non-numeric value would throw on parsing.
     */
    private String latitude;
    private String longitude;
    private String mid;
    private PromotionVo promotionVo;
    private String pubtime;
    private String regionName;
    private SelectMusicVo selectMusicVo;
    private String smid;
    /**
     * A primitive int: 0 when never set, which cannot be told apart from a real status of 0.
     */
    private int status;
    private String storeId;
    private String subType;

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Returns the held list itself, not a copy, and null until setAddressVos is called; edits made
     * through it change this object.
     */
    public ArrayList<AddressVo> getAddressVos() {
        return addressVos;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show here
     * too.
     */
    public void setAddressVos(ArrayList<AddressVo> addressVos) {
        this.addressVos = addressVos;
    }

    public AdvertEventVo getAdvertEventVo() {
        return advertEventVo;
    }

    public ArrayList<AdvertSendPhotoVo> getAdvertSendPhotoVos() {
        return advertSendPhotoVos;
    }

    /**
     * Same reference sharing as setAddressVos: the list is kept, not copied.
     */
    public void setAdvertSendPhotoVos(ArrayList<AdvertSendPhotoVo> advertSendPhotoVos) {
        this.advertSendPhotoVos = advertSendPhotoVos;
    }

    public void setBgmid(String bgmid) {
        this.bgmid = bgmid;
    }

    public BranchManageVo getBranchManageVo() {
        return branchManageVo;
    }

    public void setBranchManageVo(BranchManageVo branchManageVo) {
        this.branchManageVo = branchManageVo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public PromotionVo getPromotionVo() {
        return promotionVo;
    }

    public void setPromotionVo(PromotionVo promotionVo) {
        this.promotionVo = promotionVo;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public SelectMusicVo getSelectMusicVo() {
        return selectMusicVo;
    }

    public void setSelectMusicVo(SelectMusicVo selectMusicVo) {
        this.selectMusicVo = selectMusicVo;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
