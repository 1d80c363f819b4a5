/*
 * Groups payment records with a tax rate. The list is created up front and has no setter, so
 * callers add records to the list that getStampsItemVos returns.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * Payment records and the tax rate; the record list starts empty and the parser adds to it.
 */
public class StampsVo {
    private ArrayList<StampsItemVo> stampsItemVos = new ArrayList<StampsItemVo>();
    private double tax_rate;

    public ArrayList<StampsItemVo> getStampsItemVos() {
        return stampsItemVos;
    }

    public double getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(double tax_rate) {
        this.tax_rate = tax_rate;
    }
}
