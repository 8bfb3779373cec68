/*
 * Persists the signed-in user's OwnBean as JSON under the userInfo key in a PrefsHelper named
 * after this class. Each load parses a new object, so callers change it and must pass it to
 * saveOwnBean to keep the change. When nothing is stored, it returns a default bean marked as
 * first login, logged out and needing an update.
 */
package com.ixdelor.health.xfjh;

import android.text.TextUtils;

import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.google.gson.Gson;

public class UserInfoStore {
    private static PrefsHelper store = new PrefsHelper(UserInfoStore.class.getName());
    private static Gson gson = new Gson();

    private UserInfoStore() {
    }

    public static void saveOwnBean(OwnBean bean) {
        String json = gson.toJson(bean);
        store.putString("userInfo", json);
    }


    public static OwnBean loadOwnBean() {
        String info = store.getString("userInfo");
        if (!TextUtils.isEmpty(info)) {
            return gson.fromJson(info, OwnBean.class);
        }
        return new OwnBean.Builder()
                .firstLoginTime("20170101000000")
                .isFirstLogin(true)
                .isLogin(false)
                .isUpdateApp(true)
                .build();
    }

}
