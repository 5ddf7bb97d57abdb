/*
 * Applies a subtitle picked in either of the fragment's two chooser views to the matching subtitle
 * view, then saves the subtitle preferences.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.video.free.view.SubtitelChooseView;

class SubtitleChooseListener implements SubtitelChooseView.OnSubtitleSelectListener {
    final MinitesVideoFragment fragment;

    SubtitleChooseListener(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubtitleSelected(View owner, int pos, String item) {

        // The owner is matched by reference. An owner that is neither chooser changes no subtitle,
        // but the preferences are still saved.
        if (owner == this.fragment.firstSubtitleChooser) {
            this.fragment.changeSubtitle(this.fragment.firstSubtitleView, pos);
        } else if (owner == this.fragment.secondSubtitleChooser) {
            this.fragment.changeSubtitle(this.fragment.secondSubtitleView, pos);
        }
        this.fragment.saveSubtitlePrefs();
    }
}
