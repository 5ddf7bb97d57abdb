/*
 * Record that HttpDnsRequestManager fills after a successful "/s" request and that crosses
 * processes as a Parcelable. writeToParcel and CREATOR must keep the same field order (network
 * type, JSON, stack code, time). Reordering one side alone would shift every later value.
 */
package com.netease.httpdns.provider.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.httpdns.module.IpStackType;

/**
 * The domain servers the "/s" request gave on one network (its answer, as JSON), the network's IP stack then, and
 * when it came; shared between processes and kept in the server table.
 */
public class DNSServer implements Parcelable {
    private String networkType;
    private String contentJson;
    /**
     * Defaults to NETWORK_UNKNOWN because writeToParcel calls getCode on it, so it must never be
     * set to null.
     */
    private IpStackType ipStackType = IpStackType.NETWORK_UNKNOWN;
    private long createdAt;

    public DNSServer() {
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public IpStackType getIpStackType() {
        return ipStackType;
    }

    public void setIpStackType(IpStackType ipStackType) {
        this.ipStackType = ipStackType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, only strings, an int and a long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(networkType);
        dest.writeString(contentJson);
        // The enum is written as its int code. IpStackType.parse maps it back on the reading side
        // and turns any unknown code into NETWORK_UNKNOWN.
        dest.writeInt(ipStackType.getCode());
        dest.writeLong(createdAt);
    }

    public static final Creator<DNSServer> CREATOR = new Creator<DNSServer>() {
        @Override
        public DNSServer createFromParcel(Parcel in) {
            DNSServer server = new DNSServer();
            server.networkType = in.readString();
            server.contentJson = in.readString();
            server.ipStackType = IpStackType.parse(in.readInt());
            server.createdAt = in.readLong();
            return server;
        }

        @Override
        public DNSServer[] newArray(int size) {
            return new DNSServer[size];
        }
    };
}
