package com.privavo.shop.bean;

import java.io.Serializable;

/**
 * A group buy; only a field type of GroupSucBean.
 */
public class GroupBean implements Serializable {
}
