/*
 * Plain holder of GSLB output values in public fields with no logic: a valid flag, address, token,
 * source and CND info, raw JSON, resolver candidates and two long timing values, plus two enums.
 */
package com.netease.neliveplayer.proxy.gslb;

import java.util.List;

import org.json.JSONArray;

public final class NEGslbOutParam {
    public boolean valid;
    public String address;
    public String token;
    public GslbCndInfo cndInfo;

    public GslbSourceInfo info;
    public JSONArray jsonData;
    public List<GslbResolver.Candidate> candidates;

    public long delay;
    public long expireTime;

    public enum SourceType {
        ws, dnlive, yfcloud, webrtc, netease, unknown
    }

    public enum CND_TYPE {
        NULL,
        WANGSU,
        DILIAN,
        YFCLOUD,
        SERVER_AUTO,
    }
}
