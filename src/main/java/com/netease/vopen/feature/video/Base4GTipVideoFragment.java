package com.netease.vopen.feature.video;

import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.util.net.NetworkUtil2;

/**
 * Player base with the mobile-network gate: on a metered connection without a free-flow card and
 * without the "play on 2G/3G/4G" setting, a prepared video is held and the flow tip is shown once;
 * after the user taps through it, playback goes on for this page.
 */
public abstract class Base4GTipVideoFragment extends BasePlayerFragment {

    /** Set once the user went past the mobile tip on this page. */
    private boolean mobileTipAccepted = false;
    private boolean mobileTipShowing = false;

    protected boolean isMobileBlocked() {
        if (!NetworkUtil2.isMobileNetwork(VopenApplicationLike.context())) {
            return false;
        }
        if (FreeFlowManager.getInstance().hasFreeCard()) {
            return false;
        }
        if (AppSettings.isPlay2g3g(VopenApplicationLike.context())) {
            return false;
        }
        return !mobileTipAccepted;
    }

    @Override
    public void startPlayback() {
        // A start after the tip was shown is the user's answer to it.
        if (mobileTipShowing) {
            mobileTipAccepted = true;
            mobileTipShowing = false;
        }
        super.startPlayback();
    }

    @Override
    protected boolean canAutoPlay() {
        if (isMobileBlocked()) {
            mobileTipShowing = true;
            return false;
        }
        return super.canAutoPlay();
    }

    @Override
    protected boolean canResumePlayback() {
        if (isMobileBlocked()) {
            if (getPlayer() != null && getPlayer().isPlaying()) {
                getPlayer().pause();
            }
            mobileTipShowing = true;
            showReadyWith4G();
            return false;
        }
        return super.canResumePlayback();
    }
}
