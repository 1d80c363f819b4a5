/*
 * Mutable event record holding text and a picture list, with the picture list shared by reference.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * An advert event: text and pictures.
 */
public class AdvertEventVo {
    private String aid;
    private String content;
    private String id;
    private ArrayList<AdvertSendPhotoVo> pics;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list reference, null until setPics is called.
     */
    public ArrayList<AdvertSendPhotoVo> getPics() {
        return pics;
    }

    public void setPics(ArrayList<AdvertSendPhotoVo> pics) {
        this.pics = pics;
    }
}
