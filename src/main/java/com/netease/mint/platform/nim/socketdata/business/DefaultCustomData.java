package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * A live-room message of a type the SDK has no class of its own for.
 */
public class DefaultCustomData extends BaseSocketData {
}
