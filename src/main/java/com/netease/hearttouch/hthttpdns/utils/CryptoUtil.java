/*
 * One stateless instance encrypts UTF-8 text to Base64 and back. The key and IV are read from
 * HTHttpDNS on every call, so a later initAES applies to the next call. They are used as their
 * UTF-8 bytes, so the key must give 16, 24 or 32 bytes and the IV 16; otherwise init fails and a
 * CryptoException results.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding, Base64 text) under the key and IV given to HTHttpDNS.initAES. Without them nothing can be
 * encrypted or decrypted, and a CryptoException says so.
 */
public class CryptoUtil {
    private static final CryptoUtil INSTANCE = new CryptoUtil();

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) throws CryptoException {
        // NO_WRAP keeps the output on one line, as needed for a URL query value.
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws CryptoException {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new CryptoException("not Base64 text", e);
        }
    }

    private byte[] run(int mode, byte[] data) throws CryptoException {
        String key = HTHttpDNS.getInstance().getAesKey();
        String iv = HTHttpDNS.getInstance().getAesIv();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            throw new CryptoException("AES key and IV are not set (HTHttpDNS.initAES)", null);
        }
        try {
            // A new Cipher per call means concurrent calls share no cipher state.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Wraps every JCE failure, such as a bad key size or wrong padding from a wrong key.
            throw new CryptoException("AES failed", e);
        }
    }

    public static class CryptoException extends Exception {
        public CryptoException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
