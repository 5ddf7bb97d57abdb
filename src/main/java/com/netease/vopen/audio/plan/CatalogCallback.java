package com.netease.vopen.audio.plan;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.ui.PlanContentDirDialog;

import java.util.List;

class CatalogCallback implements PlanContentDirDialog.DirDialogCallback {
    final PlanAudioDetail detail;

    CatalogCallback(PlanAudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public List<PlanContentBean> getPlanContents() {
        return AudioService.getWMinutesTimer().getContentList();
    }

    @Override
    public void onContentSelected(PlanContentBean content) {
        IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
        // Nothing happens with no current media, or when the chosen content is already playing.
        if (media == null || media.getContentId() == content.contentId)
            return;
        // Stops the current item before playById starts the chosen one.
        detail.getPlayerManager().getPlayer().getTransport().stop();
        detail.getPlayerManager().getPlayer().getTransport().playById(String.valueOf(content.contentId));
        // Cleared so playback continues past the chosen item.
        AudioPlaylistManager.getInstance().setStopAfterTrack(false);
    }

    @Override
    public int getSelectedPosition() {
        // The selection comes from the playlist index, not from the dialog.
        return AudioPlaylistManager.getInstance().getIndex();
    }

    @Override
    public String getPlanId() {
        return String.valueOf(detail.planId);
    }
}
