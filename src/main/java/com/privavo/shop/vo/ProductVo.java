/*
 * Holds one product row for the product list, with setters for filling and getters for display.
 * categoryId can be set but not read back.
 */
package com.privavo.shop.vo;

/**
 * A product in the product list.
 */
public class ProductVo {
    private String categoryId;
    private String id;
    private String pic;
    /**
     * pref_price is a double here but a String in ProductDetailVo, and rush_time is a String here
     * but an int there, so moving values between the two needs conversion.
     */
    private double pref_price;
    private String rush_time;
    private String title;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPref_price() {
        return pref_price;
    }

    public void setPref_price(double pref_price) {
        this.pref_price = pref_price;
    }

    public String getRush_time() {
        return rush_time;
    }

    public void setRush_time(String rush_time) {
        this.rush_time = rush_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
