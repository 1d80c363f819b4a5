/*
 * Holds one background track as filled by Gson, plus two flags kept on the device. Only isPlay and
 * isSelect have setters; the other fields are set by reflection and read through getters.
 */
package com.privavo.shop.vo;

/**
 * Background music read by Gson from bgmusic/list (JSON keys = field names); isPlay and isSelect
 * are local list state.
 */
public class MusicVo {
    private String id;
    /**
     * Both flags are false for every freshly parsed track until setIsPlay or setIsSelect changes
     * them.
     */
    private boolean isPlay;
    private boolean isSelect;
    private String singer;
    private String song_name;
    private String song_path;
    private String time;

    public String getId() {
        return id;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getSinger() {
        return singer;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getSong_path() {
        return song_path;
    }

    public String getTime() {
        return time;
    }
}
