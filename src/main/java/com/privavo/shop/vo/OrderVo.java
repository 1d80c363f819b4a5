package com.privavo.shop.vo;

/**
 * Common type of the rows of the product order list (orders and their products).
 */
public class OrderVo {
}
