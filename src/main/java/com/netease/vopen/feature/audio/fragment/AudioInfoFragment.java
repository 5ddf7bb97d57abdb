/*
 * Bottom-sheet dialog showing the playing audio's title, source, source logo and description, read
 * from the shared AudioSource. The constructor inflates the layout at 7/12 of the screen height,
 * binds the views and fills them once through refresh, which can be called again when the item
 * changes. onStart redraws the clock icon on the timer row from AudioCacheManager, and tapping
 * that row closes the dialog and opens TimerOffFragment in its own activity.
 */
package com.netease.vopen.feature.audio.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.base.AudioSource;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

/**
 * Description:    音频播放简介
 */
@Deprecated
public class AudioInfoFragment extends BottomSheetDialog {

    private AudioSource audioSource;
    /**
     * Last bean read by refresh; null when AudioSource returned none.
     */
    private IMediaBean audioBean;

    private TextView openVideoText;
    private TextView classifyText;
    private TextView desText;
    private TextView titleText;
    private TextView sourceText;

    private SimpleDraweeView iconView;
    private Activity activity;
    private View sourceView;
    private View timerOffView;
    private ScrollView desScroll;


    public AudioInfoFragment(Activity activity, AudioSource audioSource) {
        super(activity);
        this.activity = activity;
        this.audioSource = audioSource;
        LayoutInflater inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.audio_info_fragment, null);
        // Fixed height, e.g. a 2400 px screen gives 2400 * 7 / 12 = 1400 px; multiplying first
        // keeps integer division to a single rounding.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.screenHeight * 7 / 12)
        );

        bindViews(contentView);
        setContentView(contentView);
    }

    private void bindViews(View root) {

        desText = (TextView) root.findViewById(R.id.audio_des_view);
        desScroll = (ScrollView) root.findViewById(R.id.audio_des_view_scoll);
        classifyText = (TextView) root.findViewById(R.id.audio_classify_view);
        sourceView = root.findViewById(R.id.audio_source_view);
        titleText = (TextView) root.findViewById(R.id.audio_title_view);
        sourceText = (TextView) root.findViewById(R.id.audio_source);
        iconView = (SimpleDraweeView) root.findViewById(R.id.icon_iv);
        openVideoText = (TextView) root.findViewById(R.id.audio_open_video);
        timerOffView = root.findViewById(R.id.audio_timer_off);
        timerOffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the timer screen is started with no
                // arguments.
                AudioInfoFragment.this.dismiss();
                SigFragmentActivity.start(getContext(), null, TimerOffFragment.class);
            }
        });

        // refresh uses every view bound above, so it must stay last here.
        refresh();
    }

    public void refresh() {
        IMediaBean bean = audioSource.getAudioBean();
        audioBean = bean;
        // With no bean, the views keep whatever they showed before.
        if (audioBean != null) {
            titleText.setText(bean.getTitle());
            // The bean is cast to read source and sourceLogo, so refresh expects a PlanContentBean
            // from AudioSource.
            PlanContentBean planContentBean = (PlanContentBean) audioBean;
            openVideoText.setVisibility(View.GONE);
            // An empty source falls back to a fixed label and hides the logo; a non-empty source
            // is shown and its sourceLogo is loaded.
            if (TextUtils.isEmpty(planContentBean.source)) {
                sourceText.setText("公开课");
            } else {
                sourceText.setText(planContentBean.source);
            }
            if (TextUtils.isEmpty(planContentBean.source)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.load(iconView, planContentBean.sourceLogo);
            }
            classifyText.setVisibility(View.GONE);
            // Lets the description scroll inside the bottom sheet. While the text is at its top
            // (it cannot scroll up), parents may intercept, so a drag moves the sheet; once the
            // text is scrolled, parents are told not to intercept, so the drag scrolls the text.
            // Returning false lets the ScrollView still handle the event.
            desScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!desScroll.canScrollVertically(-1)) {
                        desScroll.requestDisallowInterceptTouchEvent(false);
                    } else {
                        desScroll.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
            desText.setText(audioBean.getDescription());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        refreshTimerIcon();
    }


    public void refreshTimerIcon() {
        // The clock-off icon shows only when no limit is set (Integer.MAX_VALUE) and the
        // cache-enabled flag is false; a limit or the enabled flag shows clock-on.
        if (AudioCacheManager.getInstance().getLimit() == Integer.MAX_VALUE
                && !AudioCacheManager.getInstance().isCacheEnabled()) {
            ((TextView) timerOffView).setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.drawable.clock_off),
                    null, null, null);
        } else {
            ((TextView) timerOffView).setCompoundDrawablesWithIntrinsicBounds(
                    getContext().getResources().getDrawable(R.drawable.clock_on), null, null, null);
        }
    }
}
