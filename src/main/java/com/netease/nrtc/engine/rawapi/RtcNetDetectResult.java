/*
 * Plain result record for one network detection: the target and proxy addresses, network and
 * operator info, and packet loss plus round-trip-time statistics. It is serialized in two ways:
 * toJson writes most fields under lowercase keys, and toSimpleJson writes only address, loss and
 * average RTT. Both return an empty string instead of throwing if serialization fails.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcNetDetectResult
{
    public long timestamp;
    public int taskType;
    public String uuid;
    public String ip;
    public String proxyIp;
    public String netType;
    public String mccmnc;
    public String detailInfo;
    public int loss;
    public int rttMax;
    public int rttMin;
    public int rttAvg;
    public int rttMdev;
    public String osType;

    /**
     * uuid is never written by either serializer. The string fields are wrapped in nullToEmpty,
     * except osType.
     */
    public String toJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", this.timestamp);
            jsonObject.put("tasktype", this.taskType);
            jsonObject.put("ip", StringUtils.nullToEmpty(this.ip));
            jsonObject.put("proxyip", StringUtils.nullToEmpty(this.proxyIp));
            // osType is not null-guarded; with org.json, putting a null value removes the key, so
            // a null osType leaves "ostype" out of the output.
            jsonObject.put("ostype", this.osType);
            jsonObject.put("nettype", StringUtils.nullToEmpty(this.netType));
            jsonObject.put("mccmnc", StringUtils.nullToEmpty(this.mccmnc));
            jsonObject.put("loss", this.loss);
            jsonObject.put("rttmax", this.rttMax);
            jsonObject.put("rttmin", this.rttMin);
            jsonObject.put("rttavg", this.rttAvg);
            jsonObject.put("rttmdev", this.rttMdev);
            jsonObject.put("detailinfo", StringUtils.nullToEmpty(this.detailInfo));
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * A freshly constructed result gives {"ip":"","loss":0,"rttavg":0}, since the int fields
     * default to 0 and a null ip becomes "".
     */
    public String toSimpleJson() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("ip", StringUtils.nullToEmpty(this.ip));
            jsonObject.put("loss", this.loss);
            jsonObject.put("rttavg", this.rttAvg);
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
