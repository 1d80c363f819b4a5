/*
 * Mutable record of a company seller's authentication form. Every field is a nullable String with
 * a plain getter and setter and no validation, so format and emptiness checks are left to callers.
 */
package com.privavo.shop.vo;

/**
 * Seller (company) authentication details.
 */
public class AuthSellerDetailVo {
    /**
     * There is no equals or hashCode override, so two records with identical fields are still
     * different keys in a set or map.
     */
    private String address;
    private String cardType;
    private String company;
    private String contacts;
    private String legalPersion;
    private String license;
    private String registrId;
    /**
     * stationPhone and tel are separate fields; setting one never changes the other.
     */
    private String stationPhone;
    private String tel;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getLegalPersion() {
        return legalPersion;
    }

    public void setLegalPersion(String legalPersion) {
        this.legalPersion = legalPersion;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getRegistrId() {
        return registrId;
    }

    public void setRegistrId(String registrId) {
        this.registrId = registrId;
    }

    public String getStationPhone() {
        return stationPhone;
    }

    public void setStationPhone(String stationPhone) {
        this.stationPhone = stationPhone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
