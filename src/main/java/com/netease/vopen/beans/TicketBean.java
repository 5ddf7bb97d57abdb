package com.netease.vopen.beans;

/**
 * 获取加密的模型
 */
public class TicketBean {
    /**
     * An unset retCode reads as 0, and an unset ticket as null.
     */
    public int retCode ;   //返回码
    public String retDesc;  //返回描述
    public String ticket;    //加密的ticket
}
