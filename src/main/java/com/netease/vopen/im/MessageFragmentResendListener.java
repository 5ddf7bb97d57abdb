/*
 * Forwards a resend tap from the message adapter to the fragment, which sends the same message
 * object again.
 */
package com.netease.vopen.im;

import com.netease.vopen.im.adapter.MessageAdapter;
import com.netease.vopen.im.beans.IMMessage;

class MessageFragmentResendListener implements MessageAdapter.OnResendListener {
    final MessageFragment fragment;

    MessageFragmentResendListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResend(IMMessage message) {
        fragment.sendMessage(message);
    }
}
