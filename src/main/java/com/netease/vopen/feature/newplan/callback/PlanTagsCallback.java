/*
 * Receives a list of tag strings, or an error code and message.
 */
package com.netease.vopen.feature.newplan.callback;

import java.util.List;

public interface PlanTagsCallback {

    void onTagsSuc(List<String> data);

    void onTagsErr(int code, String msg);
}
