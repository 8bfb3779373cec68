/*
 * Turns the text into UTF-8 bytes and passes them to the RsaEncryptor returned for the running
 * application. It returns that encryptor's Base64 output, and any failure surfaces as the declared
 * Exception.
 */
package com.ixdelor.health.xfjh.crypto;

import com.ixdelor.health.xfjh.HealthApplication;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts a value for a partner page with the server's RSA public key (PKCS1), as Base64.
 */
public class CryptoUtils {

    public static String encrypt(String text) throws Exception {
        return RsaEncryptor.getInstance(HealthApplication.getInstance()).encryptToBase64(text.getBytes(StandardCharsets.UTF_8));
    }
}
