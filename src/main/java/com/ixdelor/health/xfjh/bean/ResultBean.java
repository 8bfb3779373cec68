/*
 * Untyped form of the same envelope: Gson matches the RSP_HEAD and RSP_BODY keys by field name,
 * and the body stays a plain Object.
 */
package com.ixdelor.health.xfjh.bean;

/**
 * @Description:定义返回数据格式
 */
public class ResultBean {
    private Meta RSP_HEAD;
    private  Object RSP_BODY;

    public Meta getRSP_HEAD() {
        return RSP_HEAD;
    }

    public void setRSP_HEAD(Meta meta) {
        this.RSP_HEAD = meta;
    }

    public  Object getRSP_BODY() {
        return RSP_BODY;
    }

    public void setRSP_BODY( Object RSP_BODY) {
        this.RSP_BODY = RSP_BODY;

    }






}
