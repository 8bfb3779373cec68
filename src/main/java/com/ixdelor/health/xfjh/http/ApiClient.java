package com.ixdelor.health.xfjh.http;

import android.os.Build;
import android.text.TextUtils;

import b.n;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.SslUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.ad;
import okhttp3.v;
import okhttp3.y;

/**
 * 网络请求客户端
 */
public class ApiClient {

    private static n retrofit;
    public static PersistentCookieJar cookieJar = new PersistentCookieJar(HealthApplication.getInstance());
    private static final y okHttpClient;

    static {
        okhttp3.a.a_2 logging = new okhttp3.a.a_2();
        logging.a(okhttp3.a.a_2.a_3.BODY);
        y.a_2 builder = new y.a_2()
                .a(true)
                .a(60, TimeUnit.SECONDS)//连接超时
                .b(30, TimeUnit.SECONDS)//设置读取时间
                .c(30, TimeUnit.SECONDS);//写操作时间
        builder.a(new v() {
            @Override
            public ad intercept(v.a_2 chain) throws IOException {
                ab request = chain.request();
                String token = HealthApplication.getInstance().userToken;
                String path = request.a().toString();
                if (path.contains("?notoken")) {
                    path = path.replace("?notoken", "");
                    request = request.e()
                            .a(path)
                            .a();
                } else {
                    if (!TextUtils.isEmpty(token)) {
                        request = request.e()
                                .b("Authorization", token)
                                .a();
                    }
                }
                LogReporter.report("--Header", "请求前");
                ad proceed = chain.proceed(request);
                LogReporter.report("--Header", "请求后");
                return proceed;

            }
        });
        builder.a(SslUtils.createSocketFactory());
        builder.a(SslUtils.createHostnameVerifier());
        //添加校验过期拦截器
        builder.a(new TokenInterceptor());
        //添加加解密拦截器
        builder.a(new HeaderInterceptor());
        //添加cookie管理
        builder.a(cookieJar);
        okHttpClient = builder.a();
        //创建Retrofit
        retrofit = new n.a_2()
                .a("https://health-service.example/api/")
                .a(b.a.a.h.a())//添加调用适配器工厂
                .a(b.b.a.a_2.a())//添加数据转换器工厂
                .a(okHttpClient)
                .a();
    }

    public static <T> T createService(Class<T> httpInterface) {
        return retrofit.a(httpInterface);
    }

    public static Object buildRequest(JSONObject body) {
        JSONObject request = new JSONObject();
        request.put("REQ_HEAD", buildReqHead());
        request.put("REQ_BODY", body);
        return request;
    }

    public static Object buildRequestFromMap(HashMap<String, Object> map) {
        JSONObject body = new JSONObject(map);
        JSONObject request = new JSONObject();
        request.put("REQ_HEAD", buildReqHead());
        request.put("REQ_BODY", body);
        return request;
    }

    public static Object buildReqHead() {
        JSONObject request = new JSONObject();
        request.put("ClientOS", "Android " + Build.VERSION.SDK_INT);
        request.put("ClientVer", AppInfo.getVersionName());
        request.put("DeviceModel", AppInfo.getDeviceModel());
        request.put("DeviceInfo", InstallationId.getInstallationId());
        return request;
    }

}
