/*
 * Pairs a GroupBean with its list of GroupRecordBean entries as one Serializable object; both are
 * stored and returned by reference, with no checks.
 */
package com.privavo.shop.bean;

import java.io.Serializable;
import java.util.List;

public class GroupSucBean implements Serializable{
    private GroupBean group;
    private List<GroupRecordBean> groupRecordList;

    public GroupBean getGroup() {
        return group;
    }

    public void setGroup(GroupBean group) {
        this.group = group;
    }

    public List<GroupRecordBean> getGroupRecordList() {
        return groupRecordList;
    }

    public void setGroupRecordList(List<GroupRecordBean> groupRecordList) {
        this.groupRecordList = groupRecordList;
    }
}
