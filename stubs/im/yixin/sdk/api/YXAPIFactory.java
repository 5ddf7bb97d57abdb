// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
    /**
     * No Yixin client is on the device: registering fails and every request is refused.
     */
    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isYXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                return false;
            }
        };
    }
}
