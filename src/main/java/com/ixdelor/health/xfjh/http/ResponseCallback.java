/*
 * Base Retrofit callback that passes meta and data to onSuccess and shows toasts for server
 * errors, HTTP errors and network failures. onFinish, empty unless overridden, runs before
 * anything else on both paths.
 */
package com.ixdelor.health.xfjh.http;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.google.gson.JsonSyntaxException;

public abstract class ResponseCallback<T> implements Callback<Result<Meta, T>> {

    private Activity activity;

    public ResponseCallback setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public abstract void onSuccess(Meta meta, T data);

    @Override
    public void onResponse(Call<Result<Meta, T>> call, Response<Result<Meta, T>> response) {
        onFinish();
        int responseCode = response.code();
        LogReporter.report("--Callback", "" + response.headers().get("encryptFlag"));
        if (response.isSuccessful() && response.body() != null) {
            try {
                onSuccess(response.body().meta, response.body().data);
                // onSuccess has already run even when meta reports failure; the toast of
                // meta.message comes after it.
                if (!response.body().meta.isSuccess()) {
                    String status = response.body().meta.status;
                    // These codes end in SC0006, the suffix TokenInterceptor treats as an expired
                    // token, so they show no toast.
                    if (status.equals("JUMPSC0006") || status.equals("JKJH0004SC0006")) {
                        return;
                    } else {
                        ToastUtils.showToast(response.body().meta.message);
                    }
                }
            } catch (Exception e) {
                // An exception from onSuccess, or from a null status, is shown as its own message.
                ToastUtils.showToast(e.getMessage());
                e.printStackTrace();
            }
        } else {
            // HTTP 506 gets a fixed timeout message; other codes show the code, reason and error
            // body.
            if (responseCode == 506) {
                ToastUtils.showToast("访问超时");
            } else {
                ToastUtils.showToast("error code : " + responseCode + " " + response.message() + response.errorBody());
            }
        }
    }

    @Override
    public void onFailure(Call<Result<Meta, T>> call, Throwable t) {
        onFinish();
        t.printStackTrace();
        // IllegalArgumentException and JsonSyntaxException get a type-parse toast; anything else
        // is reported as a network error.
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
