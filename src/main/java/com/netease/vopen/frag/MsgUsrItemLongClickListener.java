/*
 * Long-press handler that asks MsgUsrFragment to confirm deleting the pressed message.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.beans.UsrMsgBean;

class MsgUsrItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MsgUsrFragment msgUsrFragment;

    MsgUsrItemLongClickListener(MsgUsrFragment fragment) {
        msgUsrFragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int p, long id) {
        UsrMsgBean bean = msgUsrFragment.adapter.getMessage(p);
        // The message's id is passed, not the list position.
        msgUsrFragment.confirmDelete(bean.id);
        // Returning true consumes the long press, so no item click is fired after it.
        return true;
    }
}
