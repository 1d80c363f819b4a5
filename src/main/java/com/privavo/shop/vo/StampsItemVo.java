/*
 * Holds one payment record for the stamps list, with an isSelect flag that starts false and
 * changes only through setIsSelect.
 */
package com.privavo.shop.vo;

/**
 * A payment record that can be selected for a tax (stamps) application.
 */
public class StampsItemVo {
    private String add_time;
    private String id;
    private boolean isSelect;
    /**
     * A double, so summing the selected amounts may carry binary rounding error.
     */
    private double money;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
