package com.ixdelor.health.xfjh.http;

import b.m;

import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;

public abstract class MapResultCallback<R extends Meta, T> implements b.d<Result<R, T>> {

    public abstract void onSuccess(R meta, T data);

    @Override
    public void onResponse(b.b_2<Result<R, T>> call, m<Result<R, T>> response) {
        onStart();
        if (response.d() && response.e() != null) {
            try {
                this.onSuccess(response.e().meta, response.e().data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(b.b_2<Result<R, T>> call, Throwable t) {
        onStart();
        t.printStackTrace();
    }

    public void onStart() {

    }
}
