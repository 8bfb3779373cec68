/*
 * Holds the outcome of one payment: a numeric status, a message and detail text, and the PayType
 * that produced it. The result mapping methods of WeatchPayBaseActivity fill it in, and the status
 * getter's comment lists its codes.
 */
package com.veltenor.pay.bean;

/**
 * 支付结果
 */

public class PayResult {
    private int resultStatus;
    private String msg;
    private String sub_msg;
    private PayType type;

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSub_msg(String sub_msg) {
        this.sub_msg = sub_msg;
    }

    /**
     * 结果状态 0 成功 -1错误 -2 取消
     */
    public int getResultStatus() {
        return resultStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setType(PayType type) {
        this.type = type;
    }

    public String getSub_msg() {
        return sub_msg;
    }

    public PayType getType() {
        return type;
    }
}
