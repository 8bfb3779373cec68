/*
 * Static helpers for AES-128 in CBC mode with PKCS5 padding. generateAesKey makes a random 16-byte
 * key and generateIv makes a random IV one cipher block long. To round-trip, encrypt and decrypt
 * must be given that same key and IV. Each helper catches its own exceptions, prints them and
 * returns null instead of throwing, so callers must null-check. The nested provider class maps a
 * SHA1PRNG SecureRandom to an implementation class by name.
 */
package com.ixdelor.health.xfjh.crypto;

import android.support.annotation.Nullable;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Returns the raw 16 encoded bytes of a 128-bit key, or null if the generator cannot be
     * created.
     */
    public static byte[] generateAesKey() {
        try {
            final KeyGenerator kg = KeyGenerator.getInstance("AES");
            // 生成秘钥，注意，加密和解密的秘钥必须一样。
            kg.init(128, new SecureRandom());
            SecretKey sk = kg.generateKey();
            return sk.getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static IvParameterSpec generateIv() {
        // 初始化向量
        IvParameterSpec iv = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A Cipher is created here only to read its block size, which is 16 bytes for AES, so
            // the IV is 16 random bytes.
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(ivBytes);
            iv = new IvParameterSpec(ivBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iv;
    }

    @Nullable
    public static byte[] encrypt(byte[] msgBytes, byte[] aesKey, IvParameterSpec iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 设置向量的初始化值
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // PKCS5 padding always adds 1 to 16 bytes, so a 20-byte message gives 32 bytes and a
            // 16-byte message also gives 32.
            return cipher.doFinal(msgBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static byte[] decrypt(byte[] msgBytes, byte[] aesKey, IvParameterSpec iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC使用向量的初始化值
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            return cipher.doFinal(msgBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This provider takes effect only when it is passed to a SecureRandom lookup or added to the
     * installed Security providers.
     */
    public static class Sha1PrngProvider extends Provider {
        public Sha1PrngProvider() {
            super("Crypto", 1.0,
                    "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");

            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }
}
