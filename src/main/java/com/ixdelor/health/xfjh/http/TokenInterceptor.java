/*
 * Sends each request and inspects the response body for a status ending in SC0006. On a match it
 * fetches a new token through TokenFetcher and sends the request once more with it. It sits
 * between ApiClient's first interceptor and HeaderInterceptor, so it reads decrypted JSON and its
 * retry is encrypted again.
 */
package com.ixdelor.health.xfjh.http;

import android.text.TextUtils;

import com.ixdelor.health.xfjh.bean.ResultBean;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.TokenFetcher;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Token 过期时重新获取 Token 并重试请求的拦截器
 */
public class TokenInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        LogReporter.report("--Token", "请求前");
        Response proceed = chain.proceed(request);
        LogReporter.report("--Token", "" + proceed.headers().get("encryptFlag"));
        boolean isExpired = false;
        try {
            // A body that fails to parse counts as not expired, so the first response is kept.
            isExpired = isTokenExpired(proceed);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (isExpired) {  // Token expired
            TokenFetcher tokenFetcher = new TokenFetcher();
            String token = tokenFetcher.fetchToken();
            // If no new token comes back, the expired response is returned as is.
            if (!TextUtils.isEmpty(token)) {
                // 获取新的token之后重新请求数据
                return chain.proceed(request.newBuilder()
                        .header("Authorization", token)//设置新的Token刷新
                        .build());
            }
        }

        return proceed;
    }

    private boolean isTokenExpired(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffering the whole body and reading a clone leaves it unread for the callers
            // further up.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            String responseBodyString = buffer.clone().readString(UTF8);

            // HTML pages are skipped. For example, a status of JKJH0004SC0006 ends in SC0006 and
            // counts as expired.
            if (!TextUtils.isEmpty(responseBodyString) && !responseBodyString.contains("<html>")) {
                // Convert that JSON to a class
                Gson gson = new Gson();
                ResultBean result = gson.fromJson(responseBodyString, ResultBean.class);
                String code = result.getRSP_HEAD().status;
                if (!TextUtils.isEmpty(code) && code.endsWith("SC0006")) {
                    return true;
                }
            }
        }

        return false;
    }
}
