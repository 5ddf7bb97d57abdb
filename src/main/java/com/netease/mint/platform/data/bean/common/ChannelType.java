/*
 * Five fixed channel constants whose ordinals follow declaration order, starting at MINT_APP.
 */
package com.netease.mint.platform.data.bean.common;

public enum ChannelType {
    MINT_APP,
    MINT_NEWS_SDK,
    MINT_BOLO_SDK,
    MINT_VOPEN_SDK,
    MINT_TOP_LINE
}
