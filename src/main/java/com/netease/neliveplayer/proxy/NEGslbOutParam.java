package com.netease.neliveplayer.proxy;

import org.json.JSONArray;

public final class NEGslbOutParam {

    public enum CND_TYPE {
        NULL, // CDN类型未知
        WANGSU, // 网宿
        DILIAN, // 帝联
        SERVER_AUTO // 服务端自选
    }

    /**
     * Stays NULL unless set elsewhere; parseGslbResponse fills only the other three fields.
     */
    public CND_TYPE cndType = CND_TYPE.NULL; // 返回CDN类型
    public String requestId; // 返回请求id
    public BufferRules tactics; // 返回策略规则
    public JSONArray pullUrls; // 返回合成后的流地址
}
