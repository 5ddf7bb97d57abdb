/*
 * Gson type token carrying List<TimeLineItem> for getFriendCircle's per-user cache.
 */
package com.netease.vopen.cache;

import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.List;

final class FriendCircleListType extends com.google.gson.reflect.TypeToken<List<TimeLineItem>> {
}
