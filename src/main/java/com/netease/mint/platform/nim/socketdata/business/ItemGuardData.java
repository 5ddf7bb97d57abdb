package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that a user became a guard.
 */
public class ItemGuardData extends BaseSocketData {
}
