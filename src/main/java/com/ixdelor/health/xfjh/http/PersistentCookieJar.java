package com.ixdelor.health.xfjh.http;

import android.content.Context;

import java.util.List;

import okhttp3.m;
import okhttp3.n;
import okhttp3.u;

public class PersistentCookieJar implements n {
    private static Context context;
    private static PersistentCookieStore cookieStore;
    public static String platformHeaderName = "app-platform";


    public PersistentCookieJar(Context context) {
        this.context = context;
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(this.context);
        }
    }


    @Override
    public void a(u url, List<m> cookies) {
        if (cookies != null && cookies.size() > 0) {
            for (m item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    /**
     * 在网络请求之前 把保存的cookie取来参与服务器认证
     */
    @Override
    public List<m> a(u url) {
        List<m> cookies = cookieStore.get(url);
        return cookies;
    }

}
