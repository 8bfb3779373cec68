/*
 * Generic response envelope: Gson fills meta from RSP_HEAD as a Meta subtype and data from
 * RSP_BODY as any type T.
 */
package com.ixdelor.health.xfjh.bean;

import com.google.gson.annotations.SerializedName;

/**
 *@Description: 接口统一数据报文返回
 */
public class Result<R extends Meta, T> {
    /**
     * response header
     */
    @SerializedName("RSP_HEAD")
    public R meta;
    /**
     * response body
     */
    @SerializedName("RSP_BODY")
    public T data;

    /**
     * The Builder lets code build a Result by hand, with both parts null unless set.
     */
    private Result(Builder<R, T> builder) {
        meta = builder.meta;
        data = builder.data;
    }

    public static final class Builder<R, T> {
        private R meta;
        private T data;

        public Builder() {
        }

        public Builder meta(R val) {
            this.meta = val;
            return this;
        }

        public Builder data(T val) {
            this.data = val;
            return this;
        }

        public Result build() {
            return new Result(this);
        }
    }

}
