/*
 * Plain holder for a stall time and a playback position, both stored as long values with no
 * behaviour.
 */
package com.netease.vopen.feature.video.performance;

public class KardunEvent {
    public long kardunTimeStr;// 时间
    public long position;// 位置
}
