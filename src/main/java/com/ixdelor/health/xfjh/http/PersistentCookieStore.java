/*
 * Keeps HTTP cookies in a map keyed by name, domain and path, mirrored one entry per key into a
 * private preferences file. Each stored value is a Base64 serialized SerializableCookie. The
 * constructor reloads every stored entry, so cookies survive restarts. add and get are
 * synchronized on the store, so threads share one map, while preference writes go through apply
 * and reach disk later.
 */
package com.ixdelor.health.xfjh.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies, kept in memory and in SharedPreferences (each as a SerializableCookie), so they
 * survive a restart of the app.
 */
public class PersistentCookieStore {

    private static final String PREFS_NAME = "cookie_prefs";

    private final SharedPreferences prefs;
    /**
     * The map is insertion-ordered, so get returns matching cookies in the order their keys were
     * first stored. Its keys are exactly the preference keys.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // String.valueOf tolerates entries of other stored types. An entry that fails to
            // decode stays in the file but is not loaded.
            Cookie cookie = decode(String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    /** Keeps the cookie, or forgets it when it has already expired. */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        String key = key(cookie);
        // A server deletes a cookie by sending it already expired, so an expired cookie removes
        // both the in-memory copy and the stored copy.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
            return;
        }
        cookies.put(key, cookie);
        prefs.edit().putString(key, encode(cookie)).apply();
    }

    /** The unexpired cookies that match the URL. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            // Expired cookies are skipped here but not removed. They stay in memory and in the
            // file until a cookie with the same key replaces them.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableCookie(cookie));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return ((SerializableCookie) in.readObject()).getCookie();
        } catch (Exception e) {
            return null;
        }
    }
}
