package com.privavo.shop.bean;

import java.io.Serializable;

/**
 * A group-buy record; only an element type of GroupSucBean.
 */
public class GroupRecordBean implements Serializable {
}
