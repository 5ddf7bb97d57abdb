/*
 * Applies a subtitle choice by the identity of the view that raised it. A choice from
 * cnSubtitleChoose goes to showSimpleCnSubtitle and one from esSubtitleChoose to
 * showSimpleEsSubtitle. Either way the chooser is dismissed and the click tracked, even for a view
 * matching neither, and the item text is not used.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.view.SubtitelChooseView;

class SubtitleChooseListener implements SubtitelChooseView.OnSubtitleChooseListener {

    final PlayerFragment fragment;

    SubtitleChooseListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubtitleChoose(View v, int position, String item) {
        if (v == fragment.cnSubtitleChoose) {
            fragment.showSimpleCnSubtitle(position);
        } else if (v == fragment.esSubtitleChoose) {
            fragment.showSimpleEsSubtitle(position);
        }
        fragment.dismissSubtitleChoose();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "cdp_subtitleClick", null);
    }
}
