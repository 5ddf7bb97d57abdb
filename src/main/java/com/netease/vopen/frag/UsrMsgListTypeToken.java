/*
 * Gson type token that captures List<UsrMsgBean> for parsing, and holds a MsgUsrFragment
 * reference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.UsrMsgBean;

import java.util.List;

class UsrMsgListTypeToken extends com.google.gson.reflect.TypeToken<List<UsrMsgBean>> {

    final MsgUsrFragment msgUsrFragment;

    UsrMsgListTypeToken(MsgUsrFragment fragment) {
        msgUsrFragment = fragment;
    }
}
