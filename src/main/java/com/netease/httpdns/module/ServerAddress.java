package com.netease.httpdns.module;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A domain server's address and port. The "/s" answer lists them: {"ipv4": [{"ip", "port"}], "ipv6": [...],
 * "prefer": "ipv4" or "ipv6"}, the preference of a dual-stack network standing as the one NETWORK_IPV4_AND_IPV6 entry.
 */
public class ServerAddress {
    private final String url;
    private final String port;
    private String prefer;

    public ServerAddress(String url, String port) {
        this.url = url;
        this.port = port;
    }

    public String getUrl() {
        return url;
    }

    /** "host:port", the host in brackets for an IPv6 address. */
    public String getRequestUrl(boolean ipv6) {
        return (ipv6 ? "[" + url + "]" : url) + ":" + port;
    }

    public String getPrefer() {
        return prefer;
    }

    public static Map<IpStackType, List<ServerAddress>> getServerAddressesFromResponse(String response) throws JSONException {
        Map<IpStackType, List<ServerAddress>> map = new EnumMap<>(IpStackType.class);
        if (response == null || response.isEmpty()) {
            return map;
        }
        JSONObject json = new JSONObject(response);
        map.put(IpStackType.NETWORK_IPV4, read(json.optJSONArray("ipv4")));
        map.put(IpStackType.NETWORK_IPV6, read(json.optJSONArray("ipv6")));
        if (json.has("prefer")) {
            ServerAddress dualStack = new ServerAddress(null, null);
            dualStack.prefer = json.getString("prefer");
            map.put(IpStackType.NETWORK_IPV4_AND_IPV6, Collections.singletonList(dualStack));
        }
        return map;
    }

    private static List<ServerAddress> read(JSONArray array) throws JSONException {
        List<ServerAddress> addresses = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            addresses.add(new ServerAddress(item.getString("ip"), item.optString("port", "443")));
        }
        return addresses;
    }
}
