/*
 * Calls ResponseCallback's onResponse and onFailure directly, with no network and a null Call. It
 * records the order of the callback's hooks in the calls buffer and reads toasts to see what the
 * user is told. The anonymous callback appends success and finish markers. reply wraps a Meta with
 * the given tranSuccess, status and message around the data "d" in a successful Retrofit response.
 */
package com.ixdelor.health.xfjh.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonSyntaxException;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    /**
     * Shared by both hooks of the callback below. Each test compares the whole buffer, so the
     * order in which the hooks are called is part of what is checked.
     */
    private final StringBuilder calls = new StringBuilder();

    private final ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(Meta meta, String data) {
            calls.append("success:").append(data).append(';');
        }

        @Override
        public void onFinish() {
            calls.append("finish;");
        }
    };

    @SuppressWarnings("unchecked")
    private static Response<Result<Meta, String>> reply(String tranSuccess, String status, String message) {
        Meta meta = new Meta();
        meta.tranSuccess = tranSuccess;
        meta.status = status;
        meta.message = message;
        return Response.success((Result<Meta, String>) new Result.Builder<Meta, String>().meta(meta).data("d").build());
    }

    /**
     * Runs pending main-looper work first so that a posted toast becomes visible. Returns null
     * when no toast was shown.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedMetaShowsTheServersMessageAfterOnSuccess() {
        callback.onResponse(null, reply("0", "US0002", "账号或密码错误"));
        // onFinish is recorded before onSuccess, and a meta with tranSuccess "0" still reaches
        // onSuccess, followed by a toast of the server's message.
        assertEquals("finish;success:d;", calls.toString());
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void timeoutStatusesStaySilent() {
        // Both statuses end in SC0006 and neither shows a toast. Neither does a successful meta
        // whose status is empty.
        callback.onResponse(null, reply("0", "JUMPSC0006", "x"));
        callback.onResponse(null, reply("0", "JKJH0004SC0006", "y"));
        callback.onResponse(null, reply("1", "", ""));
        assertNull(toast());
    }

    @Test
    public void httpErrorsAreToldByCode() {
        ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"), "bad");
        // Code 506 gets its own message, while other codes show the number itself. Neither reaches
        // onSuccess, only onFinish.
        callback.onResponse(null, Response.<Result<Meta, String>>error(506, body));
        assertEquals("访问超时", toast());
        callback.onResponse(null, Response.<Result<Meta, String>>error(500, body));
        assertTrue(toast().startsWith("error code : 500"));
        assertEquals("finish;finish;", calls.toString());
    }

    @Test
    public void failuresTellParseErrorsFromNetworkErrors() {
        callback.onFailure(null, new JsonSyntaxException("bad json"));
        assertEquals("类型解析异常", toast());
        // An IllegalArgumentException is reported as a parse error, the same as the JSON error.
        // Only the IOException is shown as a network error.
        callback.onFailure(null, new IllegalArgumentException("bad type"));
        assertEquals("类型解析异常", toast());
        callback.onFailure(null, new IOException("reset"));
        assertEquals("网络错误请重试", toast());
        assertEquals("finish;finish;finish;", calls.toString());
    }
}
