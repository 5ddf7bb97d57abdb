/*
 * Holds one named module and its list of SubscribeInfo entries; the constants give module-type
 * values 1 and 2.
 */
package com.netease.vopen.beans;

import java.io.Serializable;
import java.util.List;

public class SubscribeBean implements Serializable {

    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_RECOMMEND = 2;

    public String moduleName;
    public int moduleType;
    public List<SubscribeInfo> modulelist;
}
