/*
 * Public-field holder of per-category message counts, a total, a type and a time.
 */
package com.netease.vopen.feature.mymessage.beans;

public class MessageNumberBean {

    public int type;
    public int commentNumber;
    public int focusNumber;
    public int likeNumber;
    public int totalNumber;
    public long newTime;
}
