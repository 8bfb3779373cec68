/*
 * Builds every backend and page address from one root, read from the xfjh.server system property
 * once when the class loads. The property must therefore be set before this class is first used;
 * changing it later has no effect.
 */
package com.ixdelor.health.xfjh.util;

/**
 * Addresses of the backend and of the web pages. One setting, the system property
 * {@code xfjh.server} (for example {@code http://127.0.0.1:8080/}), points all of them at another
 * server; without it they stay at the service's own address.
 */
public class UrlConstants {

    public static final String SERVER = System.getProperty("xfjh.server", "https://health-service.example/");

    public static final String API_BASE_URL = SERVER + "api/";

    public static final String HOME_URL = SERVER + "h5/index.html";

    /**
     * This is only a hash-route fragment, not a full address. Unlike the fields above, it does not
     * start from SERVER.
     */
    public static final String honorMedalType0Url = "#/HonorMedal?type=0";

    public static final String rankListRoute = "#/RankList";

    public static final String APK_URL = SERVER + "download/xfjh.apk";
}
