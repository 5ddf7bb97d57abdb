package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that a gift was sent.
 */
public class GiftData extends BaseSocketData {
}
