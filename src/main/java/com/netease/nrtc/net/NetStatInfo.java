/*
 * Holds one snapshot of network statistics as public fields: round-trip time, loss rates, jitter,
 * send bitrates, frame counters, bandwidth-estimation bounds and a seven-slot loss distribution.
 * The fields have no setters, and reset() zeroes them in place so one instance can be reused.
 * fromString builds a fresh instance from comma-separated key=value text but fills only three of
 * the fields. toString prints every field in declaration order.
 */
package com.netease.nrtc.net;

import com.netease.nrtc.base.StringHelper;
import com.netease.nrtc.base.annotation.KeepForNative;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@KeepForNative
public class NetStatInfo {

    @KeepForNative
    public int rtt;
    @KeepForNative
    public int audioLostRate;
    @KeepForNative
    public int videoLostRate;
    @KeepForNative
    public int jitter;
    @KeepForNative
    public int uplinkBandwidthKbps;
    @KeepForNative
    public long videoDelayNewBitrate;
    @KeepForNative
    public long videoRttAndLostNewBitrate;
    @KeepForNative
    public long audioSendBitrateKbps;
    @KeepForNative
    public long videoSendBitrateKbps;
    @KeepForNative
    public long paddingSendBitrateKbps;
    @KeepForNative
    public long videoIFrameK;
    @KeepForNative
    public long videoIFrameN;
    @KeepForNative
    public long videoPFrameK;
    @KeepForNative
    public long videoPFrameN;
    @KeepForNative
    public long audioK;
    @KeepForNative
    public long audioN;

    @KeepForNative
    public int bweNetDelayMax;
    @KeepForNative
    public int bweNetDelayMin;
    @KeepForNative
    public int bweThresholdAdjustMax;
    @KeepForNative
    public int bweThresholdAdjustMin;
    @KeepForNative
    public int videoRedundancyRate;

    @KeepForNative
    public int videoFrameKMin;
    @KeepForNative
    public int videoDropFrameNum;
    @KeepForNative
    public int videoIFrameNum;
    /**
     * The constructor allocates seven slots.
     */
    @KeepForNative
    public int[] lostDistribution;

    public NetStatInfo() {
        lostDistribution = new int[7];
    }

    @KeepForNative
    public void reset() {
        rtt = 0;
        audioLostRate = 0;
        videoLostRate = 0;
        jitter = 0;

        uplinkBandwidthKbps = 0;
        videoDelayNewBitrate = 0;
        videoRttAndLostNewBitrate = 0;
        audioSendBitrateKbps = 0;
        videoSendBitrateKbps = 0;
        paddingSendBitrateKbps = 0;

        videoIFrameK = 0;
        videoIFrameN = 0;
        videoPFrameK = 0;
        videoPFrameN = 0;
        audioK = 0;
        audioN = 0;

        bweNetDelayMax = 0;
        bweNetDelayMin = 0;
        bweThresholdAdjustMax = 0;
        bweThresholdAdjustMin = 0;
        videoRedundancyRate = 0;

        videoFrameKMin = 0;
        videoDropFrameNum = 0;
        videoIFrameNum = 0;
        // Zeroing in place keeps the seven-slot length and the same array object, so any reference
        // already taken to it stays valid.
        Arrays.fill(lostDistribution, 0);
    }

    /**
     * Parses text such as rtt=40,audioLostRate=3,videoLostRate=5 into a new instance. It returns
     * null for empty input or when no segment yields a key. Only rtt, audioLostRate and
     * videoLostRate are read; every other field stays 0 and lostDistribution stays all zeros.
     */
    static NetStatInfo fromString(String src) {
        if (StringHelper.isEmpty(src)) {
            return null;
        }

        String[] sessions = src.split(",");
        Map<String, String> pairs = new HashMap<>();
        for (String s : sessions) {
            if (StringHelper.isNotEmpty(s)) {
                // A segment with exactly one = gives a key and a value. A segment with no =, or
                // with a trailing = such as rtt= (split drops trailing empty strings), is stored
                // with a single-space value. A segment with two or more = is skipped, and a
                // repeated key keeps its last value.
                String[] kv = s.split("=");
                if (kv.length == 2) {
                    pairs.put(kv[0], kv[1]);
                } else if (kv.length == 1) {
                    pairs.put(kv[0], " ");
                }
            }
        }

        if (pairs.size() > 0) {
            NetStatInfo statInfo = new NetStatInfo();
            if (pairs.containsKey("rtt")) {
                // Integer.parseInt throws NumberFormatException, which leaves this method, for any
                // value that is not a plain integer, including the single-space placeholder.
                // Example: rtt=40,foo,audioLostRate=3 gives rtt 40, audioLostRate 3 and
                // videoLostRate 0.
                statInfo.rtt = Integer.parseInt(pairs.get("rtt"));
            }
            if (pairs.containsKey("audioLostRate")) {
                statInfo.audioLostRate = Integer.parseInt(pairs.get("audioLostRate"));
            }
            if (pairs.containsKey("videoLostRate")) {
                statInfo.videoLostRate = Integer.parseInt(pairs.get("videoLostRate"));
            }
            return statInfo;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // lostDistribution is expanded by Arrays.toString, giving [0, 0, 0, 0, 0, 0, 0] after
        // reset().
        return "NetStatInfo{" +
                "rtt=" + rtt +
                ", audioLostRate=" + audioLostRate +
                ", videoLostRate=" + videoLostRate +
                ", jitter=" + jitter +
                ", uplinkBandwidthKbps=" + uplinkBandwidthKbps +
                ", videoDelayNewBitrate=" + videoDelayNewBitrate +
                ", videoRttAndLostNewBitrate=" + videoRttAndLostNewBitrate +
                ", audioSendBitrateKbps=" + audioSendBitrateKbps +
                ", videoSendBitrateKbps=" + videoSendBitrateKbps +
                ", paddingSendBitrateKbps=" + paddingSendBitrateKbps +
                ", videoIFrameK=" + videoIFrameK +
                ", videoIFrameN=" + videoIFrameN +
                ", videoPFrameK=" + videoPFrameK +
                ", videoPFrameN=" + videoPFrameN +
                ", audioK=" + audioK +
                ", audioN=" + audioN +
                ", bweNetDelayMax=" + bweNetDelayMax +
                ", bweNetDelayMin=" + bweNetDelayMin +
                ", bweThresholdAdjustMax=" + bweThresholdAdjustMax +
                ", bweThresholdAdjustMin=" + bweThresholdAdjustMin +
                ", videoRedundancyRate=" + videoRedundancyRate +
                ", videoFrameKMin=" + videoFrameKMin +
                ", videoDropFrameNum=" + videoDropFrameNum +
                ", videoIFrameNum=" + videoIFrameNum +
                ", lostDistribution=" + Arrays.toString(lostDistribution) +
                '}';
    }
}
