/*
 * Holds one express company row filled by Gson reflection, so it has getters but no setters.
 */
package com.privavo.shop.vo;

/**
 * An express company read by Gson from express/list (JSON keys = field names).
 */
public class ExpressVo {
    private String expressName;
    private int id;

    public String getExpressName() {
        return expressName;
    }

    public int getId() {
        return id;
    }
}
