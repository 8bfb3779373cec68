/*
 * Loads the stored user and, if that user is logged in, makes a blocking login call with the
 * installation id and user id. A token is accepted only when the meta reports success and the
 * login flag equals "p". The accepted token is saved on the application and returned. Any other
 * outcome, a network error included, sends the logout broadcast and returns null.
 */
package com.ixdelor.health.xfjh.util;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.Result;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;

import retrofit2.Response;

/**
 * Gets a fresh token for the stored user, synchronously, through the login-without-code call. When
 * none can be had the session is lost, and the logout broadcast tells the screen in front.
 */
public class TokenFetcher {

    /** The new token, or null. Must not run on the main thread. */
    public String fetchToken() {
        OwnBean ownBean = UserInfoStore.loadOwnBean();
        String token = null;
        // A logged-out user or an empty user id skips the request and goes straight to the logout
        // broadcast.
        if (ownBean.isLogin && !TextUtils.isEmpty(ownBean.userId)) {
            JSONObject params = new JSONObject();
            params.put("imei", InstallationId.getInstallationId());
            params.put("userId", ownBean.userId);
            try {
                Response<Result<Meta, DateBean<UserInfoBean>>> response = ApiClient.createService(ApiService.class)
                        .authWithoutAuth(ApiClient.buildRequest(params)).execute();
                Result<Meta, DateBean<UserInfoBean>> result = response.body();
                // Each level is checked for null because an error reply can leave the body, meta
                // or data empty.
                if (result != null && result.meta != null && result.meta.isSuccess() && result.data != null
                        && TextUtils.equals("p", result.data.getloginFlag())) {
                    token = result.data.getToken();
                }
            } catch (Exception e) {
                LogReporter.report("--token", String.valueOf(e.getMessage()));
            }
        }
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent("my_broadcast");
            intent.putExtra("msg", "logout");
            // setPackage delivers the broadcast only to receivers in this app, and only receivers
            // holding the named permission get it.
            intent.setPackage(HealthApplication.getInstance().getPackageName());
            HealthApplication.getInstance().sendBroadcast(intent, "com.ixdelor.health.xfjh.permissions.MY_BROADCAST");
            return null;
        }
        // The token is saved on the application before returning, so other code reading userToken
        // sees the new value.
        HealthApplication.getInstance().userToken = token;
        return token;
    }
}
