/*
 * Tests WebActivity's home page and SysJsImpl, the JavaScript bridge the page calls. setUp logs
 * in, builds the home intent through openHomePage from a throwaway Activity, opens it, and fetches
 * the bridge object registered on the WebView under SysJsImpl.NAME. Tests then call bridge methods
 * directly, as the page's script would. call() builds each request as a JSON string. The bridge
 * answers by loading a javascript: URL that names the callback, and answer() waits for that URL
 * and parses its argument back to JSON. Many bridge methods post work to the main looper, so the
 * looper is idled before intents, dialogs or toasts are read.
 */
package com.ixdelor.health.xfjh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.sport.HealthActivity;
import com.ixdelor.health.xfjh.pay.WeatchPayActivity;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.ixdelor.health.xfjh.web.SysJsImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity home;
    /**
     * Bridge object taken from the home WebView; calling its methods stands in for the page's
     * script.
     */
    private SysJsImpl page;

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() {
        TestServer.logIn("zhangsan", "123456");
        home = open(homeIntent());
        page = (SysJsImpl) shadowOf((WebView) home.findViewById(R.id.webview)).getJavascriptInterface(SysJsImpl.NAME);
    }

    private Intent homeIntent() {
        // openHomePage needs a caller Activity. The intent it starts is captured so each test
        // builds WebActivity from the same intent a real launch uses.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        WebActivity.openHomePage(caller);
        return shadowOf(caller).getNextStartedActivity();
    }

    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Builds a bridge request with the callback name, the fixed instance i1, and param placed
     * unquoted, so param must already be valid JSON. Example: call("onToken", "{}") gives
     * {"callBack":"onToken","instance":"i1","param":{}}.
     */
    private static String call(String callBack, String param) {
        return "{\"callBack\":\"" + callBack + "\",\"instance\":\"i1\",\"param\":" + param + "}";
    }

    /** The JSON the page's function got, once it has been called. */
    private JSONObject answer(String function) {
        WebView webView = home.findViewById(R.id.webview);
        // String.valueOf turns a null URL, before anything was loaded, into "null", so startsWith
        // never throws.
        TestServer.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:" + function + "("));
        String url = shadowOf(webView).getLastLoadedUrl();
        // Strips the leading javascript:function( and the final closing parenthesis, leaving the
        // JSON argument. For example, javascript:onOrg({"orgId":"O111"}) yields {"orgId":"O111"}.
        return JSON.parseObject(url.substring(("javascript:" + function + "(").length(), url.length() - 1));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeLoadsWithTokenCachesMenusAndTipsAboutWifiOnce() {
        String url = shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl();
        // The home URL must carry the token, the version name 1.0.0 and the version code 1.
        assertTrue(url.contains("#/Home?token=" + HealthApplication.getInstance().userToken + "&version=1.0.0&versionCode=1"));
        // The menu list arrives asynchronously and is cached in prefs; later tests rely on menu
        // 0003 being in it.
        TestServer.idleUntil(() -> !new PrefsHelper().getString("menuList").isEmpty());
        assertTrue(new PrefsHelper().getString("menuList").contains("\"menuCode\":\"0003\""));
        // The wifi tip appears within three seconds. Resetting the dialog shadow lets the second
        // open prove the tip appears only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        open(homeIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageGetsTokenOrgIdAuthCodeAndItsOwnRequestsAnswered() {
        page.getToken(call("onToken", "{}"));
        assertEquals(HealthApplication.getInstance().userToken, answer("onToken").getString("token"));
        page.getOrgId(call("onOrg", "{}"));
        assertEquals("O111", answer("onOrg").getString("orgId"));
        page.getAuthCode(call("onAuth", "{}"));
        assertTrue(answer("onAuth").getJSONObject("param").getString("authCode").startsWith("U1001-"));
        // htmlRequest reads a url field beside param, so the replace adds one. The bridge relays
        // the request to the server and answers with the response body and the echoed instance.
        page.htmlRequest(call("onInfo", "{}").replace("\"param\"", "\"url\":\"api/h5/myInfo.jsonx\",\"param\""));
        JSONObject info = answer("onInfo");
        assertEquals("张三", info.getJSONObject("body").getString("name"));
        assertEquals("i1", info.getString("instance"));
        // An empty string from checkLogin is the expected answer for a logged-in user.
        assertEquals("", page.checkLogin());

        // Leaves an authCode request pending while the activity is destroyed. Settling lets the
        // late answer arrive after onDestroy, and the test passes as long as nothing throws.
        page.getAuthCode(call("onLateAuth", "{}"));
        home.onDestroy();
        TestServer.settle();
    }

    @Test
    public void newPageOpensMenusWithOrWithoutAnAuthCode() {
        // newPage decides by menuCode whether to add extra parameters, so the cached menus must be
        // there first.
        TestServer.idleUntil(() -> !new PrefsHelper().getString("menuList").isEmpty());
        page.newPage(call("x", "{\"url\":\"https://p.example/shop\",\"title\":\"商城\",\"menuCode\":\"0003\"}"));
        // For menu 0003 an auth code is fetched before the page opens, so the start is
        // asynchronous and the test waits for it.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shop = next();
        assertTrue(shop.getStringExtra("url").startsWith("https://p.example/shop?authCode=U1001-"));
        // Menu 0001 opens its URL unchanged, while 0002 gets device and userId parameters
        // appended.
        page.newPage(call("x", "{\"url\":\"https://p.example/walk\",\"title\":\"健步走\",\"menuCode\":\"0001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://p.example/walk", next().getStringExtra("url"));
        page.newPage(call("x", "{\"url\":\"https://p.example/check\",\"title\":\"体检\",\"menuCode\":\"0002\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next().getStringExtra("url").startsWith("https://p.example/check?device=Android&userId="));

        WebActivity child = open(shop);
        TextView title = child.findViewById(R.id.web_title);
        assertEquals("商城", title.getText().toString());
        SysJsImpl childPage = (SysJsImpl) shadowOf((WebView) child.findViewById(R.id.webview)).getJavascriptInterface(SysJsImpl.NAME);
        // A child page can retitle itself, and returnLastPage finishes the child.
        childPage.setWebTitle(call("x", "{\"title\":\"订单\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订单", title.getText().toString());
        childPage.returnLastPage("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(child.isFinishing());
    }

    @Test
    public void gpsAnswersThePositionWhenAllowedAndFailureWhenRefused() {
        page.startToGPS(call("onGps", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Without location permission the bridge asks for it. Denying with request code 100
        // answers the page with isGpsSuccess "0".
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        assertEquals("0", answer("onGps").getString("isGpsSuccess"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        page.startToGPS(call("onGps2", "{}"));
        // Two calls while permission is granted must register only one GPS location request.
        page.startToGPS(call("onGps2", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(locations).getLocationRequests(android.location.LocationManager.GPS_PROVIDER).size());
        // A fix at latitude 31.23 and longitude 121.47 is fed in, and the latest callback gets
        // isGpsSuccess "1" with that longitude.
        TestServer.feed(TestServer.gpsFix(31.23, 121.47, System.currentTimeMillis()));
        JSONObject gps = answer("onGps2");
        assertEquals("1", gps.getString("isGpsSuccess"));
        assertEquals(121.47, gps.getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void avatarChangeHandsTheNewUrlToThePage() {
        page.modifyHead(call("onHead", "{\"photoUrl\":\"https://p.example/old.jpg\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = next();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("https://p.example/old.jpg", edit.getStringExtra("url"));
        // The minUrl that EditPhotoActivity returns is passed to the page as src.
        shadowOf(home).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("minUrl", "https://p.example/new.jpg"));
        assertEquals("https://p.example/new.jpg", answer("onHead").getString("src"));
    }

    @Test
    public void pageFileChooserGetsThePickedPhoto() throws Exception {
        WebView webView = home.findViewById(R.id.webview);
        // The array holder lets the lambda record the URIs it receives. It starts as an empty
        // array, so a null afterwards shows the callback really got null.
        final android.net.Uri[][] chosen = {{}};
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
        // Denying the camera permission with request code 600 must cancel the chooser and pass
        // null to the page's callback.
        home.onRequestPermissionsResult(600, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNull(chosen[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo.png");
        photo.createNewFile();
        // The picked file's URI must reach the page's callback as its first element.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertEquals(android.net.Uri.fromFile(photo), chosen[0][0]);
    }

    @Test
    public void logoutClearsTheUserAndGoesToLogin() {
        // outLogin finishes home, opens login and clears the stored login flag.
        page.outLogin("{}");
        TestServer.idleUntil(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(UserInfoStore.loadOwnBean().isLogin);
    }

    @Test
    public void timedOutPageGetsANewToken() throws Exception {
        String old = HealthApplication.getInstance().userToken;
        // loginAgainWhenTimeOut is called from a thread other than the main one, as the page's
        // script thread would call it. join makes sure the call has returned before the answer is
        // awaited.
        Thread bridge = new Thread(() -> page.loginAgainWhenTimeOut(call("onRelogin", "{}")));
        bridge.start();
        bridge.join();
        String token = answer("onRelogin").getString("token");
        assertFalse(token.equals(old));
        assertEquals(HealthApplication.getInstance().userToken, token);
    }

    @Test
    public void sharingGoesThroughTheShareKit() {
        page.shareBtnClick("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, OnekeyShare.shared.size());
        assertEquals(Platform.SHARE_IMAGE, OnekeyShare.shared.get(0).shareType);
        // The image share must point to a file that already holds data when it is handed over.
        assertTrue(new java.io.File(OnekeyShare.shared.get(0).imagePath).length() > 0);
        page.thirdShare(call("x", "{\"title\":\"活动\",\"url\":\"https://p.example/a\",\"description\":\"d\",\"imageUrl\":\"https://p.example/a.png\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Platform.SHARE_WEBPAGE, OnekeyShare.shared.get(1).shareType);
        assertEquals("https://p.example/a", OnekeyShare.shared.get(1).url);
    }

    @Test
    public void payWithAnUnknownKeyIsRefusedAndAlipayAnswersUnpaid() {
        // A request whose key is not accepted is refused with the illegal-call dialog. The second
        // request carries the accepted key and reaches the pay screen.
        page.nativePay("{\"key\":\"bad\",\"callBack\":\"onPay\",\"instance\":\"i1\",\"type\":\"aliPay\",\"param\":\"order\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.tips_of_illegal_call), message(refused));

        page.nativePay("{\"key\":\"9950b5b0611d4af39fe36867007d5ba5\",\"callBack\":\"onPay\",\"instance\":\"i1\",\"type\":\"aliPay\",\"param\":\"order=1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = next();
        // The pay screen is run by hand and its result is fed back to home, which passes it on to
        // the page. The resultStatus expected in the answer is 6001.
        WeatchPayActivity payScreen = Robolectric.buildActivity(WeatchPayActivity.class, pay).setup().get();
        TestServer.idleUntil(payScreen::isFinishing);
        shadowOf(home).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        assertEquals("6001", answer("onPay").getJSONObject("body").getString("resultStatus"));
    }

    @Test
    public void dialBrowserHealthUpdateAndBackTwiceToExit() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.callPhone(call("x", "{\"phone\":\"13900001111\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The first dial is cancelled. For the second, the dialog shows the number as given, while
        // the dial URI keeps only the digits: 021-1234 becomes tel:0211234.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        page.callPhone(call("x", "{\"phone\":\"021-1234\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView dialTitle = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("将拨打：021-1234", dialTitle.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0211234", next().getDataString());
        page.openBrowser(call("x", "{\"url\":\"https://p.example/\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        page.jumpToHealth("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HealthActivity.class.getName(), next().getComponent().getClassName());
        page.updateAPP(call("x", "{\"msg\":\"新版本\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新版本", message((AlertDialog) ShadowDialog.getLatestDialog()));

        // The first back press only shows the exit toast and keeps the activity open; a second
        // press finishes it.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.click_once_more_to_exit) + home.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
