package com.netease.newad.tool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (ECB, PKCS5 padding) with the key made of three 8-byte parts.
 */
public class TripleDes {

    public byte[] encrypt(byte[] key1, byte[] key2, byte[] key3, byte[] data) throws Exception {
        byte[] key = new byte[24];
        System.arraycopy(key1, 0, key, 0, 8);
        System.arraycopy(key2, 0, key, 8, 8);
        System.arraycopy(key3, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(data);
    }
}
