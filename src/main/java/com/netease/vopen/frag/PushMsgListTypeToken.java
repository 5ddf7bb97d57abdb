/*
 * Gson type token that captures List<PushMsgBean> for parsing, and holds a MsgSysFragment
 * reference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.PushMsgBean;

import java.util.List;

class PushMsgListTypeToken extends com.google.gson.reflect.TypeToken<List<PushMsgBean>> {

    final MsgSysFragment msgSysFragment;

    PushMsgListTypeToken(MsgSysFragment fragment) {
        msgSysFragment = fragment;
    }
}
