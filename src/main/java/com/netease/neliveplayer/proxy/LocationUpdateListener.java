/*
 * Receives updates registered by requestLocation and stores the first fix in the shared
 * lastLocation. It then unregisters itself, so each registration takes one update. The provider
 * and status callbacks only log.
 */
package com.netease.neliveplayer.proxy;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.netease.neliveplayer.util.log.LogUtil;

final class LocationUpdateListener implements LocationListener {
    private DeviceInfoUtil deviceInfo;

    LocationUpdateListener(DeviceInfoUtil deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

	@Override
	public final void onLocationChanged(Location location) {
		// 获得纬度
		double latitude = location.getLatitude();
		// 获得经度
		double longitude = location.getLongitude();
        deviceInfo.lastLocation = location;
		try {
            // A failure to unregister is ignored; the fix is already stored.
            deviceInfo.locationManager.removeUpdates(this);
		} catch (Throwable e) {
		}
		LogUtil.i("NEDeviceInfo", "AndroidDeviceUtil" + "latitude: " + latitude + " longitude: " + longitude);
	}

	@Override
	public final void onProviderDisabled(String provider) {
		LogUtil.i("NEDeviceInfo", "AndroidDeviceUtil onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		LogUtil.i("NEDeviceInfo", "AndroidDeviceUtil onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		LogUtil.i("NEDeviceInfo", "AndroidDeviceUtil onStatusChanged");
	}
}
