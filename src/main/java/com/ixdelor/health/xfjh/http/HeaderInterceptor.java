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

import okhttp3.ab;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.ae;
import okhttp3.v;
import okhttp3.w;

/**
 * 对 .jsonx 请求加密请求体、解密响应体的拦截器
 */
public class HeaderInterceptor implements v {

    @Override
    public ad intercept(v.a_2 chain) throws IOException {

        ab request = chain.request();
        try {
            ad result;
            if (!request.a().toString().contains(".jsonx")) {
                result = chain.proceed(request);
            } else {
                byte[] keyStr1 = HealthApplication.getInstance().getSecretKey();
                LogReporter.report("--AESKey", "请求前");

                //初始化公钥加密工具
                RsaEncryptor rsaEncryptor = RsaEncryptor.getInstance(HealthApplication.getInstance().getBaseContext());
                String keyStr = rsaEncryptor.encrypt(keyStr1);
                LogReporter.report("--keyStr ", "请求前 = " + keyStr);
                //AES 向量
                IvParameterSpec iv = HealthApplication.getInstance().getIvSpec();
                String apiRandom = URLEncoder.encode(Base64.encodeToString(iv.getIV(), Base64.NO_WRAP), "UTF-8");

                ac body = request.d();
                a.c buffer = new a.c();
                assert body != null;
                body.a(buffer);
                w contentType = body.a();

                byte[] bytes = AesCipher.encrypt(buffer.t(), keyStr1, iv);

                request = chain.request().e()
                        .b("pdfs-api-key", keyStr)
                        .b("pdfs-api-random", apiRandom)
                        .a(ac.a(contentType, bytes))
                        .a();

                ad proceed = chain.proceed(request);
                LogReporter.report("--AESI未加密", "" + proceed.g().a("encryptFlag"));
                if (TextUtils.equals(proceed.g().a("encryptFlag"), "1")) {
                    ae responseBody = proceed.h();
                    assert responseBody != null;
                    a.e source = responseBody.source();
                    source.b(Long.MAX_VALUE);
                    byte[] decrypt = AesCipher.decrypt(source.b().v().t(), keyStr1, iv);
                    assert decrypt != null;

                    result = proceed.i()
                            .a(ae.create(contentType, decrypt))
                            .a();
                } else {
                    //响应未加密时重新发起请求
                    result = chain.proceed(request);
                }
                LogReporter.report("--AESI加密", "" + result.g().a("encryptFlag"));
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LogReporter.report("--ssl", e.getMessage());

        }
        return chain.proceed(request);
    }
}
