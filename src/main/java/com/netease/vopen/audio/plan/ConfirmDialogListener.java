package com.netease.vopen.audio.plan;

import android.app.Dialog;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.ui.content.catalog.ContentUnlockEvent;

import org.greenrobot.eventbus.EventBus;

class ConfirmDialogListener implements DialogTool.ConfirmListener {
    final ShareResultCallback parent;
    final int position;

    ConfirmDialogListener(ShareResultCallback parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onSure(Dialog dialog) {
        IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
        // Without current media nothing is unlocked, but the dialog still closes.
        if (media != null) {
            EventBus.getDefault().post(new ContentUnlockEvent(position));
            ((PlanContentBean) media).lockStatus = 1;
            parent.parent.fragment.playerView.setPlanState(AudioService.getWMinutesTimer().isPlanCompletedToday());
            // Reopens the detail screen for the same plan and content with from "RELOAD". start
            // first pauses or records the current media.
            PlanAudioDetail.start(parent.parent.fragment.getContext(), media.getPlanId(), media.getContentId(), "RELOAD");
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }
}
