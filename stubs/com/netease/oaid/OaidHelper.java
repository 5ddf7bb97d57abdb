// Stand-in for the device OAID SDK helper (com.netease.oaid): this device has no OAID provider, so the id is "".
package com.netease.oaid;

import android.content.Context;

public class OaidHelper {

    private static final OaidHelper INSTANCE = new OaidHelper();

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The advertising id, waiting at most timeout ms; "" when no provider answers.
     */
    public String getOaid(Context context, long timeout) {
        return "";
    }
}
