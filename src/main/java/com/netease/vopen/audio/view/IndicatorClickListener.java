/*
 * When the indicator view is clicked, opens the detail page for the media currently playing in the
 * playlist manager. The screen is chosen by the media's local-from value, and the indicator's
 * class name is passed on as the source.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.column.ColumnAudioDetail;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;

class IndicatorClickListener implements View.OnClickListener {
    final AudioIndicatorView view;

    IndicatorClickListener(AudioIndicatorView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        IMediaBean media = AudioPlaylistManager.getInstance().getCurrentMedia();
        // A value of 2 opens the page by content id alone and 3 by plan and content id; any other
        // value uses pid and mid.
        if (media.getLocalFrom() == 2) {
            ColumnAudioDetail.start(view.getContext(), media.getContentId());
        } else if (media.getLocalFrom() == 3) {
            PlanAudioDetail.start(view.getContext(), media.getPlanId(), media.getContentId(), AudioIndicatorView.class.getSimpleName());
        } else {
            AudioDetail.start(view.getContext(), media.getPid(), media.getMid(), AudioIndicatorView.class.getSimpleName());    //按当前方式启动详情页
        }
    }
}
