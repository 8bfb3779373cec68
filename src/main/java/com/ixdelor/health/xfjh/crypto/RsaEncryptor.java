/*
 * Lazily created singleton that loads an RSA public key once and encrypts short byte arrays with
 * RSA/ECB/PKCS1Padding. It returns Base64 text, which can also be URL-encoded as UTF-8.
 */
package com.ixdelor.health.xfjh.crypto;

import android.content.Context;
import android.util.Base64;

import com.ixdelor.health.xfjh.util.RsaKeyUtils;

import java.net.URLEncoder;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaEncryptor {

    private final String algorithm = "RSA";

    private PublicKey publicKey = null;

    private static RsaEncryptor instance;

    /**
     * Key-loading errors are only printed, so publicKey can remain null.
     */
    private RsaEncryptor(Context context) {
        try {
            publicKey = RsaKeyUtils.loadPublicKey(context);
            RsaKeyUtils.printPublicKey(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context matters only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized RsaEncryptor getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new RsaEncryptor(context);
        return instance;
    }

    public String encrypt(byte[] msgBytes) {
        try {
            String encodeString = encryptToBase64(msgBytes);
            // Base64 text can contain plus, slash and equals signs, which URL encoding turns into
            // percent escapes; any failure returns null.
            return URLEncoder.encode(encodeString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The RSA ciphertext as Base64, not URL-encoded. */
    public String encryptToBase64(byte[] msgBytes) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] out = c.doFinal(msgBytes);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
