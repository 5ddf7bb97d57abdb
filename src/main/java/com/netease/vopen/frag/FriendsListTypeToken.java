/*
 * Gson type token that captures List<FriendsBean>, so Gson can parse a JSON array into friend
 * beans despite generic type erasure.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.FriendsBean;

import java.util.List;

class FriendsListTypeToken extends TypeToken<List<FriendsBean>> {

    final FriendsFragment fragment;

    FriendsListTypeToken(FriendsFragment fragment) {
        this.fragment = fragment;
    }

}
