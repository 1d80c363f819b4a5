/*
 * Holds one product line of a product order. As an OrderVo subtype, it can sit in the same list as
 * ProductOrderVo rows. orderId links the line to its order; price and quantity are stored
 * separately, and no line total is computed here.
 */
package com.privavo.shop.vo;

/**
 * One product in a product order.
 */
public class ProductOrderItemVo extends OrderVo {
    private String img;
    private String orderId;
    /**
     * A double, so sums across several lines may carry binary rounding error.
     */
    private double price;
    private String productId;
    private int quantity;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
