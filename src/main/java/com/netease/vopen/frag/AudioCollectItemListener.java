/*
 * Routes a tapped audio collection either to a collection list fragment inside a single-fragment
 * activity or straight to the collection detail activity.
 */
package com.netease.vopen.frag;

import android.os.Bundle;

import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.audio.collect.AudioCollectFragment;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.beans.AudioCollectBean;

class AudioCollectItemListener implements AudioMainFragment.OnCollectClickListener {

    final AudioMainFragment f;

    AudioCollectItemListener(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public void onCollectClick(AudioCollectBean bean) {
        // moduleType 1 opens the list fragment with the collection id, title and type in the
        // bundle. Every other moduleType opens the detail page by pid instead of id.
        if (bean.moduleType == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_collect_id", bean.id);
            bundle.putString("key_title", bean.title);
            bundle.putInt("key_type", bean.type);
            SigFragmentActivity.startFragment(f.getContext(), bundle, AudioCollectFragment.class);
        } else {
            CollectDetailActivity.start(f.getContext(), bean.pid);
        }
    }
}
