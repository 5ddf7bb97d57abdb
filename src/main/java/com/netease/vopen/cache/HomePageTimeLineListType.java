/*
 * Gson type token carrying List<TimeLineItem> for the timeline cache read by
 * getPcHomePageTimeLine.
 */
package com.netease.vopen.cache;

import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.List;

final class HomePageTimeLineListType extends com.google.gson.reflect.TypeToken<List<TimeLineItem>> {
}
