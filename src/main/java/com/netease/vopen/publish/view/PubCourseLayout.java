/*
 * A card that shows the course linked to a post: cover image, title, a media-type tag and
 * duration. The card's inner layout is inflated once at construction, and its child views are kept
 * in fields. updateUI fills those views from a PubCourseInfo and keeps that object, and isEmpty
 * reports whether one is held. All constructors funnel into the three-argument one, so init runs
 * exactly once.
 */
package com.netease.vopen.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.newcom.PubCourseInfo;
import com.netease.vopen.util.image.ImageLoader;

/**
 * P&L - 再发表关联课程信息
 */
public class PubCourseLayout extends FrameLayout {

    private PubCourseInfo mPubCourseInfo;
    private SimpleDraweeView mImageSdv;
    private TextView mTitle;
    private TextView mTag;
    private TextView mDuration;

    public PubCourseLayout(@NonNull Context context) {
        this(context, null);
    }

    public PubCourseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PubCourseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With a null root, the inflated root's XML layout_ attributes are not applied; addView
        // then gives it this FrameLayout's default layout params.
        View layout = inflate(getContext(), R.layout.publish_center_course_layout, null);

        mImageSdv = layout.findViewById(R.id.sdv_image);
        mTitle = layout.findViewById(R.id.course_name);
        mTag = layout.findViewById(R.id.tv_tag);
        mDuration = layout.findViewById(R.id.tv_duration);

        addView(layout);
    }

    public void updateUI(PubCourseInfo pubCourseInfo) {
        mPubCourseInfo = pubCourseInfo;
        // Passing null clears the stored course, so isEmpty turns true, but the views keep
        // whatever they showed before.
        if (mPubCourseInfo == null) {
            return;
        }

        ImageLoader.display(mImageSdv, mPubCourseInfo.getCover());
        mTitle.setText(mPubCourseInfo.getTitle());

        // Type 3 shows an audio tag and type 4 a video tag; any other type hides the tag entirely.
        if (mPubCourseInfo.getType() == 3) {

            mTag.setVisibility(View.VISIBLE);
            mTag.setText("音频");
        } else if (mPubCourseInfo.getType() == 4) {

            mTag.setVisibility(View.VISIBLE);
            mTag.setText("视频");
        } else {

            mTag.setVisibility(View.GONE);
        }
        mDuration.setText(mPubCourseInfo.getDuration());
    }

    /**
     * Reflects only the last updateUI argument, not what the views show.
     */
    public boolean isEmpty() {

        return mPubCourseInfo == null;
    }
}
