// Stand-in for the stream-ad SDK's load callback (com.netease.streamad, in no version; its ad server can't be had).
package com.netease.streamad.callback;

import com.netease.streamad.model.AdInfo;

import java.util.List;

public interface StreamAdCallback {

    void onAdLoaded(int reason, List<AdInfo> result, int type, boolean cache);
}
