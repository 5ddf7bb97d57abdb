package com.netease.mint.platform.nim.socketdata.business;

/**
 * An anchor being followed, as a red-packet result names it.
 */
public class FollowAnchorData {
}
