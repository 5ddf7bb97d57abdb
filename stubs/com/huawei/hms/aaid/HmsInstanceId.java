// Stand-in for the Huawei HMS instance id (vendor push service not available here).
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** No HMS core is installed here: the token request fails as on a device without HMS. */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(907135000, "HMS core not available");
    }
}
