/*
 * Produces a playable playlist in two steps. First, loadKey gets the decrypted key file, either
 * from cache or by downloading the encrypted key and decrypting it. Then decryptM3u8 gets the
 * encrypted playlist, cached or downloaded, and rewrites it to point at that key file. All four
 * storages keep their files in the same per-item folder, told apart by suffix. setKey supplies the
 * value written as the playlist's IV.
 */
package com.netease.vopen.encrypt.m3u8;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.vopen.encrypt.VopenEncrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class M3u8Loader {

    private CacheStorage m3u8Storage;
    private CacheStorage keyStorage;
    private CacheStorage decodedKeyStorage;
    private DecodedM3u8Storage decodedM3u8Storage;

    /**
     * Written into the rewritten playlist as its IV attribute; when it is empty, no IV is written.
     */
    private String key;

    public M3u8Loader(Context context) {
        m3u8Storage = new M3u8Storage(context);
        keyStorage = new KeyStorage(context);
        decodedKeyStorage = new DecodedKeyStorage(context);
        decodedM3u8Storage = new DecodedM3u8Storage(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String downloadEncryptedM3u8(String folderName, String fileName, String url) {
        Log.d("m3u8_flow", "donwloadEncryptM3u8");
        return loadOrDownload(m3u8Storage, folderName, fileName, url);
    }

    private String downloadEncryptKey(String folderName, String fileName, String url) {
        Log.d("m3u8_flow", "downloadEncryptKey");
        return loadOrDownload(keyStorage, folderName, fileName, url);
    }

    public String loadM3u8(String dirName, String fileName, String m3u8Url, String keyUrl) {

        // 获取真正的密钥
        String keyPath = loadKey(dirName, fileName, keyUrl);
        // 下载加密的m3u8文件
        String deryptedM3u8Path = decryptM3u8(dirName, fileName, m3u8Url, keyPath);

        return deryptedM3u8Path;
    }


    /**
     * Checks the cache first and returns a non-empty cached path as is. Otherwise it downloads the
     * URL through the same storage, so the file lands where the next lookup will find it. Returns
     * null when both fail.
     */
    private String loadOrDownload(CacheStorage storage, String folderName, String fileName, String url) {
        String path = storage.getCachedFile(folderName, fileName);
        if (TextUtils.isEmpty(path)) {
            Downloader downloader = new UrlDownloader(storage);
            path = downloader.download(folderName, fileName, url);
        }
        return path;
    }

    public String loadKey(String folderName, String fileName, String keyUrl) {
        // A cached decrypted key skips both the download and the decryption.
        String decodedKeyPath = decodedKeyStorage.getCachedFile(folderName, fileName);
        if (!TextUtils.isEmpty(decodedKeyPath)) {
            Log.d("m3u8_flow", "get decoded key file on cache: " + decodedKeyPath);
        } else {
            // 加密的key文件
            String encryptedKeyPath = downloadEncryptKey(folderName, fileName, keyUrl);
            if (!TextUtils.isEmpty(encryptedKeyPath)) {
                try {
                    // 加密的key文件
                    File encryptedFile = new File(encryptedKeyPath);
                    // Opening the file fails with FileNotFoundException if it cannot be read
                    new FileInputStream(encryptedFile).close();
                    // 真正的key文件路径
                    decodedKeyPath = decodedKeyStorage.getDir(folderName) + "/" + decodedKeyStorage.getFileName(fileName);
                    Log.d("m3u8_flow", "encoded key path: " + encryptedKeyPath);
                    Log.d("m3u8_flow", "plain key path: " + decodedKeyPath);
                    VopenEncrypt.aesDecrypt2(encryptedKeyPath, decodedKeyPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when no decoded key was cached and the encrypted key could not be fetched.
        return decodedKeyPath;
    }

    private String decryptM3u8(String dirName, String fileName, String m3u8Url, String keyPath) {
        String encryptedM3u8Path = downloadEncryptedM3u8(dirName, fileName, m3u8Url);
        String plainM3u8Path = null;
        if (!TextUtils.isEmpty(encryptedM3u8Path)) {
            File m3u8File = new File(encryptedM3u8Path);
            // Only a regular file is rewritten; otherwise the method returns null.
            if (m3u8File.isFile()) {
                try {
                    decodedM3u8Storage.setDecryptInfo(m3u8Url, keyPath, key);
                    plainM3u8Path = decodedM3u8Storage.saveStream(dirName, fileName, new FileInputStream(m3u8File));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the downloaded playlist cannot be opened, the encrypted path is returned
                    // instead of null.
                    plainM3u8Path = encryptedM3u8Path;
                }
                Log.d("m3u8_flow", "plain m3u8 file path: " + plainM3u8Path);
            }
        }
        return plainM3u8Path;
    }
}
