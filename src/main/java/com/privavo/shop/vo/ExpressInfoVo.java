/*
 * Mutable tracking response: a list of steps plus the carrier name, order number and status.
 */
package com.privavo.shop.vo;

import java.util.List;

/**
 * Tracking information of a shipment.
 */
public class ExpressInfoVo {
    /**
     * Steps are null until set, and the getter returns the live list in whatever order it was
     * filled, since nothing here sorts it.
     */
    private List<ExpressInfoDataVo> data;
    private String errcode;
    private String id;
    private String message;
    private String name;
    private String order;
    /**
     * An int, 0 when unset; it is independent of errcode, which is a String.
     */
    private int status;

    public List<ExpressInfoDataVo> getData() {
        return data;
    }

    public void setData(List<ExpressInfoDataVo> data) {
        this.data = data;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
