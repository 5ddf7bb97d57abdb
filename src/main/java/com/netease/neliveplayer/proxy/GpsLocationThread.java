/*
 * Second look for a location fix. requestLocation starts it after registering for updates, and it
 * sleeps 1 s and then copies the provider's last known location into lastLocation. It relies on
 * locationManager, which requestLocation creates before starting it.
 */
package com.netease.neliveplayer.proxy;

import android.os.SystemClock;

import com.netease.neliveplayer.util.log.LogUtil;

final class GpsLocationThread extends Thread {
    private DeviceInfoUtil deviceInfo;
    private String providerName;

    GpsLocationThread(DeviceInfoUtil deviceInfo, String providerName) {
        this.deviceInfo = deviceInfo;
        this.providerName = providerName;
    }

	@Override
	public final void run() {
		SystemClock.sleep(1000L);
		try {
			if (deviceInfo.hasLocationPermission()) {
                deviceInfo.lastLocation = deviceInfo.locationManager.getLastKnownLocation(providerName);
            }
		} catch (Throwable e) {
			LogUtil.e("NEDeviceInfo", "AndroidDeviceUtil get gps error");
		}
	}
}
