/*
 * Handles banner taps on the audio main screen by opening the collection detail activity for the
 * tapped banner's plid.
 */
package com.netease.vopen.frag;

import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.view.banner.FlyBanner;

class AudioBannerClickListener implements FlyBanner.OnItemClickListener {

    final AudioMainFragment f;

    AudioBannerClickListener(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public void onItemClick(int i, Object o) {
        // The banner passes its item as Object, and anything that is not a BannerBean is ignored.
        if (o instanceof BannerBean) {
            BannerBean bean = (BannerBean) o;
            CollectDetailActivity.start(f.getContext(), bean.plid);
        }
    }
}
