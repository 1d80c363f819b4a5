/*
 * Read-only values with no setters, so the fields are filled only by reflection while parsing;
 * joinTime stays a raw string.
 */
package com.privavo.shop.bean;

/**
 * A group-buy member read by Gson from order/groupDetail (JSON keys = field names).
 */
public class Group {
    private String headPic;
    private String joinTime;
    private String name;

    public String getHeadPic() {
        return headPic;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getName() {
        return name;
    }
}
