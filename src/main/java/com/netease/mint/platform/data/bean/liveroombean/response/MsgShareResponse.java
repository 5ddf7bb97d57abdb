package com.netease.mint.platform.data.bean.liveroombean.response;

import com.netease.mint.platform.data.bean.common.CommonBean;

/**
 * The server's answer to a reported share.
 */
public class MsgShareResponse extends CommonBean {
}
