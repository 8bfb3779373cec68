package com.ixdelor.health.xfjh.http;

import android.text.TextUtils;

import com.ixdelor.health.xfjh.bean.ResultBean;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.TokenFetcher;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.ae;
import okhttp3.v;

/**
 * Token 过期时重新获取 Token 并重试请求的拦截器
 */
public class TokenInterceptor implements v {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab request = chain.request();
        LogReporter.report("--Token", "请求前");
        ad proceed = chain.proceed(request);
        LogReporter.report("--Token", "" + proceed.g().a("encryptFlag"));
        boolean isExpired = false;
        try {
            isExpired = isTokenExpired(proceed);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (isExpired) {  // Token expired
            TokenFetcher tokenFetcher = new TokenFetcher();
            String token = tokenFetcher.fetchToken();
            if (!TextUtils.isEmpty(token)) {
                // 获取新的token之后重新请求数据
                return chain.proceed(request.e()
                        .a("Authorization", token)//设置新的Token刷新
                        .a());
            }
        }

        return proceed;
    }

    private boolean isTokenExpired(ad response) throws IOException {
        ae responseBody = response.h();
        if (responseBody != null) {
            a.e source = responseBody.source();
            source.b(Long.MAX_VALUE); // Buffer the entire body.
            a.c buffer = source.b();
            String responseBodyString = buffer.v().a(UTF8);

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
