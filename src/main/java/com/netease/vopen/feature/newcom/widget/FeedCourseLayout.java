/*
 * Shows the course attached to a feed card: a square cover beside a column holding the title and
 * the duration, with all views built in the constructor. setCourse stores the course and fills the
 * views, or hides the whole layout when the course is null. The click handler reads the stored
 * course and callback when it is tapped. It sends audio courses to onAudioCourseClick and every
 * other type to onVideoCourseClick, and does nothing until both a course and a callback have been
 * set.
 */
package com.netease.vopen.feature.newcom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.util.device.DeviceUtil;

/**
 * The course a feed card shares: cover, title and length; a click opens the audio or video course.
 */
public class FeedCourseLayout extends LinearLayout {

    private final SimpleDraweeView cover;
    private final TextView title;
    private final TextView duration;
    private FeedCourse course;
    private FeedCardCallback interactive;

    public FeedCourseLayout(Context context) {
        this(context, null);
    }

    public FeedCourseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The cover is 64dp square, converted to pixels for the device density.
        int size = DeviceUtil.dpToPx(context, 64);
        cover = new SimpleDraweeView(context);
        addView(cover, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        duration = new TextView(context);
        texts.addView(title);
        texts.addView(duration);
        // A width of 0 with weight 1 lets the text column take all the width left beside the
        // cover.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive == null || course == null) {
                    return;
                }
                // Only TYPE_AUDIO counts as audio; any other type value, including an unknown one,
                // opens the video course.
                if (course.type == FeedCourse.TYPE_AUDIO) {
                    interactive.onAudioCourseClick(course);
                } else {
                    interactive.onVideoCourseClick(course);
                }
            }
        });
    }

    public void setGroupFeedInteractive(FeedCardCallback interactive) {
        this.interactive = interactive;
    }

    public void setCourse(FeedCourse course) {
        this.course = course;
        if (course == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(course.imgurl)) {
            cover.setImageURI(course.imgurl);
        } else {
            // Setting a null URI for an empty address makes sure the cover of a previously set
            // course does not stay on screen.
            cover.setImageURI((String) null);
        }
        title.setText(course.title);
        duration.setText(course.duration);
    }
}
