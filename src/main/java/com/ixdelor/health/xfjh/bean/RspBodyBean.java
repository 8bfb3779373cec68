/*
 * Holds the code and isForce flags of a response body as plain strings.
 */
package com.ixdelor.health.xfjh.bean;

public class RspBodyBean {
    //判断是否有更新
    public String code;
    //判断是否需要强制更新
    public String isForce;
}
