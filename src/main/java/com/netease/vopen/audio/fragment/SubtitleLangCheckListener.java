/*
 * Sets the subtitle view's language from the chosen radio button.
 */
package com.netease.vopen.audio.fragment;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class SubtitleLangCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AudioSubtitleFragment fragment;

    SubtitleLangCheckListener(AudioSubtitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Only media with at least one subtitle reacts; otherwise, or for an unlisted id, a change
        // does nothing.
        if (fragment.mediaBean != null && fragment.mediaBean.getSubList() != null && fragment.mediaBean.getSubList().size() > 0) {
            switch (checkId) {
                case R.id.lang_cn_en:
                    fragment.subtitleView.setLanguage(3);// 双语
                    break;
                case R.id.lang_en:
                    fragment.subtitleView.setLanguage(2);// 英文
                    break;
                case R.id.lang_cn:
                    fragment.subtitleView.setLanguage(1);// 中文
                    break;
            }
        }
    }
}
