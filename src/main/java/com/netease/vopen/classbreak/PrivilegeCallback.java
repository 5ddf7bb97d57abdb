/*
 * Privilege listener that works silently. It stores whatever result arrives on the fragment,
 * including null, and ignores errors, so a failed check shows nothing to the user.
 */
package com.netease.vopen.classbreak;

import com.netease.vopen.classbreak.bean.QstnPrivilegeBean;
import com.netease.vopen.net.NetResponse;

class PrivilegeCallback implements QstnPrivilegeChecker.PrivilegeListener {

    final HmClassBreakFragment fragment;

    PrivilegeCallback(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onPrivilege(QstnPrivilegeBean privilege) {
        fragment.privilege = privilege;
    }

    @Override
    public void onError(NetResponse response) {
    }
}
