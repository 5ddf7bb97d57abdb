package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message with the list of its audience.
 */
public class LiveUserListData extends BaseSocketData {
}
