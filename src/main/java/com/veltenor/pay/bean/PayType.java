/*
 * The two payment methods a payment can use.
 */
package com.veltenor.pay.bean;

/**
 * 支付方式
 */
public enum PayType {
    ALIAPY,
    WEATCH_PAY
}
