package com.netease.mint.platform.nim.socketdata.business;

public class FollowAnchorData {
}
