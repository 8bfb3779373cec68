/*
 * Exposes payment entry points to page JavaScript in a WebView under the name ReachDoolyJS,
 * registered by WeatchPayBaseActivity.addPayJavaScript. Calls from the page arrive on a WebView
 * background thread, so each one hops to the activity's UI thread. There it checks that both the
 * JSON and the callback name are present, then forwards them to the activity's two-argument pay
 * methods. Those methods later call the named JavaScript function with the result. Calls do
 * nothing when the activity is not a WeatchPayBaseActivity.
 */
package com.veltenor.pay.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltenor.pay.R;
import com.veltenor.pay.bean.WeachPayBeanVo;

/**
 * 支付相关的 js 接口
 */

public class ReachDoolyPlugin {
    private static final String TAG = "ReachDoolyPlugin";

    private WebView webView;

    public static final String NAME = "ReachDoolyJS";

    private Activity activity;

    /**
     * Package-private, so the bridge is created from inside this package, as addPayJavaScript
     * does.
     */
    ReachDoolyPlugin(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Only methods carrying this annotation are callable from page scripts.
     */
    @JavascriptInterface
    public void wechatPay(final String json, final String func) {
        Log.i(TAG, "wechatPay()----------->");
        if (activity instanceof WeatchPayBaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty JSON string or empty callback name is dropped silently, with no
                    // toast and no callback.
                    if (!PayUtils.isEmpty(json) && !PayUtils.isEmpty(func)) {
                        // Renames the key before parsing, so {"package":"x"} becomes
                        // {"packageValue":"x"} and Gson can map it onto packageValue; package is a
                        // Java keyword and cannot be a field name.
                        String jsonKey = json.replace("\"package\"", "\"packageValue\"");
                        WeachPayBeanVo beanVo = new WeachPayBeanVo();
                        try {
                            Gson gson = new Gson();
                            // A parse failure is swallowed, leaving the empty bean made above,
                            // which then fails the field checks; JSON null yields a null bean,
                            // which the check also catches.
                            beanVo = gson.fromJson(jsonKey, WeachPayBeanVo.class);
                        } catch (Exception e){
                        }
                        if (beanVo == null || PayUtils.isEmpty(beanVo.getAppid()) || PayUtils.isEmpty(beanVo.getNoncestr()) || PayUtils.isEmpty(beanVo.getPackageValue())
                                || PayUtils.isEmpty(beanVo.getPartnerid()) || PayUtils.isEmpty(beanVo.getPrepayid()) || PayUtils.isEmpty(beanVo.getSign()) || PayUtils.isEmpty(beanVo.getTimestamp())
                                ) {
                            // Any missing signing field shows the order error toast instead of
                            // starting a payment, and unlike the activity's onFinish it leaves the
                            // activity open.
                            Toast.makeText(activity, activity.getResources().getString(R.string.error_order_msg), Toast.LENGTH_SHORT).show();
                        } else {
                            ((WeatchPayBaseActivity) activity).wechatPay(beanVo, func);
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void aliPay(String json, final String func) {
        Log.i(TAG, "aliPay()----------->");
        if (activity instanceof WeatchPayBaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON is passed on unparsed as the order info string.
                    if (!PayUtils.isEmpty(json) && !PayUtils.isEmpty(func)) {
                        ((WeatchPayBaseActivity) activity).aliPay(json, func);
                    }
                }
            });
        }
    }
}
