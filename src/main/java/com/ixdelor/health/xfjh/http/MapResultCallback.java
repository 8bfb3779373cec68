/*
 * Base Retrofit callback that hands meta and data to onSuccess for any successful HTTP response
 * with a body, and otherwise only logs. onStart, empty unless overridden, runs first on both
 * paths.
 */
package com.ixdelor.health.xfjh.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;

public abstract class MapResultCallback<R extends Meta, T> implements Callback<Result<R, T>> {

    public abstract void onSuccess(R meta, T data);

    @Override
    public void onResponse(Call<Result<R, T>> call, Response<Result<R, T>> response) {
        onStart();
        if (response.isSuccessful() && response.body() != null) {
            try {
                // Exceptions thrown by onSuccess are printed and go no further.
                this.onSuccess(response.body().meta, response.body().data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(Call<Result<R, T>> call, Throwable t) {
        onStart();
        t.printStackTrace();
    }

    public void onStart() {

    }
}
