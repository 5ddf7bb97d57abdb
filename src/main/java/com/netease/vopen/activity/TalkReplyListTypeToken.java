/*
 * A Gson TypeToken that captures the generic type List<TalkReplyInfo> at runtime, so a JSON array
 * can be parsed into reply objects.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.TalkReplyInfo;

import java.util.List;

class TalkReplyListTypeToken extends TypeToken<List<TalkReplyInfo>> {
    final TalkReplyDetailActivity activity;

    TalkReplyListTypeToken(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }
}
