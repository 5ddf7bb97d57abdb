/*
 * Opens the target of a tapped push history item, chosen by message type. Every type reads the
 * message id in its own way.
 */
package com.netease.vopen.frag;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.adapter.PushHistoryAdapter;
import com.netease.vopen.beans.PushMsgItemBean;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.video.free.VDetail;

class PushMsgClickHandler implements PushHistoryAdapter.ItemClickListener {
    final MsgSysFragment msgSysFragment;

    PushMsgClickHandler(MsgSysFragment fragment) {
        msgSysFragment = fragment;
    }

    @Override
    public void onItemClick(PushMsgItemBean pmib) {

        // Items with a null or empty message id are ignored.
        if (TextUtils.isEmpty(pmib.getMessageId()))
            return;

        switch (pmib.getMessageType()) {
            case 10:
                // Type 10 passes the whole id to start4.
                VDetail.start4(msgSysFragment.getActivity(), pmib.getMessageId());
                break;
            case 20:
                try {
                    // Type 20 expects "mid_vid": "m1_v2" gives mid "m1" and vid "v2". An id
                    // without "_" throws inside the try, so nothing opens.
                    String[] ids = pmib.getMessageId().split("_");
                    String mid = ids[0];
                    String vid = ids[1];
                    VDetail.startWithVideo(msgSysFragment.getActivity(), mid, vid);
                } catch (Exception ignore) {
                }
                break;
            case 30:
                // Type 30 uses the message id as the address to load.
                BrowserActivity.start(msgSysFragment.getActivity(), pmib.getMessageId());
                break;
            case 40:
                // Type 40 does nothing.
                break;
            case 50:
                int breakType = pmib.getBreakType();
                // Type 50 picks a screen by break type: 1 opens vote detail, 2 and 3 open talk
                // detail, and any other value does nothing. A non-numeric id makes Integer.valueOf
                // throw inside the try, so nothing opens.
                if (breakType == 1) {
                    try {
                        VoteDetailActivity.start(msgSysFragment.getActivity(), Integer.valueOf(pmib.getMessageId()), pmib.getTypeName(), "message_center");
                    } catch (Exception ignore) {
                    }
                } else if (breakType == 2
                        || breakType == 3
                        ) {
                    try {
                        TalkDetailActivity.start(msgSysFragment.getActivity(), Integer.valueOf(pmib.getMessageId()), breakType, pmib.getTypeName(), "message_center");
                    } catch (Exception ignore) {
                    }
                }
                break;
            default:
                // Unknown types show a toast instead of opening anything.
                ToastUtils.showShortToastRes(R.string.no_data_related);
                break;
        }
    }
}
