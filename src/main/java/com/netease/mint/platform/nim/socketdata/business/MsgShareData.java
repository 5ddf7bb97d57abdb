package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that the room was shared.
 */
public class MsgShareData extends BaseSocketData {
}
