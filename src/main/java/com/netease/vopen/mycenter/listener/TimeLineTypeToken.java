/*
 * Gson type token for List<TimeLineItem>; handleTimeLineResponse uses its getType to parse the
 * timeline response into that list.
 */
package com.netease.vopen.mycenter.listener;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.mycenter.m.TimeLineItem;

import java.util.List;

class TimeLineTypeToken extends TypeToken<List<TimeLineItem>> {
    final BaseTimeLinePresenter presenter;

    TimeLineTypeToken(BaseTimeLinePresenter presenter) {
        super();
        this.presenter = presenter;
    }
}
