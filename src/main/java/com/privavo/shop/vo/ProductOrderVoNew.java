/*
 * Holds one order row for the order center as a flat record: buyer, address parts, product,
 * express company, logistics number, group fields and status codes. Values arrive through setters
 * and leave through getters with no validation or derived values. So every String may be null and
 * every number is 0 until it is set. The fields are only Strings and primitives, so the whole
 * object passes through Java serialization as is.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * One product order of the order center.
 */
public class ProductOrderVoNew implements Serializable {
    private String add_time;
    private String address;
    /**
     * buyType, status and type are raw int codes; this class neither checks their range nor maps
     * them to names.
     */
    private int buyType;
    /**
     * city and province can only be written; only address has a getter, so a full address line
     * cannot be rebuilt from this class alone.
     */
    private String city;
    private String content;
    /**
     * detailId, groupId and productId are longs while orderId and logisticsId are strings, so they
     * cannot be mixed without conversion.
     */
    private long detailId;
    /**
     * The express company is held three ways: an encoded string, a display name and a numeric id.
     * Only the first two have getters.
     */
    private String expressCompanyEncode;
    private String expressCompanyName;
    private long express_company_id;
    /**
     * Times are kept as strings; nothing here parses them or orders rows by time.
     */
    private String fahuo_time;
    /**
     * When never set, the group fields stay at 0, null and 0 respectively.
     */
    private long groupId;
    private String groupTime;
    private int group_num;
    private String logisticsId;
    private String mobile;
    private String nickname;
    private String orderId;
    /**
     * price and quantity are stored side by side and nothing here multiplies them, so any total
     * comes from totalCount or from the caller.
     */
    private double price;
    private long productId;
    private String productPic;
    private String province;
    private int quantity;
    private int status;
    private String supportmethod;
    private String title;
    /**
     * totalCount is a String while price is a double, so showing both needs different formatting.
     */
    private String totalCount;
    private int type;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public String getExpressCompanyEncode() {
        return expressCompanyEncode;
    }

    public void setExpressCompanyEncode(String expressCompanyEncode) {
        this.expressCompanyEncode = expressCompanyEncode;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public void setExpress_company_id(long express_company_id) {
        this.express_company_id = express_company_id;
    }

    public void setFahuo_time(String fahuo_time) {
        this.fahuo_time = fahuo_time;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSupportmethod() {
        return supportmethod;
    }

    public void setSupportmethod(String supportmethod) {
        this.supportmethod = supportmethod;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
