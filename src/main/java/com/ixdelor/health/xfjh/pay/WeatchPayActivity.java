/*
 * Starts a payment from two intent extras: type picks the branch and param carries the payment
 * data as a string. For weixinPay, param is parsed with fastjson into a WeachPayBeanVo for
 * wechatPay; for aliPay, param goes unchanged to aliPay. Any other type ends the activity with
 * result code 0, which is RESULT_CANCELED. payCallBackFunction returns RESULT_OK with the body as
 * JSON text in the body extra.
 */
package com.ixdelor.health.xfjh.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.ixdelor.health.xfjh.R;
import com.veltenor.pay.bean.WeachPayBeanVo;
import com.veltenor.pay.utils.WeatchPayBaseActivity;

public class WeatchPayActivity extends WeatchPayBaseActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_weatch_pay);
        String mType = getIntent().getStringExtra("type");
        String pay_params = getIntent().getStringExtra("param");

        if (mType.equals("weixinPay")){//微信支付
            //传入的参数为字符串，这里转成对象
            pay_params = pay_params.replace("package", "packageValue");
            WeachPayBeanVo weachPayBeanVo = JSON.parseObject(pay_params, WeachPayBeanVo.class);
            wechatPay(weachPayBeanVo);
        }else if(mType.equals("aliPay")){//支付宝支付
            aliPay(pay_params);
        }else{
            setResult(0);
            finish();
        }
    }

    @Override
    public void  payCallBackFunction(Object  body) {
        Intent intent = new Intent();
        intent.putExtra("body", JSON.toJSONString(body));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
