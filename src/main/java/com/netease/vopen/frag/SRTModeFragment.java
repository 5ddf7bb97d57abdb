/*
 * Lists a video's subtitle lines under a key-frame image inside SrtShareActivity and turns that
 * content into a share poster. The root view is kept across view recreation: the first
 * onCreateView inflates it, pulls the video bean and subtitle list from the activity, loads the
 * image and adds one TextView per subtitle, while later calls only look the views up again. The
 * picture button opens a single-image picker whose result goes to the activity. buildShareLink
 * renders contentView into a poster and caches the result until setTabletImage replaces the image.
 */
package com.netease.vopen.frag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.activity.SrtShareActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.image.picker.FrescoEngine;
import com.netease.vopen.image.picker.ImagePicker;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;

import java.util.List;

/**
 * 列表模式
 */
public class SRTModeFragment extends BaseFragment {

    /**
     * Kept between onCreateView calls so subtitles and the image load only once per fragment
     * instance.
     */
    View rootView;
    View contentView;
    SimpleDraweeView tabletImage;
    ImageView picButton;
    LinearLayout srtContainer;

    VideoBean videoBean;
    List<SRT> srtList;

    SrtShareActivity shareActivity;
    /**
     * Cached poster result; empty means it must be rebuilt on the next buildShareLink.
     */
    String shareLink = "";

    /**
     * 关键帧地址
     */
    public String imgPath = "";

    public static SRTModeFragment newInstance() {
        return new SRTModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The host must be SrtShareActivity, or this cast throws.
        shareActivity = (SrtShareActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_srt_mode, container, false);
            bindViews();
            loadData();
            setupContent();
        } else {
            // Only references and the click listener are set again; setupContent is not rerun, so
            // subtitle views are not added twice.
            bindViews();
        }
        return rootView;
    }

    private void bindViews() {
        contentView = rootView.findViewById(R.id.srt_mode_content);
        tabletImage = (SimpleDraweeView) contentView.findViewById(R.id.img_tablet);
        picButton = (ImageView) contentView.findViewById(R.id.pic_pick_btn);
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "ssp_changePictureCancle_click", null);
                openPicker();
            }
        });
        srtContainer = (LinearLayout) contentView.findViewById(R.id.srt_container);
    }

    private void loadData() {
        videoBean = shareActivity.getVideoBean();
        // Both come from the activity, which must have them ready before the first view is
        // created.
        srtList = shareActivity.getSrtList();
    }

    private void setupContent() {
        imgPath = videoBean.getImgPath();
        int width = shareActivity.getScreenWidth();
        int height = ScreenUtils.dp2px(shareActivity, 169);
        // Requested at screen width by 169 dp. On failure a bundled drawable is decoded at that
        // size, shown, and used to blur the activity background.
        ImageLoader.load(imgPath, tabletImage, new ResizeOptions(width, height), new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                Bitmap bitmap = BitmapUtils.decodeResourceScaled(getResources(), R.drawable.hm_sort_topic,
                        shareActivity.getScreenWidth(), ScreenUtils.dp2px(shareActivity, 169));
                tabletImage.setImageBitmap(bitmap);
                shareActivity.blurBackground(bitmap);
            }
        });
        // The activity loads its background from the same key-frame path; the failure path above
        // blurs the fallback bitmap instead.
        shareActivity.loadBackground(imgPath, true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int bottomHeight = ScreenUtils.dp2px(VopenApp.appContext, 10);
        int bodyColor = Color.rgb(101, 101, 101);
        // One TextView per subtitle, 16 sp with 10 dp of bottom padding; an empty list leaves the
        // container empty.
        for (SRT srt : srtList) {
            TextView textView = new TextView(VopenApp.appContext);
            textView.setLayoutParams(layoutParams);
            textView.setText(srt.getStrBody());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setPadding(0, 0, 0, bottomHeight);
            textView.setTextColor(bodyColor);
            srtContainer.addView(textView);
        }
    }

    /**
     * One image, no camera capture, and the result goes to the activity under request code 9.
     */
    public void openPicker() {
        ImagePicker.from(shareActivity)
                .maxCount(1)
                .capture(false)
                .imageEngine(new FrescoEngine())
                .forResult(9);
    }

    public void setTabletImage(Bitmap bitmap) {
        this.tabletImage.setImageBitmap(bitmap);
        // Clearing the cache forces the next buildShareLink to render a poster with the new image.
        shareLink = "";
    }

    public String buildShareLink() {
        if (!TextUtils.isEmpty(shareLink)) {
            return shareLink;
        } else {
            // The picture button is hidden during rendering so it does not appear in the poster,
            // then shown again; the link embeds the video's mid and plid.
            picButton.setVisibility(View.GONE);
            String slogan = getString(R.string.app_name);
            String link = String.format("http://openapi.example/applinks/videoDetail?mid=%1$s&plid=%2$s&callType=subtitle_backflow_bottom", videoBean.getMid(), videoBean.plid);
            shareLink = BitmapUtils.createSharePoster(contentView, Bitmap.Config.ARGB_8888, link, videoBean.title, slogan);
            picButton.setVisibility(View.VISIBLE);
            return shareLink;
        }
    }


}
