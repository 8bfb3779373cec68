/*
 * Bridges OkHttp's cookie handling to a PersistentCookieStore. Every cookie in a response is added
 * under its URL, and each request is sent with whatever the store returns for its URL.
 */
package com.ixdelor.health.xfjh.http;

import android.content.Context;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private static Context context;
    private static PersistentCookieStore cookieStore;
    public static String platformHeaderName = "app-platform";


    public PersistentCookieJar(Context context) {
        this.context = context;
        // The store is static, so only the first constructor call creates it, and every later
        // instance shares it.
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(this.context);
        }
    }


    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    /**
     * 在网络请求之前 把保存的cookie取来参与服务器认证
     */
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

}
