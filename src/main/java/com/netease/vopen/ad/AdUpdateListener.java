/*
 * Answers a bridge request for ads once the ad controller has data. Each comma-separated id is
 * looked up, and the ads found become JSON entries sent as one list under the callback key; the
 * controller is destroyed afterwards.
 */
package com.netease.vopen.ad;

import android.text.TextUtils;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class AdUpdateListener implements com.netease.ad.callback.AdUpdateListener {
    private final VopenJSBridge loader;
    private final String adIds;
    private final String callbackKey;

    AdUpdateListener(VopenJSBridge loader, String adIds, String callbackKey) {
        this.loader = loader;
        this.adIds = adIds;
        this.callbackKey = callbackKey;
    }

    @Override
    public void onAdUpdate(AdController controller) {
        try {
            // Example: "top,side" with no ad for "side" yields a one-element list. Ids are not
            // trimmed, so spaces stay part of the id.
            String[] ids = adIds.split(",");
            List<JSONObject> data = new ArrayList<>(ids.length);
            for (int i = 0; i < ids.length; ++i) {
                AdResult ar = controller.getAd(ids[i]);
                if (ar == null) {
                    continue;
                }
                String vu = ar.getVideoUrl();
                String au = ar.getLinkUrl();
                if (!TextUtils.isEmpty(au)) {
                    // Stored in the bridge's shared map keyed by link URL. An empty link leaves
                    // the map untouched, and a repeated URL replaces the earlier ad.
                    loader.adClickListeners.put(au, ar);
                }
                JSONObject object = new JSONObject();
                // The image field carries the ad's video URL.
                object.put("imgUrl", vu);
                object.put("adUrl", au);
                object.put("location", ids[i]);

                data.add(object);

                ar.recordShow();
            }

            loader.responder.respondList(callbackKey, data);

            controller.destroy();
        } catch (Exception ignored) {
        }
    }
}
