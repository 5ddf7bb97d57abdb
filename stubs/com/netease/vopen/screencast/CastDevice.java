// Stand-in for the TV screen-casting (DLNA) layer: one TV found on the network.
package com.netease.vopen.screencast;

public class CastDevice {

    public String name;

    public CastDevice(String name) {
        this.name = name;
    }
}
