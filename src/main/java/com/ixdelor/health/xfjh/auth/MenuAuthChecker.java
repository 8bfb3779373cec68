/*
 * Answers authorization questions about a menu code. isAuthRequired reads the menu list cached in
 * preferences under "menuList" as JSON and checks the matching entry's authCodeNeed field.
 * isAuthExempt and isNoAuthMenu only test membership in two fixed arrays held by the class, and
 * the three methods share no state.
 */
package com.ixdelor.health.xfjh.auth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdelor.health.xfjh.bean.ThirdBean;
import com.ixdelor.health.xfjh.util.PrefsHelper;

import java.util.List;

/**
 * 菜单鉴权
 */

public class MenuAuthChecker {
    private String[] authExemptCodes = {"9950b5b0611d4af39fe36867007d5ba5"};
    private String[] noAuthMenuCodes = {"0007", "0006", "0005"};
    /**
     * 根据缓存的菜单列表判断该菜单的 authCodeNeed 是否为 "0"
     */
    public boolean isAuthRequired(String menuCode){
        PrefsHelper prefsHelper = new PrefsHelper();
        String menuListStr = prefsHelper.getString("menuList");
        // No cached list gives false, the same answer as a code that is not in the list.
        if (TextUtils.isEmpty(menuListStr)){
            return false;
        }else {
            List<ThirdBean> menuList = JSON.parseArray(menuListStr, ThirdBean.class);
            if (menuList != null && !menuList.isEmpty()){
                for (ThirdBean thirdBean : menuList) {
                    // The first entry whose menuCode matches decides the result; later entries
                    // with the same code are never examined.
                    if (thirdBean.getMenuCode().equals(menuCode)){
                        if (thirdBean.getAuthCodeNeed().equals("0")){
                            return true;
                        }else {
                            return false;
                        }
                    }
                }
                return false;
            }else {
                return false;
            }
        }

    }
    /**
     * 菜单编号是否在 authExemptCodes 列表中
     */
    public boolean isAuthExempt(String menuCode){
        boolean existed = false;
        // Every element is compared without stopping early; a null menuCode never matches, so the
        // result is false.
        for (String authCode : authExemptCodes) {
            if (authCode.equals(menuCode)){
                existed = true;
            }
        }
        return existed;
    }

    /**
     * 一些固定菜单，无需鉴权
     */
    public boolean isNoAuthMenu(String menuCode){
        boolean existed = false;
        for (String code : noAuthMenuCodes) {
            if (code.equals(menuCode)){
                existed = true;
            }
        }
        return existed;
    }
}
