/*
 * Mutable region or location record whose identity in collections is its region_id alone; every
 * other field is carried data.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * A region (province, city or district) or an advert location. Equal when region_id is equal:
 * callers look regions up with probes that carry only a region_id.
 */
public class AddressVo implements Serializable {
    /**
     * Serializable with no declared serialVersionUID, so the runtime derives one from the fields;
     * adding, removing or retyping a field makes older serialized copies unreadable.
     */
    private String city;
    private String cityName;
    private String district;
    private String districtName;
    private double latitude;
    private double longitude;
    private String parent_id;
    private String radius;
    /**
     * The only field that equals and hashCode read. Changing it while the object sits in a HashSet
     * or as a HashMap key strands the object under its old hash.
     */
    private String region_id;
    private String region_name;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores names and coordinates. A probe built with only setRegion_id("12")
        // equals the full region "12" in indexOf or contains, and two objects both lacking a
        // region_id are equal.
        if (this == o) {
            return true;
        }
        // instanceof returns false for null and also admits subclasses.
        if (!(o instanceof AddressVo)) {
            return false;
        }
        String other = ((AddressVo) o).region_id;
        return region_id == null ? other == null : region_id.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal region_ids give equal hashes, and every null region_id
        // hashes to 0.
        return region_id == null ? 0 : region_id.hashCode();
    }
}
