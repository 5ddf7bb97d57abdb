package com.netease.vopen.activity;

/**
 * One account type's slot on the account screen: bound or not, and the bound account's row.
 */
class BindingInfo {
    /** 1 NetEase, 2 Sina, 3 Tencent, 4 Renren, 5 Sohu, 6 Douban. */
    int type;
    long id;
    String name;
    boolean bound;
    String summary;
    String detail;
}
