/*
 * Single callback that returns the VideoDecodeInfo for a given video bean.
 */
package com.netease.vopen.player.ne;

import com.netease.vopen.player.beans.VideoDecodeInfo;
import com.netease.vopen.player.ne.bean.INeVideoBean;

public interface OnVideoDecodeInfoListener {

    /**
     * 获取解密信息
     */
    VideoDecodeInfo onVideoDecodeInfo(INeVideoBean bean);
}
