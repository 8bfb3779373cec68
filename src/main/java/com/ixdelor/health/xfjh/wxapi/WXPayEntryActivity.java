/*
 * Receives WeChat's callback intent and passes it to the SDK, which calls back into onResp.
 * Payment responses become a broadcast limited to this package and guarded by a permission, and
 * the screen then closes.
 */
package com.ixdelor.health.xfjh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the payment's result; it is handed to the paying screen as the
 * WEACHATPAY broadcast, whose body is {errCode, errStr}.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The API object must exist before handleIntent; onNewIntent reuses it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled when this activity instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only payment responses are broadcast; any other response type just closes the screen.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            JSONObject body = new JSONObject();
            body.put("errCode", baseResp.errCode);
            body.put("errStr", baseResp.errStr);
            Intent result = new Intent("WEACHATPAY");
            // setPackage confines delivery to this app, and the permission argument means only
            // receivers holding MY_BROADCAST get it.
            result.setPackage(getPackageName());
            result.putExtra("body", body.toJSONString());
            sendBroadcast(result, "com.ixdelor.health.xfjh.permissions.MY_BROADCAST");
        }
        // Runs for every response type, so the screen never stays open after a response.
        finish();
    }
}
