/*
 * Plain holder for INeVideoBean: the constructor stores the three strings and each getter returns
 * its field. The fields are public, so callers can also change them directly.
 */
package com.netease.vopen.player.ne.bean;

public class NeVideoBean implements INeVideoBean{

    public String source;
    public String encryptId;
    public String type;

    public NeVideoBean(String source, String encryptId, String type) {
        this.source = source;
        this.encryptId = encryptId;
        this.type = type;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getEncryptId() {
        return encryptId;
    }

    @Override
    public String getType() {
        return type;
    }
}
