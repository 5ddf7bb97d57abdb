package com.netease.neliveplayer;

import android.util.Log;

import com.netease.neliveplayer.proxy.ByteArrayUtils;
import com.netease.neliveplayer.proxy.ShiftEncryptor;

public final class XorCipher {

    // mixes the raw data with a derived key, xors it with that key, then shifts the bytes
    public static byte[] xorTransform(byte[] raw, byte[] key, long timestamp) throws Exception {

        byte[] keyIn = ByteArrayUtils.deriveKey(key, 128L);
        byte[] srcsrc = raw;
        byte[] srcXorKey = ByteArrayUtils.mix(srcsrc, keyIn);
        Log.i("NEEncrypt", "xor-srcLen = " + srcXorKey.length);
        int keyLen = keyIn.length;
        if (keyLen != 0) {
            for (int i = 0; i < srcXorKey.length; i++) {
                srcXorKey[i] = (byte)(srcXorKey[i] ^ keyIn[i % keyLen]); //xor with derived key
            }
        }
        ShiftEncryptor.shiftBytes(srcXorKey, timestamp, false);
        return srcXorKey;

    }
}
