/*
 * Holds an advert's coupon promotion: text, a count kept as a string, and a picture list. Because
 * it is Serializable, serializing it requires the AdvertSendPhotoVo elements to be serializable
 * too.
 */
package com.privavo.shop.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The coupon promotion of an advert.
 */
public class PromotionVo implements Serializable {
    private String content;
    private String id;
    private String proNum;
    /**
     * Null until setProPhotoVos is called; the setter keeps the given list without copying it.
     */
    private ArrayList<AdvertSendPhotoVo> proPhotoVos;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProNum() {
        return proNum;
    }

    public void setProNum(String proNum) {
        this.proNum = proNum;
    }

    public ArrayList<AdvertSendPhotoVo> getProPhotoVos() {
        return proPhotoVos;
    }

    public void setProPhotoVos(ArrayList<AdvertSendPhotoVo> proPhotoVos) {
        this.proPhotoVos = proPhotoVos;
    }
}
