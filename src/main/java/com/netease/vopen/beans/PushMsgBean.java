/*
 * Serializable holder that pairs a key with its list of push message items.
 */
package com.netease.vopen.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 推送消息的实体类
 */
public class PushMsgBean implements Serializable{
    public String key;
    public List<PushMsgItemBean> value;

}
