package com.netease.vopen.config;

/**
 * Cookie 相关常量
 */
public class CookieConstants {

    /**
     * 每个请求都带的客户端信息（统计头），登录后再在其后追加 ursid / urstoken
     */
    public static final String BASE_COOKIE = AppEnvironment.buildStatHeader();
}
