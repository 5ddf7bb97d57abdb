/*
 * Gson type token that captures List<FeedbackInfo> for typed JSON parsing; it also holds the
 * feedback activity it was built with.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.FeedbackInfo;

import java.util.List;

class FeedbackInfoListToken extends com.google.gson.reflect.TypeToken<List<FeedbackInfo>> {
    
    final FeedbackActivityNew activity;
    
    FeedbackInfoListToken(FeedbackActivityNew activity) {
        this.activity = activity;
    }
}
