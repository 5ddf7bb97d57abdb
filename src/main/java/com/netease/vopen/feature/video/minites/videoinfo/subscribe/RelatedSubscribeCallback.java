/*
 * Callback pair for a subscribe request: success delivers the resulting RelatedSubscribeBean, and
 * failure delivers an integer code and a message.
 */
package com.netease.vopen.feature.video.minites.videoinfo.subscribe;

import com.netease.vopen.beans.RelatedSubscribeBean;

/**
 * 关联专辑-收藏回调
 */

public interface RelatedSubscribeCallback {
    public void onSubscribeSuccess(RelatedSubscribeBean relatedSubscribeBean);
    public void onSubscribeFail(int code, String msg);
}
