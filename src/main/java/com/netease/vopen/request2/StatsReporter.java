/*
 * Records playback and operation statistics as a flat map of fields handed to BiCollector. Every
 * public report method passes a resource type and an operation code into buildStatParams. All of
 * them except reportLiveStat save through sendStat with saveBiDataAsync, while reportLiveStat
 * calls saveBiData. Callers pass -1 or an empty string for fields they lack, and buildStatParams
 * drops those. Each record therefore holds only real values, plus source, type, operation and
 * device details.
 */
package com.netease.vopen.request2;

import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.push.newpush.NTESPushManager;
import com.netease.vopen.bi.BiCollector;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;

public class StatsReporter {
    public static void reportSubscribePlay(String subscribeNumId, int operation) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric id, before
        // anything is recorded. The parsed number is also sent as subscribeNumId when it is
        // positive.
        int subId = Integer.valueOf(subscribeNumId);
        sendStat(subscribeNumId, null, ResourceType.SUBSCRIBE.getValue(), -1, subId, operation);
    }

    /**
     * Video and audio reports both use operation 5 and differ only in type: 2 for video, 6 for
     * audio.
     */
    public static void reportVideoPlay(String plid, String mid, int playtime, int subscribeId) {
        sendStat(plid, mid, 2, playtime, subscribeId, 5);
    }

    public static void reportAudioPlay(String plid, String mid, int playtime, int subscribeId) {
        sendStat(plid, mid, 6, playtime, subscribeId, 5);
    }

    public static void reportPlay(String plid, String mid, int type, int subscribeId, int operation) {
        sendStat(plid, mid, type, -1, subscribeId, operation);
    }

    public static void reportPlayById(String id, int type, int subscribeId, int operation) {
        // The same id fills both plid and typeId.
        sendStat(id, id, type, -1, subscribeId, operation);
    }

    public static void reportLiveOperation(int operation) {
        sendStat("", "", 110, operation, -1, 11);
    }

    public static void reportLiveIfOnline() {
        // Records only while the network is connected.
        if (NetUtils.isConnected(VopenApplicationLike.context())) {
            sendStat("", "", 110, -1, -1, 12);
        }
    }

    public static void reportLiveEnd() {
        sendStat("", "", 111, -1, -1, 13);
    }

    public static void reportTypeOperation(int type, int subscribeId, String plid, String mid) {
        // Uses mid as plid when plid is empty, so the record still carries an id.
        sendStat(TextUtils.isEmpty(plid) ? mid : plid, mid, type, -1, subscribeId, 14);
    }

    public static void reportLiveStat() {
        // Calls BiCollector.saveBiData instead of the saveBiDataAsync path that sendStat uses.
        HashMap<String, Object> params = buildStatParams("", "", 110, -1, -1, 15);
        BiCollector.saveBiData(VopenApplicationLike.context(), params);
    }

    public static void reportTopicPlay(String pid, String mid, int operation) {
        sendStat(TextUtils.isEmpty(pid) ? mid : pid, mid, 2, operation, -1, 16);
    }

    public static void reportTopicAudio(String pid, String mid, int operation) {
        sendStat(TextUtils.isEmpty(pid) ? mid : pid, mid, 6, operation, -1, 16);
    }

    public static void reportOperation(int type, String pid, String mid, int subscribeId) {
        // Subscribe, image and types 110 and 111 drop mid. For example, type 88 with pid "" leaves
        // both plid and typeId empty, so neither key is written.
        if (type == ResourceType.SUBSCRIBE.getValue() || type == 110 || type == 111 || type == ResourceType.IMAGE.getValue()) {
            mid = "";
        }

        sendStat(TextUtils.isEmpty(pid) ? mid : pid, mid, type, -1, subscribeId, 3);
    }

    private static void sendStat(String plid, String typeId, int type, int playTime, int subscribeId, int operation) {
        HashMap<String, Object> params = buildStatParams(plid, typeId, type, playTime, subscribeId, operation);
        BiCollector.saveBiDataAsync(VopenApplicationLike.context(), params);
    }

    /**
     * Empty strings and non-positive numbers are left out. For example, playTime -1 and
     * subscribeId 0 add neither key, while playTime 30 adds playTime=30.
     */
    private static HashMap<String, Object> buildStatParams(String plid, String typeId, int type, int playTime, int subscribeId, int operation) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", 1);
        if (!TextUtils.isEmpty(plid)) {
            params.put("plid", plid);
        }

        if (!TextUtils.isEmpty(typeId)) {
            params.put("typeId", typeId);
        }
        params.put("type", type);

        if (playTime > 0) {
            params.put("playTime", playTime);
        }
        if (subscribeId > 0) {
            params.put("subscribeNumId", subscribeId);
        }
        params.put("operation", operation);
        // Every record gets the device id and the brand and model, plus the push client id when it
        // is non-empty.
        params.put("deviceId", DeviceInfo.getUdid(VopenApplicationLike.context()));
        params.put("mobile", DeviceInfo.getBrandAndModel());
        String clientId = NTESPushManager.getInstance().getGTIdBySDK();
        if (!StringUtils.isEmpty(clientId)) {
            params.put("gcid", clientId);
        }
        return params;
    }


    /**
     * Numeric codes sent as the type field; this class also uses 110 and 111 directly as literals.
     */
    public enum ResourceType {
        VIDEO(2),
        TOPIC(3),
        ARTICLE(4),
        ATLAS(5),
        AUDIO(6),
        BIBI(8),
        MARK(9),
        VOTE(10),
        LIVE(11),
        ACTIVITY(12),
        SUBSCRIBE(88),
        IMAGE(70),
        W_MINUTES_DETAIL(120);

        private int value;

        ResourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
