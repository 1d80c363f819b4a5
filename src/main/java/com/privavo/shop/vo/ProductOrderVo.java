/*
 * Holds one product order with its product lines and totals, as an OrderVo row. equals and
 * hashCode use only orderId and ignore every other field. So two objects with the same orderId but
 * different status or products count as equal. Changing orderId after the object is put in a
 * HashSet or HashMap makes it unreachable there.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * A product order with its products and totals. Equal when orderId is equal: the order list finds
 * an item's order with a probe that carries only the orderId.
 */
public class ProductOrderVo extends OrderVo {
    private String add_time;
    private double count_money;
    private int count_num;
    private double freeprice;
    private String id;
    private String orderId;
    private double order_sumPrice;
    /**
     * Starts null, so getProducts returns null until setProducts runs.
     */
    private ArrayList<ProductOrderItemVo> products;
    private int status;

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public double getCount_money() {
        return count_money;
    }

    public void setCount_money(double count_money) {
        this.count_money = count_money;
    }

    public int getCount_num() {
        return count_num;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }

    public void setFreeprice(double freeprice) {
        this.freeprice = freeprice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrder_sumPrice(double order_sumPrice) {
        this.order_sumPrice = order_sumPrice;
    }

    public ArrayList<ProductOrderItemVo> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductOrderItemVo> products) {
        this.products = products;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also returns false for a ProductOrderItemVo with the same orderId, because that is a
        // sibling subclass, not a ProductOrderVo.
        if (!(o instanceof ProductOrderVo)) {
            return false;
        }
        String other = ((ProductOrderVo) o).orderId;
        // Two orders whose orderId is null are equal; null compared with "A1" is not.
        return orderId == null ? other == null : orderId.equals(other);
    }

    @Override
    public int hashCode() {
        // Null maps to 0, which matches equals treating two null orderIds as equal.
        return orderId == null ? 0 : orderId.hashCode();
    }
}
