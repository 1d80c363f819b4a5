/*
 * Collects an advert's marketing figures as strings, plus two child lists. Both lists exist from
 * construction, so the getters return a non-null list unless setMarketItemVos is given null.
 * Callers fill rows by adding to the returned lists rather than replacing them.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * Marketing effect of an advert; both lists start empty and the parser adds to them.
 */
public class MarketVo {
    private String brandName;
    private String countPacket;
    private ArrayList<MarketCountVo> marketCountVos = new ArrayList<MarketCountVo>();
    private ArrayList<MarketItemVo> marketItemVos = new ArrayList<MarketItemVo>();
    private String readNum;
    private String surplus;
    private String surplusMoney;

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCountPacket(String countPacket) {
        this.countPacket = countPacket;
    }

    public ArrayList<MarketCountVo> getMarketCountVos() {
        return marketCountVos;
    }

    public ArrayList<MarketItemVo> getMarketItemVos() {
        return marketItemVos;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here too.
     */
    public void setMarketItemVos(ArrayList<MarketItemVo> marketItemVos) {
        this.marketItemVos = marketItemVos;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public void setSurplusMoney(String surplusMoney) {
        this.surplusMoney = surplusMoney;
    }
}
