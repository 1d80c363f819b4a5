/*
 * Mutable store record whose identity in collections is its id alone; all other fields are carried
 * data.
 */
package com.privavo.shop.vo;

import java.io.Serializable;

/**
 * A store (branch). Equal when id is equal: callers look stores up with probes that carry only an
 * id.
 */
public class BranchManageVo implements Serializable {
    /**
     * Serializable with no declared serialVersionUID, so adding, removing or retyping a field
     * makes older serialized copies unreadable.
     */
    private String account;
    private String add_time;
    private String address;
    private String codePic;
    /**
     * The only field that equals and hashCode read. Changing it while the object is in a HashSet
     * or is a HashMap key strands the object under its old hash.
     */
    private String id;
    private String link;
    private String mid;
    private String passwd;
    private String pic;
    private String postmode;
    /**
     * Plays no part in equality, so the same store id under two region_ids still compares equal.
     */
    private String region_id;
    private String tel;
    private String title;
    private String validateFlag;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getCodePic() {
        return codePic;
    }

    public void setCodePic(String codePic) {
        this.codePic = codePic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPostmode(String postmode) {
        this.postmode = postmode;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidateFlag(String validateFlag) {
        this.validateFlag = validateFlag;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the ids match, regardless of title, address or region. An object with only
        // setId("7") equals the full store "7", and two stores without ids are equal.
        if (this == o) {
            return true;
        }
        // instanceof returns false for null and true for subclasses.
        if (!(o instanceof BranchManageVo)) {
            return false;
        }
        String other = ((BranchManageVo) o).id;
        return id == null ? other == null : id.equals(other);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
