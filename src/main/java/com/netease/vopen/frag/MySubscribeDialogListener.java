/*
 * Confirm-dialog callbacks for one subscribed item. Confirming subscribes the item at the stored
 * position. Either button closes the dialog.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.subscribe.SubscribeHelper;

/**
 * MySubscribeFragment 确认对话框监听
 */
class MySubscribeDialogListener implements DialogTool.ConfirmListener {

    final MySubscribeFragment	fragment;

    /**
     * Index into the fragment's subscribedList, fixed when the dialog is built. It must still be
     * in range when the user confirms.
     */
    final int				position;

    MySubscribeDialogListener(MySubscribeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSure(Dialog d) {
        // The list entry is cast to IBaseSubscribe before it is passed on.
        SubscribeHelper.subscribe(fragment.getActivity(), 102, (IBaseSubscribe) fragment.subscribedList.get(position));
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }
}
