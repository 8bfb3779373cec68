/*
 * Asks the server for an auth code and hands the outcome to an AuthCodeCallback. The callback gets
 * the value under "authCode" when the response meta reports success. It gets the literal "error"
 * when the meta reports failure or the HTTP call itself fails.
 */
package com.ixdelor.health.xfjh.auth;

import com.ixdelor.health.xfjh.bean.Meta;
import retrofit2.Call;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;

import java.util.HashMap;

/**
 * 获取授权码
 */

public class AuthCodeFetcher {
    public void fetchAuthCode(final AuthCodeCallback callback){
        // The request body is built from an empty map, so the request sends no parameters of its
        // own.
        HashMap<String, Object> map = new HashMap<>();
        ApiClient.createService(ApiService.class).getAuthCode(ApiClient.buildRequestFromMap(map)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object response) {
                handleAuthCode(meta, (HashMap<String, String>) response);
            }

            @Override
            public void onFailure(Call httpCall, Throwable t) {
                callback.onResult("error");
                super.onFailure(httpCall, t);
            }

            public void handleAuthCode(Meta meta, HashMap<String, String> data){
                if (meta.isSuccess()) {
                    // A response without an "authCode" key yields null here, and that null is
                    // passed to the callback unchanged.
                    String authCode = data.get("authCode");
                    callback.onResult(authCode);

                } else {
                    callback.onResult("error");
                }
            }
        });
    }
}
