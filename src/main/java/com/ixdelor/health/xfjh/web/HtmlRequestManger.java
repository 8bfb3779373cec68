/*
 * Relays a generic API request from the web page. It parses the page's JSON, posts its param
 * object to the relative url through ApiClient, and reports the outcome to the named JavaScript
 * function through SysJsImpl.callBack. The page's instance value is echoed back unchanged in both
 * the success answer and the error answer.
 */
package com.ixdelor.health.xfjh.web;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;

import retrofit2.Call;

/**
 * Sends a page's request through the app's client (token, encryption) and answers the page's
 * callback with {instance, head, body}.
 * The page sends {url, param, callBack, instance}; url is relative to the API base.
 */
public class HtmlRequestManger {

    /**
     * A single shared object, created on first use; it holds no state of its own.
     */
    private static HtmlRequestManger instance;

    private HtmlRequestManger() {
    }

    /**
     * The context is not stored. synchronized ensures that two first callers cannot create two
     * objects.
     */
    public static synchronized HtmlRequestManger getInstance(Context context) {
        if (instance == null) {
            instance = new HtmlRequestManger();
        }
        return instance;
    }

    public void htmlRequest(String param, final SysJsImpl impl) {
        // fastjson throws on malformed JSON, so a bad param ends here and no callback reaches the
        // page.
        JSONObject request = JSON.parseObject(param);
        final String callBack = request.getString("callBack");
        final String instanceId = request.getString("instance");
        // A missing param key yields null, which is replaced by an empty object so buildRequest
        // always receives a body.
        JSONObject body = request.getJSONObject("param");
        ApiClient.createService(ApiService.class)
                .postDynamicObject(request.getString("url"), ApiClient.buildRequest(body == null ? new JSONObject() : body))
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Meta meta, Object data) {
                        JSONObject answer = new JSONObject();
                        answer.put("instance", instanceId);
                        answer.put("head", meta);
                        answer.put("body", data);
                        // Example: with instance "7" the page's function receives
                        // {"instance":"7","head":meta,"body":data}.
                        impl.callBack(callBack, answer.toJSONString());
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The base class's failure handling runs first. The page then gets an
                        // answer with error "1" and no head or body.
                        super.onFailure(call, t);
                        JSONObject answer = new JSONObject();
                        answer.put("instance", instanceId);
                        answer.put("error", "1");
                        impl.callBack(callBack, answer.toJSONString());
                    }
                });
    }
}
