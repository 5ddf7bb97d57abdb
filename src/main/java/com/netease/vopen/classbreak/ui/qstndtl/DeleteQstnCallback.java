/*
 * Handles the reply to deleting the question. Success shows a toast, posts a delete-question event
 * on the default EventBus and closes the screen, while failure only shows a toast.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.R;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

/**
 * 删除回调
 */
class DeleteQstnCallback implements QstnDtlApi.ResponseListener {
    final QstnDtlActivity activity;

    DeleteQstnCallback(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NetResponse response) {
        ToastUtils.showShortToastRes(R.string.cb_del_qstn_success);
        // The event carries null as its payload, so subscribers get only the event type.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EventType.DEL_QSTN_EVENT, null));
        activity.finish();
    }

    @Override
    public void onFailure(NetResponse response) {
        // A code of -1 shows the fixed network-error text, and other codes show the server
        // message.
        switch (response.code) {
            case -1:
                ToastUtils.showShortToastRes(R.string.net_close_error);
                break;
            default:
                ToastUtils.showShortToast(response.message);
                break;
        }
    }
}
