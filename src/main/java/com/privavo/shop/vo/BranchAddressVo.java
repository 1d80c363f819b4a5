/*
 * Groups a region's stores under that region.
 */
package com.privavo.shop.vo;

import java.util.ArrayList;

/**
 * A region with the stores in it.
 */
public class BranchAddressVo {
    /**
     * Stores compare by id, so contains or remove with an id-only BranchManageVo finds the
     * matching entry. The list is null until set, and the getter returns the live list.
     */
    private ArrayList<BranchManageVo> branchManageVos;
    private String id;
    private String regionId;
    private String region_name;

    public ArrayList<BranchManageVo> getBranchManageVos() {
        return branchManageVos;
    }

    public void setBranchManageVos(ArrayList<BranchManageVo> branchManageVos) {
        this.branchManageVos = branchManageVos;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
