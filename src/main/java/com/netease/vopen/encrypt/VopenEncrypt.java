/*
 * Exposes string encryption, string decryption, file decryption and MD5 hashing that run in a
 * native library, plus a Java routine that decrypts a file with AES. The native library is loaded
 * once, when the class is first initialized, so every native method depends on that load
 * succeeding. The Java routine builds an AES cipher from the key string's bytes and streams the
 * source file through it into the destination, deleting the output if anything fails.
 */
package com.netease.vopen.encrypt;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class VopenEncrypt {

    static {
        // Runs in the static initializer so the library is bound before any native method can be
        // called; if it cannot be loaded, class initialization throws and none of these methods
        // are usable.
        System.loadLibrary("vencrypt");
    }

    /*
     * 动态库加密
     */
    public native static String aesEncrypt(String src);

    public native static String aesDecrypt(String src);

    /*
     * 动态库解密文件
     */
    public native static void aesDecrypt2(String src, String dest);

    public native static String md5(String src);


    //文件解密
    private static void decFile(String src, String dest, String key) {
        Log.d("m3u8_native", "decFile");
        File file = new File(src);
        File outfile = new File(dest);

        // FileOutputStream does not create missing directories, so the destination's parent chain
        // is made first.
        if (!outfile.getParentFile().exists()) {
            outfile.getParentFile().mkdirs();
        }
        InputStream is = null;
        OutputStream outs = null;
        try {
            is = new FileInputStream(file);
            outs = new FileOutputStream(outfile);
            Cipher cipher = initAesCipher(key, Cipher.DECRYPT_MODE);
            CipherInputStream cis = new CipherInputStream(is, cipher);
            int b;
            byte[] d = new byte[1024];
            // Each read returns up to 1024 decrypted bytes, and CipherInputStream removes the
            // PKCS5 padding at end of stream, so b is always the count of plaintext bytes to
            // write.
            while ((b = cis.read(d)) != -1) {
                outs.write(d, 0, b);
                outs.flush();
            }
            cis.close();
        } catch (Exception exception) {
            // Any failure, such as a missing source, a wrong key length or bad padding, deletes
            // the partial output so no truncated file remains.
            Log.e("m3u8_native", "decFile failed", exception);
            outfile.delete();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static Cipher initAesCipher(String key, int mode) throws Exception {
        // The key bytes come from the platform default charset and must be 16, 24 or 32 bytes
        // long, or cipher.init throws; for example, a 16-character ASCII key gives AES-128.
        SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, skey);
        return cipher;
    }
}
