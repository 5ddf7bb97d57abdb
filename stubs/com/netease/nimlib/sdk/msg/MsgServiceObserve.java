// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): the observers of received messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {
    public final ObserverList<List<IMMessage>> receiveMessage = new ObserverList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveMessage.observe(observer, register);
    }
}
