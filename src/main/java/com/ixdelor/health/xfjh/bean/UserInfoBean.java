/*
 * User profile fields that Gson fills by name, except firstLoginTime, which reads the createTime
 * key. orgId and orgID are separate fields because Java names are case-sensitive.
 */
package com.ixdelor.health.xfjh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoBean implements Serializable{
    // 将后台的字段和对象属性一一对应
    public String cellPhone;//手机号码
    public String OAName;
    public String account;
    public String userCode;
    public String msgOrgCode;
    public String cardNo;
    public String orgName;
    public String gender;
    public String imei;
    public String mobile;
    public String orgId;
    public String email;
    public String currentImei;
    public String orgID;
    public String userId;
    public String isEuif;
    public String name;
    public String euifUserId;
    public String loginFlag;
    public String orgCode;

    @SerializedName("createTime")
    public String firstLoginTime;
    public String sex;


}
