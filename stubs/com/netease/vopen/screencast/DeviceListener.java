// Stand-in for the TV screen-casting (DLNA) layer: hears the TVs a device search found.
package com.netease.vopen.screencast;

import java.util.List;

public interface DeviceListener {

    void onDevicesRecieved(List<CastDevice> list);
}
