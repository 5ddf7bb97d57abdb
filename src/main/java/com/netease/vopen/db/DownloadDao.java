package com.netease.vopen.db;

/**
 * The download store's helpers as the download screens and the service name them; they are
 * DbUtils' methods.
 */
public class DownloadDao extends DbUtils {
}
