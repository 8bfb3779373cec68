package com.ixdelor.health.xfjh.http;

import android.app.Activity;

import b.m;

import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.google.gson.JsonSyntaxException;

public abstract class ResponseCallback<R extends Meta, T> implements b.d<Result<R, T>> {

    private Activity activity;

    public ResponseCallback setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public abstract void onSuccess(R meta, T data);

    @Override
    public void onResponse(b.b_2<Result<R, T>> call, m<Result<R, T>> response) {
        onFinish();
        int responseCode = response.a();
        LogReporter.report("--Callback", "" + response.c().a("encryptFlag"));
        if (response.d() && response.e() != null) {
            try {
                onSuccess(response.e().meta, response.e().data);
                if (!response.e().meta.isSuccess()) {
                    String status = response.e().meta.status;
                    if (status.equals("JUMPSC0006") || status.equals("JKJH0004SC0006")) {
                        return;
                    } else {
                        ToastUtils.showToast(response.e().meta.message);
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToast(e.getMessage());
                e.printStackTrace();
            }
        } else {
            if (responseCode == 506) {
                ToastUtils.showToast("访问超时");
            } else {
                ToastUtils.showToast("error code : " + responseCode + " " + response.b() + response.f());
            }
        }
    }

    @Override
    public void onFailure(b.b_2<Result<R, T>> call, Throwable t) {
        onFinish();
        t.printStackTrace();
        if (t instanceof IllegalArgumentException) {
            ToastUtils.showToast("类型解析异常");
        } else if (t instanceof JsonSyntaxException) {
            ToastUtils.showToast("类型解析异常");
        } else {
            ToastUtils.showToast("网络错误请重试");
        }


    }

    public void onFinish() {

    }
}
