/*
 * Fetches a URL into a cache folder and returns the saved file's path.
 */
package com.netease.vopen.encrypt.m3u8;

public interface Downloader {
    String download(String cacheDirName, String fileName, String url);
}
