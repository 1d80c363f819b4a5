/*
 * Mutable picture entry holding a photo reference, its description and the ids tying it to an
 * advert or product.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * A picture with its description; isNet marks a picture already on the server. Passed in extras and
 * stored as Gson JSON.
 */
public class AdvertSendPhotoVo implements Serializable {
    /**
     * Serializable without a declared serialVersionUID, so changing the fields breaks reading of
     * older serialized extras.
     */
    private String add_time;
    private String aid;
    private String desc;
    private String id;
    /**
     * The field is named isNet while the accessors are isNet() and setIsNet. Field-based JSON
     * mapping such as Gson's uses the field name as the key, so renaming the field changes the
     * stored key.
     */
    private boolean isNet;
    private String photo;
    private String productId;
    private String type;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A primitive boolean, so false when never set.
     */
    public boolean isNet() {
        return isNet;
    }

    public void setIsNet(boolean isNet) {
        this.isNet = isNet;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
