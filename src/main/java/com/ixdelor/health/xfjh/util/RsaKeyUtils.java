/*
 * Reads the raw resource as ASCII, strips the PEM header, footer and whitespace, Base64-decodes
 * what remains, and builds an RSA public key from those bytes.
 */
package com.ixdelor.health.xfjh.util;

import android.content.Context;
import android.util.Base64;

import com.ixdelor.health.xfjh.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Loads the server's RSA public key, which ships with the app as res/raw/rsa_public_key (PEM).
 */
public class RsaKeyUtils {

    public static PublicKey loadPublicKey(Context context) throws Exception {
        InputStream in = context.getResources().openRawResource(R.raw.rsa_public_key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        in.close();
        String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        // X509EncodedKeySpec expects a SubjectPublicKeyInfo DER structure. A key in another
        // encoding makes generatePublic throw.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static void printPublicKey(PublicKey publicKey) {
        // Logs only the algorithm and format, such as "RSA X.509", never the key material.
        LogReporter.report("--rsa", publicKey.getAlgorithm() + " " + publicKey.getFormat());
    }
}
