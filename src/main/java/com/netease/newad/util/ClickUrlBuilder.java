/*
 * Replaces placeholder macros in monitor urls with concrete values. Urls without a given macro
 * pass through unchanged.
 */
package com.netease.newad.util;

import com.netease.newad.bo.GdtEventBean;
import com.netease.newad.view.ClickViewInfo;

/**
 * Fills the macros of a monitor url with the click position or the GDT event values.
 */
public class ClickUrlBuilder {

    public static String build(String url, ClickViewInfo info) {
        if (url == null || info == null) {
            return url;
        }
        // String.replace swaps every occurrence. For example, "x=__DOWN_X__&y=__DOWN_Y__" with a
        // press at 120,45 becomes "x=120&y=45".
        return url.replace("__WIDTH__", String.valueOf(info.getWidth()))
                .replace("__HEIGHT__", String.valueOf(info.getHeight()))
                .replace("__DOWN_X__", String.valueOf(info.getDownX()))
                .replace("__DOWN_Y__", String.valueOf(info.getDownY()))
                .replace("__UP_X__", String.valueOf(info.getUpX()))
                .replace("__UP_Y__", String.valueOf(info.getUpY()));
    }

    public static String buildUrl(String url, String actionValue, String clickId) {
        if (url == null) {
            return null;
        }
        // A null action value or click id empties its macro instead of writing "null".
        return url.replace("__ACTION_ID__", actionValue == null ? "" : actionValue)
                .replace("__CLICK_ID__", clickId == null ? "" : clickId);
    }

    public static String buildUrl(String url, GdtEventBean event) {
        if (url == null || event == null) {
            return url;
        }
        // The action and click id macros are filled first, then __TYPE__. For example, type 1
        // turns "t=__TYPE__" into "t=1".
        return buildUrl(url, event.getActionValue(), event.getClickId())
                .replace("__TYPE__", String.valueOf(event.getType()));
    }
}
