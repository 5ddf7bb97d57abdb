/*
 * Shows, in a dialog, the subtitles of the media AudioPlayerManager reports as current, with a
 * radio group that chooses the language mode. onCreateDialog wires the views, saves the first two
 * buttons' labels and calls refresh, which reads the current media and passes it to bindSubtitles.
 * bindSubtitles resets the subtitle view, fits the three buttons to the number and names of the
 * tracks, then loads them.
 */
package com.netease.vopen.audio.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.feature.audio.subtitle.AudioSubtitleView;
import com.netease.vopen.feature.audio.subtitle.SubtitleClickListener;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.VideoSubTitleInfo;
import com.netease.vopen.frag.BaseDialogFragment;

import java.util.List;

/**
 * 课程详情字幕列表
 */
public class AudioSubtitleFragment extends BaseDialogFragment implements SubtitleClickListener {

    private AudioSubtitleView subtitleView;
    private RadioGroup langGroup;
    /**
     * Layout texts of the first two buttons, saved so that each bind can undo the relabelling done
     * by an earlier one.
     */
    private CharSequence firstLangLabel;
    private CharSequence secondLangLabel;

    private IMediaBean media;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.audio_srt_fragment_layout, null);

        subtitleView = (AudioSubtitleView) view.findViewById(R.id.subtitle_view);
        subtitleView.setCallback(this);

        langGroup = (RadioGroup) view.findViewById(R.id.audio_srt_lang);
        firstLangLabel = ((RadioButton)langGroup.getChildAt(0)).getText();
        secondLangLabel = ((RadioButton)langGroup.getChildAt(1)).getText();
        langGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changes are ignored while there are no tracks; otherwise each button id maps to
                // a fixed code for switchLanguage.
                if (media == null || media.getSubList() == null
                        || media.getSubList().size() <= 0)
                    return;
                switch (checkedId){
                    case R.id.lang_en://英文
                        subtitleView.switchLanguage(2);
                        break;
                    case R.id.lang_cn: //中文
                        subtitleView.switchLanguage(1);
                        break;
                    case R.id.lang_cn_en://双语
                        subtitleView.switchLanguage(3);
                        break;
                }
            }
        });
        refresh();
        return showDefaultDialog(view);
    }

    public void refresh() {
        media = AudioPlayerManager.getInstance().getCurrentMedia();
        // With no current media, the views keep what the previous bind left.
        if (null != media) {
            bindSubtitles();
        }
    }

    private void bindSubtitles() {
        subtitleView.reset();
        // With no tracks, the group is hidden, the view is told which pid and mid lack subtitles,
        // and loading is skipped.
        if (null == media.getSubList() || media.getSubList().size() <= 0) {
            langGroup.setVisibility(View.GONE);
            subtitleView.showNoSubtitle(media.getPid(), media.getMid());
            return;
        }
        langGroup.setVisibility(View.VISIBLE);
        // A previous bind may have hidden or relabelled these buttons, so all three are shown
        // again with their original labels before the cases below hide some.
        ((RadioButton)langGroup.getChildAt(0)).setText(firstLangLabel);
        ((RadioButton)langGroup.getChildAt(1)).setText(secondLangLabel);
        langGroup.getChildAt(0).setVisibility(View.VISIBLE);
        langGroup.getChildAt(1).setVisibility(View.VISIBLE);
        langGroup.getChildAt(2).setVisibility(View.VISIBLE);
        // Two or more tracks check the first button. Only the second track's name is read, so
        // tracks named 中文 and 日语 relabel the buttons 双语 and 日语, while a second name of 英文 or an
        // empty name keeps the layout labels.
        if (media.getSubList().size() > 1) {
            ((RadioButton)langGroup.getChildAt(0)).setChecked(true);
            String subName = media.getSubList().get(1).subName;
            if (!TextUtils.isEmpty(subName) && !subName.equals("英文")) {
                ((RadioButton)langGroup.getChildAt(1)).setText(subName);
                ((RadioButton)langGroup.getChildAt(0)).setText("双语");
            }
        } else {
            // One track hides the first button. A name of exactly 中文 checks the second button and
            // hides the third; any other name, null included, checks the third and hides the
            // second.
            langGroup.getChildAt(0).setVisibility(View.GONE);
            if ("中文".equals(media.getSubList().get(0).subName)) {
                ((RadioButton)langGroup.getChildAt(1)).setChecked(true);
                langGroup.getChildAt(2).setVisibility(View.GONE);
            } else {
                ((RadioButton)langGroup.getChildAt(2)).setChecked(true);
                langGroup.getChildAt(1).setVisibility(View.GONE);
            }
        }

        // A setChecked above that changes the selection fires the group listener, so
        // switchLanguage runs before loadSubtitles.
        List<VideoSubTitleInfo> subInfos = media.getSubList();
        subtitleView.loadSubtitles(subInfos, media.getPid(), media.getMid(), media.getPNumber());
    }

    @Override
    public void onLrcClick() {
        //什么事情都不做
    }
}
