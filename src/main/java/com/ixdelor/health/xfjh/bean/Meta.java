/*
 * Maps the platform's response header keys onto four string fields.
 */
package com.ixdelor.health.xfjh.bean;

import com.google.gson.annotations.SerializedName;

public class Meta {

    //平台提供
    @SerializedName("ERROR_CODE")
    public String  status;
    //平台提供
    @SerializedName("ERROR_MESSAGE")
    public String  message;
    //平台提供
    @SerializedName("TRAN_SUCCESS")
    public String  tranSuccess;
    //平台提供
    @SerializedName("TRACE_NO")
    public String  traceNo;


    //请求接口网络是否成功，1 为成功 其余为失败
    public boolean isSuccess(){
        // Calling equals on the literal makes a missing TRAN_SUCCESS count as failure instead of
        // throwing.
        return "1".equals(tranSuccess);
    }

    public String getMessage(){
        return  message;
    }


}
