/*
 * Opens WeatchPayActivity with a pay type and a parameter string in its intent, then checks three
 * paths. A weixinPay order builds a WeChat pay request, and the answer delivered through
 * WXPayEntryActivity becomes the screen's result. An unknown type finishes with no result. The
 * page plugin it adds to a WebView pays through the Alipay stub and refuses an empty WeChat order.
 */
package com.ixdelor.health.xfjh.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WeatchPayActivityTest {

    /**
     * setup runs the activity through create, start and resume, so whatever it does with the
     * extras has happened before it returns.
     */
    private static WeatchPayActivity pay(String type, String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatchPayActivity.class)
                .putExtra("type", type).putExtra("param", param);
        return Robolectric.buildActivity(WeatchPayActivity.class, intent).setup().get();
    }

    @Test
    public void wechatResultComesBackAsTheScreensResult() {
        // The JSON holds the fields of a WeChat pay order, and its package field ends up in
        // payReq.packageValue.
        WeatchPayActivity activity = pay("weixinPay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals("Sign=WXPay", activity.payReq.packageValue);
        PayResp resp = new PayResp();
        // -2, WeChat's user-cancel code, must come back unchanged as errCode in the result's body
        // extra.
        resp.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(-2, JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("body")).getIntValue("errCode"));
    }

    @Test
    public void unknownPayTypeEndsWithoutResult() {
        WeatchPayActivity activity = pay("cash", "x");
        assertTrue(activity.isFinishing());
        // 0 is RESULT_CANCELED, the code left when no result was set.
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void pagePluginPaysWithAlipayAndRefusesABadWechatOrder() throws Exception {
        WeatchPayActivity activity = pay("none", "");
        WebView webView = new WebView(activity);
        activity.addPayJavaScript(activity, webView);
        // ReachDoolyJS is the name the plugin is registered under. Pages call aliPay and wechatPay
        // on it, passing the order and the name of a callback function.
        Object plugin = shadowOf(webView).getJavascriptInterface("ReachDoolyJS");
        Method aliPay = plugin.getClass().getMethod("aliPay", String.class, String.class);
        aliPay.invoke(plugin, "order=1", "onAli");
        // The Alipay stub always answers 6001, so the plugin loads a javascript: URL that calls
        // onAli with that status.
        TestServer.idleUntil(() -> "javascript:onAli(6001)".equals(shadowOf(webView).getLastLoadedUrl()));

        // An empty JSON order has none of the WeChat fields, so the activity refuses it with the
        // error_order_msg toast.
        plugin.getClass().getMethod("wechatPay", String.class, String.class).invoke(plugin, "{}", "onWx");
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_order_msg), ShadowToast.getTextOfLatestToast());
    }
}
