package com.netease.httpdns.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * One host's answer on one network: its IPv4 and IPv6 addresses, the usable ones (merged by the network's IP stack
 * or ordered by connect time), its time to live, when it was resolved, and whether it is still being scored. The
 * "/d" answer is {"dns": [{"host", "ips", "ipv6s", "ttl" (s), "score", "scorePrefer", "ipv4ScoreDelay" (ms)}]}; the
 * cache stores the same fields plus "refreshTime", "networkType" and "availableIps". The last quarter of the time to
 * live is the advent of expiry.
 */
public class DomainInfo implements Parcelable {
    private String host;
    private String networkType;
    private List<String> ips = new ArrayList<>();
    private List<String> ipv6s = new ArrayList<>();
    private List<String> availableIps = new ArrayList<>();
    private long ttl;
    private long refreshTime;
    private boolean score;
    private String scorePrefer;
    private int ipv4ScoreDelay;
    private int scoreCount;
    private boolean pending;

    private DomainInfo() {
    }

    public DomainInfo(DomainInfo other) {
        host = other.host;
        networkType = other.networkType;
        ips = new ArrayList<>(other.ips);
        ipv6s = new ArrayList<>(other.ipv6s);
        availableIps = new ArrayList<>(other.availableIps);
        ttl = other.ttl;
        refreshTime = other.refreshTime;
        score = other.score;
        scorePrefer = other.scorePrefer;
        ipv4ScoreDelay = other.ipv4ScoreDelay;
        scoreCount = other.scoreCount;
        pending = other.pending;
    }

    /** The answers of a "/d" response, resolved now on networkType; null when it can't be read. */
    public static List<DomainInfo> parseDomainInfoList(String response, String networkType) {
        try {
            JSONArray items = new JSONObject(response).getJSONArray("dns");
            List<DomainInfo> result = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                DomainInfo info = parse(item, item.getString("host"));
                info.networkType = networkType;
                info.refreshTime = System.currentTimeMillis();
                result.add(info);
            }
            return result;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** An answer for host, as the server or the cache (toString) gives it. */
    public static DomainInfo parse(JSONObject json, String host) throws JSONException {
        DomainInfo info = new DomainInfo();
        info.host = host;
        info.ips = strings(json.optJSONArray("ips"));
        info.ipv6s = strings(json.optJSONArray("ipv6s"));
        info.availableIps = strings(json.optJSONArray("availableIps"));
        info.ttl = json.optLong("ttl");
        info.refreshTime = json.optLong("refreshTime");
        info.networkType = json.optString("networkType", null);
        info.score = json.optBoolean("score");
        info.scorePrefer = json.optString("scorePrefer", null);
        info.ipv4ScoreDelay = json.optInt("ipv4ScoreDelay");
        return info;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public String getHost() {
        return host;
    }

    public String getNetworkType() {
        return networkType;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public List<String> getIps() {
        return ips;
    }

    public List<String> getIpv6s() {
        return ipv6s;
    }

    public List<String> getAvailableIps() {
        return new ArrayList<>(availableIps);
    }

    public void setAvailableIps(List<String> availableIps) {
        this.availableIps = availableIps == null ? new ArrayList<String>() : new ArrayList<>(availableIps);
    }

    /** Appends the IPv4 addresses not yet usable. */
    public void mergeIpv4Result() {
        merge(ips);
    }

    /** Appends the IPv6 addresses not yet usable. */
    public void mergeIpv6Result() {
        merge(ipv6s);
    }

    /** Appends the system resolver's addresses for the host that are not yet usable. */
    public void mergeLocalDNSResult() {
        try {
            List<String> local = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                local.add(address instanceof Inet6Address ? address.getHostAddress().split("%")[0] : address.getHostAddress());
            }
            merge(local);
        } catch (Exception ignored) {
            // the system resolver has no answer: the HTTP-DNS one stands alone
        }
    }

    private void merge(List<String> more) {
        for (String ip : more) {
            if (!availableIps.contains(ip)) {
                availableIps.add(ip);
            }
        }
    }

    public boolean contains(String ip) {
        return availableIps.contains(ip) || ips.contains(ip) || ipv6s.contains(ip);
    }

    public boolean isScore() {
        return score;
    }

    public String getScorePrefer() {
        return scorePrefer;
    }

    public int getIpv4ScoreDelay() {
        return ipv4ScoreDelay;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Still being scored: its usable addresses are not settled yet. */
    public boolean isWaiting() {
        return pending;
    }

    /** No usable address. */
    public boolean isUseless() {
        return availableIps.isEmpty();
    }

    public boolean isCacheExpires() {
        return System.currentTimeMillis() >= refreshTime + ttl * 1000L;
    }

    /** In the last quarter of its time to live. */
    public boolean isCacheAdvent() {
        return System.currentTimeMillis() >= refreshTime + ttl * 750L;
    }

    /** The answer as the cache stores it (JSON). */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("host", host);
            json.put("ips", new JSONArray(ips));
            json.put("ipv6s", new JSONArray(ipv6s));
            json.put("availableIps", new JSONArray(availableIps));
            json.put("ttl", ttl);
            json.put("refreshTime", refreshTime);
            json.put("networkType", networkType);
            json.put("score", score);
            json.put("scorePrefer", scorePrefer);
            json.put("ipv4ScoreDelay", ipv4ScoreDelay);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
        dest.writeInt(scoreCount);
        dest.writeInt(pending ? 1 : 0);
    }

    public static final Creator<DomainInfo> CREATOR = new Creator<DomainInfo>() {
        @Override
        public DomainInfo createFromParcel(Parcel in) {
            try {
                JSONObject json = new JSONObject(in.readString());
                DomainInfo info = parse(json, json.optString("host"));
                info.scoreCount = in.readInt();
                info.pending = in.readInt() != 0;
                return info;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public DomainInfo[] newArray(int size) {
            return new DomainInfo[size];
        }
    };
}
