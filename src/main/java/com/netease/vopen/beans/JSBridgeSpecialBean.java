/*
 * Pairs a domain with a list of allowed strings and a "*" constant.
 */
package com.netease.vopen.beans;

import java.util.List;

public class JSBridgeSpecialBean {
    public String domain;
    public List<String> allow;
    public static final String TAG_ALL = "*";
}
