/*
 * Maps a choice in the more-actions popup to the question screen. The chosen position indexes the
 * action list, and the action's code picks either delete confirmation or editing. The popup is
 * closed afterwards in every case.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.view.popup.ActionPopWindow;

import java.util.List;

/**
 * 更多按钮点击回调
 */
class ActionMenuChooseListener implements ActionPopWindow.OnChooseListener {
    final QstnDtlActivity activity;
    final List actions;

    ActionMenuChooseListener(QstnDtlActivity activity, List actions) {
        this.activity = activity;
        this.actions = actions;
    }

    @Override
    public void onChoose(ActionPopWindow dialog, int position) {
        // The position is used directly as an index, so the list must hold ActionBean items in the
        // same order as the popup's rows.
        ActionBean action = (ActionBean) actions.get(position);
        switch (action.actionCode) {
            case 0://删除
                activity.confirmDeleteQuestion();
                break;
            case 3://编辑
                EditQstnActivity.start(activity, activity.detailBean, 3);
                break;
            default:
                break;
        }

        dialog.dismiss();
    }
}
