/*
 * Base Activity that starts WeChat and Alipay payments and routes each result either to a
 * JavaScript function in an attached WebView or to the overridable payCallBackFunction. onCreate
 * creates the IWXAPI and registers a receiver for WeChat results, and addPayJavaScript attaches
 * the ReachDoolyPlugin bridge to a WebView. Alipay runs PayTask on a worker thread and hands its
 * result map to mHandler on the main thread. WeChat results come back as a broadcast or through
 * onActivityResult. The stored callback names pick the destination, and an invalid request shows a
 * toast and finishes the activity.
 */
package com.veltenor.pay.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.veltenor.pay.R;
import com.veltenor.pay.bean.ALIPayResult;
import com.veltenor.pay.bean.PayResult;
import com.veltenor.pay.bean.PayType;
import com.veltenor.pay.bean.WeachPayBeanVo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付相关 Activity 继承该，微信和支付宝支付方法统一处理。
 */

public class WeatchPayBaseActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The what code marking an Alipay result sent to mHandler; messages with any other code are
     * ignored.
     */
    private static final int SDK_PAY_FLAG = 1001;
    // 支付回调js方法
    private String payCallBack = "";
    /**
     * Name of the JavaScript function for Alipay results, kept apart from payCallBack so each
     * payment type answers its own callback.
     */
    private String aliPayCallBack = "";
    // js 交互返回webview控制器
    private WebView webView = null;
    // 微信 api
    public IWXAPI api;
    // 微信支付准备
    public PayReq payReq;
    // 广播 weactpay 控制器
    public WeatchPayReceiver weatchPayReceiver;

    /**
     * The no-argument Handler binds to the thread constructing the activity, normally the main
     * thread, so results reach the WebView on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast cannot be checked because Message.obj is an Object; both aliPay
                    // methods always store the Map returned by payV2 there.
                    @SuppressWarnings("unchecked")
                    ALIPayResult payResult = new ALIPayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();

                    // With no callback name or no WebView the ALIPayResult goes to
                    // payCallBackFunction; otherwise resultInfo is inserted as is, so status 9000
                    // becomes callback(9000).
                    if (PayUtils.isEmpty(aliPayCallBack) || webView == null) {
                        payCallBackFunction(payResult);
                    } else {
                        webView.loadUrl("javascript:" + aliPayCallBack + "(" + resultInfo + ")");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs on every creation and onDestroy unregisters the receiver, so each instance
        // holds one registration at a time.
        super.onCreate(savedInstanceState);

        initWXAPI(WeatchPayBaseActivity.this);
        initWeatchPayReciver();
    }

    /**
     * 初始化微信前准备
     */
    private void initWXAPI(Activity activity) {
        // This one PayReq is reused for every WeChat payment the activity starts.
        payReq = new PayReq();
        String app_id = "YOUR_WECHAT_APP_ID";

        // A blank id or the text "null" throws before any SDK call, so creation fails without a
        // usable id.
        if (app_id == null || "".equals(app_id.trim()) || "null".equals(app_id.trim()))
            throw new NullPointerException();

        api = WXAPIFactory.createWXAPI(activity, app_id, true);
        // Handles the launching Intent with this activity as the event handler, so a response
        // carried by that Intent goes to onReq or onResp.
        api.handleIntent(activity.getIntent(), this);
        api.registerApp(app_id);
    }


    /**
     * 动态广播接受微信的返回
     */
    private void initWeatchPayReciver() {
        weatchPayReceiver = new WeatchPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WEACHATPAY");
        // Only WEACHATPAY broadcasts from senders holding the given permission reach the receiver,
        // which stays registered until onDestroy.
        registerReceiver(weatchPayReceiver, intentFilter, "com.ixdelor.health.xfjh.permissions.MY_BROADCAST", null);
    }

    /**
     * Also stores the WebView so results can be sent to it; a null WebView keeps any previous one
     * and adds no bridge.
     */
    public void addPayJavaScript(Activity activity, WebView webView) {
        if (webView != null) {
            this.webView = webView;
            this.webView.addJavascriptInterface(new ReachDoolyPlugin(activity, webView), ReachDoolyPlugin.NAME);
        }
    }


    /**
     * Clears payCallBack, so this payment's result goes to payCallBackFunction instead of
     * JavaScript; a missing field or no payReq ends the activity through onFinish.
     */
    public void wechatPay(WeachPayBeanVo weachPayBeanVo) {
        if (payReq == null || weachPayBeanVo == null || PayUtils.isEmpty(weachPayBeanVo.getAppid()) || PayUtils.isEmpty(weachPayBeanVo.getNoncestr()) || PayUtils.isEmpty(weachPayBeanVo.getPackageValue())
                || PayUtils.isEmpty(weachPayBeanVo.getPartnerid()) || PayUtils.isEmpty(weachPayBeanVo.getPrepayid()) || PayUtils.isEmpty(weachPayBeanVo.getSign()) || PayUtils.isEmpty(weachPayBeanVo.getTimestamp())
                ) {
            onFinish();
        } else {
            payCallBack = "";
            payReq.appId = weachPayBeanVo.getAppid();
            payReq.partnerId = weachPayBeanVo.getPartnerid();
            payReq.prepayId = weachPayBeanVo.getPrepayid();
            payReq.packageValue = weachPayBeanVo.getPackageValue();
            payReq.nonceStr = weachPayBeanVo.getNoncestr();
            payReq.timeStamp = weachPayBeanVo.getTimestamp();
            payReq.sign = weachPayBeanVo.getSign();
            api.sendReq(payReq);
        }
    }

    /**
     * 微信支付操作
     * 支付结果回调到 payCallBack 指定的 js 方法
     */
    public void wechatPay(WeachPayBeanVo weachPayBeanVo, final String payCallBack) {
        // The callback name is stored before validation, so it stays set even when the request is
        // rejected and the activity finishes.
        this.payCallBack = payCallBack;
        if (payReq == null || weachPayBeanVo == null || PayUtils.isEmpty(weachPayBeanVo.getAppid()) || PayUtils.isEmpty(weachPayBeanVo.getNoncestr()) || PayUtils.isEmpty(weachPayBeanVo.getPackageValue())
                || PayUtils.isEmpty(weachPayBeanVo.getPartnerid()) || PayUtils.isEmpty(weachPayBeanVo.getPrepayid()) || PayUtils.isEmpty(weachPayBeanVo.getSign()) || PayUtils.isEmpty(weachPayBeanVo.getTimestamp())
                ) {
            onFinish();
        } else {
            payReq.appId = weachPayBeanVo.getAppid();
            payReq.partnerId = weachPayBeanVo.getPartnerid();
            payReq.prepayId = weachPayBeanVo.getPrepayid();
            payReq.packageValue = weachPayBeanVo.getPackageValue();
            payReq.nonceStr = weachPayBeanVo.getNoncestr();
            payReq.timeStamp = weachPayBeanVo.getTimestamp();
            payReq.sign = weachPayBeanVo.getSign();
            api.sendReq(payReq);
        }
    }


    /**
     * @param orderInfo 支付宝支付操作
     *                  支付结果通过 payCallBackFunction 返回
     */
    public void aliPay(final String orderInfo) {
        // An empty order string shows the error toast and closes the activity.
        if (PayUtils.isEmpty(orderInfo)) {
            onFinish();
        } else {
            // Cleared so mHandler delivers this result to payCallBackFunction.
            aliPayCallBack = "";
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 runs on this worker thread, and its result map travels to mHandler as
                    // a message rather than being returned.
                    PayTask alipay = new PayTask(WeatchPayBaseActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * @param orderInfo 支付宝支付操作
     *                  支付结果回调到 aliPayCallBack 指定的 js 方法
     */
    public void aliPay(final String orderInfo, final String aliPayCallBack) {
        // Both the order and the callback name are required here; either one missing closes the
        // activity.
        if (PayUtils.isEmpty(orderInfo) || PayUtils.isEmpty(aliPayCallBack)) {
            onFinish();
        } else {
            // Set before the worker starts, so mHandler can read it when the result arrives.
            this.aliPayCallBack = aliPayCallBack;
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(WeatchPayBaseActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 with a non-empty errCode string extra is handled; every other
        // result is ignored.
        if (resultCode == 101) {
            if (data != null && !PayUtils.isEmpty(data.getStringExtra("errCode"))) {
                // Stays -5 when errCode is not a whole number, e.g. "abc"; "0" parses to 0 and
                // "-2" to -2.
                int errCodeInt = -5;
                try {
                    errCodeInt = Integer.parseInt(data.getStringExtra("errCode"));
                } catch (Exception e) {
                }
                final int errCode = errCodeInt;
                // Runs right away, since onActivityResult is already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same routing as the Alipay path: the int goes to payCallBackFunction, or
                        // is inserted into the call, e.g. callback(0).
                        if (PayUtils.isEmpty(payCallBack) || webView == null) {
                            payCallBackFunction(errCode);
                        } else {
                            webView.loadUrl("javascript:" + payCallBack + "(" + errCode + ")");
                        }
                    }
                });
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        payCallBack = "";
        aliPayCallBack = "";
        // Null only when onCreate stopped before registration, e.g. when initWXAPI threw.
        if (weatchPayReceiver != null) {
            unregisterReceiver(weatchPayReceiver);
        }
    }

    /**
     * Empty here, so results not sent to JavaScript are dropped unless a subclass overrides it; it
     * receives an ALIPayResult, a boxed Integer error code or a Gson-parsed object depending on
     * the path.
     */
    public void payCallBackFunction(Object payResult) {

    }

    /**
     * 微信广播获取支付返回结果
     */
    public class WeatchPayReceiver extends BroadcastReceiver {
        /**
         * Registered without a scheduler handler, so it runs on the main thread and can use the
         * WebView directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !PayUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("WEACHATPAY")) {
                    String body = intent.getStringExtra("body");

                    // Without a callback name or WebView, Gson turns the body into plain maps,
                    // lists, strings or numbers before passing it on; a body Gson cannot parse
                    // throws here.
                    if (PayUtils.isEmpty(payCallBack) || webView == null) {
                        Gson gson = new Gson();
                        Object payResult = gson.fromJson(body, Object.class);
                        payCallBackFunction(payResult);
                    } else {
                        // The body is turned into a JSON literal first so it drops into the call
                        // as a value, e.g. callback({"errCode":0}).
                        webView.loadUrl("javascript:" + payCallBack + "(" + toJsonLiteral(body) + ")");
                    }
                }
            }
        }
    }


    /**
     * Valid JSON is parsed and written back compactly, so {"a": 1} becomes {"a":1}; text Gson
     * cannot parse is written as a quoted JSON string instead.
     */
    private static String toJsonLiteral(String body) {
        Gson gson = new Gson();
        try {
            return gson.toJson(gson.fromJson(body, JsonElement.class));
        } catch (JsonParseException e) {
            return gson.toJson(body);
        }
    }

    /**
     * Only these exact strings match; any other status, such as "4000", falls through to -1 with
     * the raw result in sub_msg.
     */
    private PayResult getALiRayResult(ALIPayResult resultStatus) {
        PayResult payResult = new PayResult();
        payResult.setType(PayType.ALIAPY);
        String status = resultStatus.getResultStatus();
        // 判断resultStatus 为"9000"则代表支付成功
        if (status.equals("9000")) {
            payResult.setResultStatus(0);
            payResult.setMsg("支付成功");
        } else {
            // "8000"代表支付结果未知，仍在处理中
            if (status.equals("8000")) {
                payResult.setResultStatus(1);
                payResult.setMsg("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
            } else {
                // "6001"为用户取消，其他值判断为支付失败
                if (status.equals("6001")) {
                    payResult.setResultStatus(-2);
                    payResult.setMsg("用户中途取消");
                } else {
                    payResult.setResultStatus(-1);
                    payResult.setMsg("订单支付失败");
                    payResult.setSub_msg(resultStatus.getResult());
                }
            }
        }
        return payResult;
    }

    /**
     * Codes 0, -1 and -2 are kept with their own messages; any other code, e.g. -5 from a failed
     * parse in onActivityResult, is stored as -2 with a generic failure message.
     */
    private PayResult getWechatPayResult(int status) {
        PayResult payResult = new PayResult();
        payResult.setResultStatus(status);
        payResult.setType(PayType.WEATCH_PAY);
        if (status == 0) {
            payResult.setMsg("支付成功");
        } else if (status == -1) {
            payResult.setMsg("支付失败");
            payResult.setSub_msg("可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。");
        } else if (status == -2) {
            payResult.setMsg("用户中途取消");
        } else {
            payResult.setResultStatus(-2);
            payResult.setMsg("支付失败");
            payResult.setSub_msg("其他错误");
        }
        return payResult;
    }

    /**
     * Every rejected payment request ends here: the toast is shown and the activity is closed.
     */
    private void onFinish() {
        Toast.makeText(WeatchPayBaseActivity.this, R.string.error_order_msg, Toast.LENGTH_SHORT).show();
        finish();
    }

}
