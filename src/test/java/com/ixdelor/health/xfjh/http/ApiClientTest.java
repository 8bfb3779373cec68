/*
 * Runs the app's HTTP client against a test server that the TestServer rule brings up around each
 * test. It covers the round trip of a request built by ApiClient.buildRequest, which calls carry a
 * token, token renewal, cookie persistence and the session-lost dialog. Each test makes an
 * ApiService through ApiClient.createService, sends a call, and then uses TestServer.admin queries
 * to ask what the server actually received. Login state lives in HealthApplication's userToken and
 * in UserInfoStore, so logging in changes what later requests carry.
 */
package com.ixdelor.health.xfjh.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.LoginActivity;
import com.ixdelor.health.xfjh.activity.WebActivity;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.Result;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiService api;

    /**
     * As an ExternalResource rule, it runs the server's before and after steps around every test
     * method.
     */
    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() {
        api = ApiClient.createService(ApiService.class);
    }

    /**
     * Sends a logout carrying the current userToken and returns the parsed body. Several tests use
     * it only as an authenticated call, to see which token or cookie the server got.
     */
    private Result<Meta, HashMap<String, String>> logout() throws Exception {
        JSONObject params = new JSONObject();
        params.put("token", HealthApplication.getInstance().userToken);
        return api.logout(ApiClient.buildRequest(params)).execute().body();
    }

    @Test
    public void encryptedRequestReachesServerAndReplyComesBackDecrypted() throws Exception {
        JSONObject params = new JSONObject();
        params.put("mobileNo", "13800000009");
        params.put("code", "MC0101");
        Result<Meta, HashMap<String, String>> result = api.sendMobileCode(ApiClient.buildRequest(params)).execute().body();
        // A tranSuccess of "1" marks the reply as successful.
        assertEquals("1", result.meta.tranSuccess);
        // The admin query reads back the code the server issued for that mobile number, which must
        // be six characters long.
        assertEquals(6, TestServer.admin("code?mobile=13800000009").length());
    }

    @Test
    public void replyWithoutTheEncryptedFlagIsPassedOnWithoutSendingAgain() throws Exception {
        // The URL only fills the request. The proxied chain below never touches the network.
        okhttp3.Request request = new okhttp3.Request.Builder().url(System.getProperty("xfjh.server") + "api/user/logout.jsonx")
                .post(okhttp3.RequestBody.create(null, "{}")).build();
        final int[] sent = {0};
        // A dynamic proxy stands in for Interceptor.Chain. request() returns the prepared request,
        // and every other method counts as one send and answers with a 500.
        okhttp3.Interceptor.Chain chain = (okhttp3.Interceptor.Chain) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{okhttp3.Interceptor.Chain.class}, (proxy, method, args) -> {
                    if (method.getName().equals("request")) {
                        return request;
                    }
                    sent[0]++;
                    return new okhttp3.Response.Builder().request((okhttp3.Request) args[0]).protocol(okhttp3.Protocol.HTTP_1_1)
                            .code(500).message("Server Error").body(okhttp3.ResponseBody.create(null, "down")).build();
                });
        // The interceptor must hand back the 500 reply as it is and call the chain only once. A
        // count of 2 would mean the request was sent again.
        assertEquals(500, new HeaderInterceptor().intercept(chain).code());
        assertEquals(1, sent[0]);
    }

    @Test
    public void notokenRequestsCarryNoTokenAndOthersDo() throws Exception {
        TestServer.logIn("zhangsan", "123456");
        String token = HealthApplication.getInstance().userToken;
        JSONObject params = new JSONObject();
        params.put("mobileNo", "13800000009");
        api.sendMobileCode(ApiClient.buildRequest(params)).execute();
        // sendMobileCode goes out with an empty Authorization value even while a user is logged
        // in.
        assertEquals("", TestServer.admin("lastAuthorization"));

        assertTrue(logout().meta.isSuccess());
        // The logout, by contrast, carries the token that the login stored.
        assertEquals(token, TestServer.admin("lastAuthorization"));
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRetriedOnce() throws Exception {
        TestServer.logIn("zhangsan", "123456");
        String oldToken = HealthApplication.getInstance().userToken;
        // Makes the server treat the issued token as expired, so the logout below must get a new
        // token and be retried by the client.
        TestServer.admin("expireTokens");

        assertTrue(logout().meta.isSuccess());
        // The renewed token replaces the stored one, and the retried call is the last one the
        // server saw.
        String newToken = HealthApplication.getInstance().userToken;
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, TestServer.admin("lastAuthorization"));
    }

    @Test
    public void serverCookiesAreSentAgainAndSurviveARestart() throws Exception {
        TestServer.logIn("zhangsan", "123456");
        logout();
        // The SESSIONID cookie that the server set is sent back on the next call.
        assertTrue(TestServer.admin("lastCookie").startsWith("SESSIONID="));

        // The path is never requested. The URL only supplies the host used for storing and looking
        // up cookies.
        HttpUrl url = HttpUrl.get(System.getProperty("xfjh.server") + "api/x.jsonx");
        // Writing through one store and reading through a fresh instance shows that the cookie
        // outlives the object. Max-Age=600 gives it an expiry, which makes it a persistent cookie
        // in OkHttp's terms.
        new PersistentCookieStore(RuntimeEnvironment.getApplication())
                .add(url, Cookie.parse(url, TestServer.admin("lastCookie") + "; Max-Age=600"));
        PersistentCookieStore restarted = new PersistentCookieStore(RuntimeEnvironment.getApplication());
        assertEquals("SESSIONID", restarted.get(url).get(0).name());
        // A different host gets no cookies back.
        assertEquals(0, restarted.get(HttpUrl.get("http://other.example/")).size());
    }

    @Test
    public void lostSessionShowsTimeoutDialogWhoseButtonLeadsToLogin() throws Exception {
        // Marks the user as logged in under an id the server does not know and gives them a stale
        // token, so the next call ends in the session-lost status.
        OwnBean own = UserInfoStore.loadOwnBean();
        own.isLogin = true;
        own.userId = "NO-SUCH-USER";
        UserInfoStore.saveOwnBean(own);
        HealthApplication.getInstance().userToken = "stale";
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", System.getProperty("xfjh.server") + "h5/index.html").putExtra("title", "t");
        // The page is set up before the call, and the test later checks that this screen finishes.
        final WebActivity activity = Robolectric.buildActivity(WebActivity.class, page).setup().get();

        final Result<Meta, HashMap<String, String>>[] result = new Result[1];
        // The blocking execute runs on its own thread, which is joined before the checks run.
        Thread call = new Thread(() -> {
            try {
                result[0] = logout();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        call.start();
        call.join();
        // SC0006 is the status the server returns for the lost session.
        assertEquals("SC0006", result[0].meta.status);
        // Waits, through TestServer.idleUntil, until a dialog has been shown.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
