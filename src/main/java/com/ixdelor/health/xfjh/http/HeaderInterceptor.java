/*
 * Encrypts the body of every request whose URL contains .jsonx and decrypts the response when the
 * server flags it, leaving other requests untouched. The AES key and IV come from
 * HealthApplication. The key travels RSA-encrypted in pdfs-api-key, and the IV, Base64- then
 * URL-encoded, travels in pdfs-api-random.
 */
package com.ixdelor.health.xfjh.http;

import android.text.TextUtils;
import android.util.Base64;

import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.crypto.AesCipher;
import com.ixdelor.health.xfjh.crypto.RsaEncryptor;
import com.ixdelor.health.xfjh.util.LogReporter;

import java.io.IOException;
import java.net.URLEncoder;

import javax.crypto.spec.IvParameterSpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 对 .jsonx 请求加密请求体、解密响应体的拦截器
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        try {
            Response result;
            if (!request.url().toString().contains(".jsonx")) {
                result = chain.proceed(request);
            } else {
                // The same key and IV serve for encrypting this request and decrypting its
                // response.
                byte[] aesKey = HealthApplication.getInstance().getSecretKey();
                LogReporter.report("--AESKey", "请求前");

                //初始化公钥加密工具
                RsaEncryptor rsaEncryptor = RsaEncryptor.getInstance(HealthApplication.getInstance().getBaseContext());
                String encryptedKey = rsaEncryptor.encrypt(aesKey);
                LogReporter.report("--keyStr ", "请求前 = " + encryptedKey);
                //AES 向量
                IvParameterSpec iv = HealthApplication.getInstance().getIvSpec();
                // NO_WRAP keeps the Base64 on one line, and URL encoding then escapes any +, / or
                // = characters it contains.
                String apiRandom = URLEncoder.encode(Base64.encodeToString(iv.getIV(), Base64.NO_WRAP), "UTF-8");

                RequestBody body = request.body();
                Buffer buffer = new Buffer();
                assert body != null;
                // Writing the body into a buffer yields the plaintext bytes to encrypt; a .jsonx
                // request therefore needs a body.
                body.writeTo(buffer);
                MediaType contentType = body.contentType();

                byte[] bytes = AesCipher.encrypt(buffer.readByteArray(), aesKey, iv);

                // Replaces the body with the ciphertext under the original content type and sends
                // it as POST.
                request = chain.request().newBuilder()
                        .addHeader("pdfs-api-key", encryptedKey)
                        .addHeader("pdfs-api-random", apiRandom)
                        .post(RequestBody.create(contentType, bytes))
                        .build();

                Response proceed = chain.proceed(request);
                LogReporter.report("--AESI未加密", "" + proceed.headers().get("encryptFlag"));
                // Only a value of exactly "1" triggers decryption; a missing header counts as
                // unencrypted.
                if (TextUtils.equals(proceed.headers().get("encryptFlag"), "1")) {
                    ResponseBody responseBody = proceed.body();
                    assert responseBody != null;
                    BufferedSource source = responseBody.source();
                    // Loads the whole body first; reading a clone takes the bytes without draining
                    // the source buffer.
                    source.request(Long.MAX_VALUE);
                    byte[] decrypt = AesCipher.decrypt(source.buffer().clone().readByteArray(), aesKey, iv);
                    assert decrypt != null;

                    // The decrypted body takes the request's content type, not the response's.
                    result = proceed.newBuilder()
                            .body(ResponseBody.create(contentType, decrypt))
                            .build();
                } else {
                    //响应未加密时原样返回
                    result = proceed;
                }
                LogReporter.report("--AESI加密", "" + result.headers().get("encryptFlag"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogReporter.report("--ssl", e.getMessage());

        }
        return chain.proceed(request);
    }
}
