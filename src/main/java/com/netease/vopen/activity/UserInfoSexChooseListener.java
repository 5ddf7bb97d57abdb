/*
 * Applies the gender chosen in the action popup.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.SexBean;
import com.netease.vopen.view.popup.ActionPopWindow;

import java.util.List;

class UserInfoSexChooseListener implements ActionPopWindow.OnChooseListener {
    final List sexes;
    final UserInfoActivity activity;

    UserInfoSexChooseListener(UserInfoActivity userInfoActivity, List list) {
        this.activity = userInfoActivity;
        this.sexes = list;
    }

    @Override
    public void onChoose(ActionPopWindow popWin, int position) {
        // The popup is dismissed first, then the SexBean at the chosen position gives both the
        // flag and the sex value saved.
        popWin.dismiss();
        SexBean bean = (SexBean) this.sexes.get(position);
        this.activity.saveGender(bean.flag, bean.sex);
    }
}
