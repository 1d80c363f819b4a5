/*
 * Holds the background track chosen for an advert. It can be built empty and filled by setters, or
 * built at once with the five-argument constructor. All its fields are Strings, so it serializes
 * without extra requirements.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * The background music chosen for an advert.
 */
public class SelectMusicVo implements Serializable {
    private String auther;
    private String id;
    private String name;
    private String songPath;
    private String time;

    public SelectMusicVo() {
    }

    /**
     * The argument order is id, songPath, name, time, auther, which differs from the field order.
     * Swapping two of these Strings still compiles, so check the order at each call.
     */
    public SelectMusicVo(String id, String songPath, String name, String time, String auther) {
        this.id = id;
        this.songPath = songPath;
        this.name = name;
        this.time = time;
        this.auther = auther;
    }

    public void setAuther(String auther) {
        this.auther = auther;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
