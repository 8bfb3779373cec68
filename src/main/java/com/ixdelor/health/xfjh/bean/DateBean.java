/*
 * Generic holder for a response body read by Gson: the lists, both info fields and the map values
 * all share the type T, while the login flag, token and user ID stay strings. The class has only
 * getters, so its values are set by deserialization.
 */
package com.ixdelor.health.xfjh.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class DateBean<T> {
    // 菜单列表
    private List<T> menuList;
    @SerializedName(value = "list")
    private List<T> list;
    // 用户信息
    private T userInfo;
    private T euifInfo;
    // 用户是否登录
    private String loginFlag;
    private String token;
    private String euifUserId;
    private HashMap<String, T> map;

    public HashMap<String, T> getMap() {
        return map;
    }

    public List<T> getMenuList() {
        return menuList;
    }

    public List<T> getList() {
        return list;
    }

    public T getUserInfo() {
        return userInfo;
    }

    public T getEuifInfo() {
        return euifInfo;
    }

    public String getloginFlag() {
        return loginFlag;
    }


    public String getToken() {
        return token;
    }

    public String getEuifUserId() {
        return euifUserId;
    }
}
