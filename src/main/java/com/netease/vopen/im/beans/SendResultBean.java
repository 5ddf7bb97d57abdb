/*
 * Public-field holder for a sent message's ids, content and database timestamps.
 */
package com.netease.vopen.im.beans;

public class SendResultBean {
    public Integer id;
    public String parentId;
    public String content = "";
    public Long dbUpdateTime;
    public Long dbCreateTime;

}
