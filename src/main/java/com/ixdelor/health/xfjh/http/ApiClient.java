/*
 * Builds, once per process in the static initializer, the single OkHttpClient and Retrofit
 * instance that every service interface is created from. It also supplies helpers that wrap
 * request bodies in the REQ_HEAD/REQ_BODY envelope. Each call passes through three application
 * interceptors in the order they are added. The first strips the ?notoken marker or adds the
 * token, TokenInterceptor then retries on an expired-token status, and HeaderInterceptor, nearest
 * the network, encrypts .jsonx bodies. Because they nest, TokenInterceptor reads the body that
 * HeaderInterceptor has already decrypted.
 */
package com.ixdelor.health.xfjh.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.SslUtils;
import com.ixdelor.health.xfjh.util.UrlConstants;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求客户端
 */
public class ApiClient {

    private static Retrofit retrofit;
    /**
     * Shared cookie jar, built during class initialization from HealthApplication.getInstance(),
     * so the application instance must exist before ApiClient is first touched.
     */
    public static PersistentCookieJar cookieJar = new PersistentCookieJar(HealthApplication.getInstance());
    private static final OkHttpClient okHttpClient;

    static {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)//连接超时
                .readTimeout(30, TimeUnit.SECONDS)//设置读取时间
                .writeTimeout(30, TimeUnit.SECONDS);//写操作时间
        // Runs first among the interceptors, so later ones see the rewritten URL and header.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                String token = HealthApplication.getInstance().userToken;
                String path = request.url().toString();
                // Endpoints declared with ?notoken get the marker removed and no token. For
                // example, .../sendMobile.jsonx?notoken goes out as .../sendMobile.jsonx, which
                // still contains .jsonx and is therefore still encrypted further down.
                if (path.contains("?notoken")) {
                    path = path.replace("?notoken", "");
                    request = request.newBuilder()
                            .url(path)
                            .build();
                } else {
                    // An empty or null token leaves the request without an Authorization header.
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder()
                                .addHeader("Authorization", token)
                                .build();
                    }
                }
                LogReporter.report("--Header", "请求前");
                Response proceed = chain.proceed(request);
                LogReporter.report("--Header", "请求后");
                return proceed;

            }
        });
        builder.sslSocketFactory(SslUtils.createSocketFactory(), SslUtils.createTrustManager());
        builder.hostnameVerifier(SslUtils.createHostnameVerifier());
        //添加校验过期拦截器
        builder.addInterceptor(new TokenInterceptor());
        //添加加解密拦截器
        builder.addInterceptor(new HeaderInterceptor());
        //添加cookie管理
        builder.cookieJar(cookieJar);
        okHttpClient = builder.build();
        //创建Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstants.API_BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//添加调用适配器工厂
                .addConverterFactory(GsonConverterFactory.create())//添加数据转换器工厂
                .client(okHttpClient)
                // Callbacks run on the main thread, where the screens update their views.
                .callbackExecutor(new Executor() {
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * Returns a Retrofit proxy for the interface backed by the shared client, so every service
     * call goes through the interceptors above.
     */
    public static <T> T createService(Class<T> httpInterface) {
        return retrofit.create(httpInterface);
    }

    /**
     * Wraps an already built body as {REQ_HEAD: client info, REQ_BODY: body}; the result is what
     * the ApiService methods take as their Object argument.
     */
    public static Object buildRequest(JSONObject body) {
        JSONObject request = new JSONObject();
        request.put("REQ_HEAD", buildReqHead());
        request.put("REQ_BODY", body);
        return request;
    }

    /**
     * Same envelope as buildRequest, with the map first copied into a JSONObject as the body.
     */
    public static Object buildRequestFromMap(HashMap<String, Object> map) {
        JSONObject body = new JSONObject(map);
        JSONObject request = new JSONObject();
        request.put("REQ_HEAD", buildReqHead());
        request.put("REQ_BODY", body);
        return request;
    }

    /**
     * Describes the client in every request; ClientOS is the platform plus API level, e.g.
     * "Android 29" on SDK 29.
     */
    public static Object buildReqHead() {
        JSONObject request = new JSONObject();
        request.put("ClientOS", "Android " + Build.VERSION.SDK_INT);
        request.put("ClientVer", AppInfo.getVersionName());
        request.put("DeviceModel", AppInfo.getDeviceModel());
        request.put("DeviceInfo", InstallationId.getInstallationId());
        return request;
    }

}
