/*
 * Holds a brand's marketing summary, all as strings set field by field. brandId has a setter but
 * no getter, so it can be stored but not read back through this class.
 */
package com.privavo.shop.vo;

/**
 * Marketing summary of a brand.
 */
public class MarkingVo {
    /**
     * Counts such as countPacket, readNum and surplus are kept as text, so any arithmetic on them
     * needs parsing by the caller.
     */
    private String adId;
    private String brandId;
    private String brandName;
    private String countPacket;
    private String readNum;
    private String surplus;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCountPacket() {
        return countPacket;
    }

    public void setCountPacket(String countPacket) {
        this.countPacket = countPacket;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }
}
