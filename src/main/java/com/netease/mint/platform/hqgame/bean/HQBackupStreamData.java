/*
 * Socket payload carrying a single pullUrl string, inheriting its other fields from
 * BaseSocketData.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

public class HQBackupStreamData extends BaseSocketData {
    private String pullUrl;

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }
}
