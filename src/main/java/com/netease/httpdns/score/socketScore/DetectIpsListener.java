package com.netease.httpdns.score.socketScore;

import java.util.List;

/**
 * Told the connect times of a host's addresses (or of addresses the app asked about), fastest first, failures last.
 */
public interface DetectIpsListener {
    void onDetectIpsFinish(String domain, List<IpDetectModel> models);
}
