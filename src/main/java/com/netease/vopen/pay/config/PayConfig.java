package com.netease.vopen.pay.config;

/**
 * The pay id of the paid course that the audio detail screen was last started for; empty when
 * it was started for a free album.
 */
public class PayConfig {
    public static String payId = "";
}
