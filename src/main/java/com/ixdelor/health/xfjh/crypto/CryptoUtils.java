package com.ixdelor.health.xfjh.crypto;

import android.util.Base64;

import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.util.RsaKeyUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Encrypts a value for a partner page with the server's RSA public key (PKCS1), as Base64.
 */
public class CryptoUtils {

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, RsaKeyUtils.loadPublicKey(HealthApplication.getInstance()));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
