package com.netease.vopen.cache;

import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.List;

/**
 * Used by getPcHomePageTimeLine; same element type as FriendCircleListType, different key.
 */
final class HomePageTimeLineListType extends com.c.a.c.a_2<List<TimeLineItem>> {
}
