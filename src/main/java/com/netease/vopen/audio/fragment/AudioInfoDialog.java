/*
 * Shows a bottom sheet describing whatever media the shared playlist manager reports as current.
 * The constructor inflates the layout at 7/12 of the cached screen height, binds the views and
 * fills them once through updateContent, which can be called again to refresh them. What is shown
 * depends on the host activity: inside AudioDetail it offers an open-video button and a category
 * taken from the playlist detail, and elsewhere it reads the media as a PlanContentBean and shows
 * its source label and logo. The media read last stays in a package field for
 * PlayVideoClickListener.
 */
package com.netease.vopen.audio.fragment;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.wminutes.beans.PlanContentBean;

public class AudioInfoDialog extends BottomSheetDialog{

    private TextView descriptionView;
    private TextView classifyView;
    private View sourceView;
    private TextView titleView;
    private TextView sourceText;
    private SimpleDraweeView iconView;
    private TextView openVideoView;
    private Activity activity;
    /**
     * Package-visible so PlayVideoClickListener can read the play and video ids; holds the media
     * seen by the most recent updateContent.
     */
    IMediaBean media;
    private View timerOffView;

    public AudioInfoDialog(Activity context) {
        super(context);

        this.activity = context;

        View contentView = context.getLayoutInflater().inflate(R.layout.audio_info_fragment, null);
        // Multiplying before dividing keeps precision, since 7 / 12 alone is 0 in integer math;
        // for example a cached height of 1920 gives 1920 * 7 / 12 = 1120 pixels.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.cachedScreenHeight * 7 / 12));
        initViews(contentView);
        setContentView(contentView);
    }

    private void initViews(View contentView) {
        descriptionView = (TextView) contentView.findViewById(R.id.audio_des_view);
        classifyView = (TextView) contentView.findViewById(R.id.audio_classify_view);
        sourceView = contentView.findViewById(R.id.audio_source_view);
        titleView = (TextView) contentView.findViewById(R.id.audio_title_view);
        sourceText = (TextView) contentView.findViewById(R.id.audio_source);
        iconView = (SimpleDraweeView) contentView.findViewById(R.id.icon_iv);
        openVideoView = (TextView) contentView.findViewById(R.id.audio_open_video);
        timerOffView = contentView.findViewById(R.id.audio_timer_off);
        // Tapping the timer entry closes this dialog and opens the timer screen.
        timerOffView.setOnClickListener(new TimerOffClickListener(this));
        // Views are filled here, before setContentView, so the sheet already has content when it
        // first appears.
        updateContent();
    }


    public void updateContent() {
        media = AudioPlaylistManager.getInstance().getCurrentMedia();
        // With no current media every view keeps its earlier text, and the description is skipped
        // too.
        if (media == null)
            return;
        titleView.setText(media.getTitle());

        if(activity instanceof AudioDetail) {
            // The button is shown only when both ids are non-empty, because PlayVideoClickListener
            // passes both to the video screen.
            if (TextUtils.isEmpty(media.getPlayId()) || TextUtils.isEmpty(media.getMvId())) {
                openVideoView.setVisibility(View.GONE);
            } else {
                openVideoView.setVisibility(View.VISIBLE);
                openVideoView.setOnClickListener(new PlayVideoClickListener(this));
            }

            sourceView.setVisibility(View.GONE);
            // If the playlist has no detail, the category text is left as it was.
            AudioDetailBean detail = (AudioDetailBean) AudioPlaylistManager.getInstance().getDetail();
            if (detail != null) {
                if (!TextUtils.isEmpty(detail.tags)) {
                    // Tags win over type, and type wins over the fixed default label; every listed
                    // ASCII or full-width punctuation character becomes " / ", so "a,b" turns into
                    // "a / b".
                    classifyView.setText(detail.tags.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]"," / "));
                }else if(!TextUtils.isEmpty(detail.type)){
                    classifyView.setText(detail.type);
                }else{
                    classifyView.setText("公开课");
                }
            }
        } else {

            // Outside AudioDetail the current media is cast to PlanContentBean to reach its source
            // fields.
            PlanContentBean content = (PlanContentBean) media;

            openVideoView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(content.source)) {
                sourceText.setText("公开课");
            } else {
                sourceText.setText(content.source);
            }
            // The logo uses the same empty-source test as the label, so the default label is never
            // paired with a logo.
            if (TextUtils.isEmpty(content.source)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(iconView, content.sourceLogo);
            }

            classifyView.setVisibility(View.GONE);

        }

        descriptionView.setText(media.getDescription());
    }

}
