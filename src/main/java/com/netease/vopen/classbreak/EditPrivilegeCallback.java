/*
 * Receives the question privilege result for the owning fragment. It stores the result on the
 * fragment, opens the question editor when a result is present, and shows a toast on errors.
 */
package com.netease.vopen.classbreak;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

class EditPrivilegeCallback implements QstnPrivilegeChecker.PrivilegeListener{
    final HmClassBreakFragment fragment;

    EditPrivilegeCallback(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onPrivilege(QstnPrivilegeBean privilege) {
        fragment.privilege = privilege;
        // A null result is still stored, which replaces any earlier value, but it does not open
        // the editor.
        if (privilege != null) {
            fragment.openEditQuestion();
        }
    }

    @Override
    public void onError(NetResponse response) {
        // Code -1 shows the localized no-network message. Any other code shows the server's
        // message text unchanged.
        switch (response.code) {
            // 无网络
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
