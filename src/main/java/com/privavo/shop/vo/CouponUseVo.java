/*
 * A store record shaped like BranchManageVo but a separate class: it compares by identity, since
 * it has no equals override, and it is not Serializable.
 */
package com.privavo.shop.vo;

/**
 * A store where a coupon can be used.
 */
public class CouponUseVo {
    private String add_time;
    private String address;
    private String id;
    private String mid;
    private String pic;
    private String postmode;
    /**
     * Named regionId here but region_id in BranchManageVo, so field-name JSON mapping reads a
     * different key for each class.
     */
    private String regionId;
    private String tel;
    private String title;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPostmode(String postmode) {
        this.postmode = postmode;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
