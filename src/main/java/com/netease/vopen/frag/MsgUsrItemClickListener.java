/*
 * Opens the screen that fits a tapped user message, chosen by the message's type. The bean is read
 * from MsgUsrFragment's adapter at the tapped position.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.beans.UsrMsgBean;
import com.netease.vopen.classbreak.ui.qstnrplydtl.QstnRplyDtlActivity;
import com.netease.vopen.cmt.bcmt.CmtDetailFragment;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.wminutes.ui.judge.PlanJudgeActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

class MsgUsrItemClickListener implements AdapterView.OnItemClickListener {

    final MsgUsrFragment msgUsrFragment;

    MsgUsrItemClickListener(MsgUsrFragment fragment) {
        msgUsrFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int p, long arg) {
        UsrMsgBean bean = msgUsrFragment.adapter.getMessage(p);
        // Types 1–3 and 13–15 open two different comment detail fragments with commentId. Types 4,
        // 5, 6 and 8 open news detail. Type 7 opens the sender's home page. Types 11 and 12 open
        // two rank screens. Types 16–19 open question-reply detail. Type 20 opens
        // WMinutesActivity. Any other type, including 9 and 10, does nothing.
        switch (bean.type) {
            case 1:
            case 2:
            case 3: {
                CmtDetailFragment.start(bean.commentId);
                break;
            }
            case 4:
            case 5:
            case 6:
            case 8: {
                NewsDetailFragment.startDetail(bean.commentId);
                break;
            }
            case 7: {
                PCFriendsHomePageActivity.start(msgUsrFragment.getActivity(), bean.userIdFrom);
                break;
            }
            case 11: {
                PlanJudgeActivity.startStudyRank(msgUsrFragment.getActivity());
                break;
            }
            case 12: {
                PlanJudgeActivity.startRank(msgUsrFragment.getActivity());
                break;
            }
            // m cmt
            case 13:
            case 14:
            case 15:
                // The fully qualified name picks the mcmt CmtDetailFragment, not the bcmt one
                // imported for types 1–3.
                com.netease.vopen.cmt.mcmt.CmtDetailFragment.start(bean.commentId);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                // Both targetId and commentId are passed, with the flag set to true.
                QstnRplyDtlActivity.startFromMsg(msgUsrFragment.getActivity(), bean.targetId, bean.commentId, true);
                break;
            case 20:
                WMinutesActivity.start(msgUsrFragment.getActivity());
                break;
            default:
                break;
        }
    }
}
