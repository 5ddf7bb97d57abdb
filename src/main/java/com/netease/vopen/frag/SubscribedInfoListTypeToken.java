/*
 * Gson type token that captures List<SubscribedInfo> for parsing, and holds a MySubscribeFragment
 * reference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.SubscribedInfo;

import java.util.List;

class SubscribedInfoListTypeToken extends com.google.gson.reflect.TypeToken<List<SubscribedInfo>> {

    final MySubscribeFragment mySubscribeFragment;

    SubscribedInfoListTypeToken(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }
}
