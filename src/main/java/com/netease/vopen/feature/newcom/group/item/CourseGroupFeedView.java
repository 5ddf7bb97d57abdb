/*
 * Group feed card whose media slot holds a course layout, which is created while the base
 * constructor runs and later filled through setCourse.
 */
package com.netease.vopen.feature.newcom.group.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.widget.FeedCourseLayout;

public class CourseGroupFeedView extends BaseGroupFeedView {

    /**
     * Has no initializer because createMediaView assigns it during the superclass constructor; an
     * initializer would run afterwards and reset it to null.
     */
    private FeedCourseLayout courseLayout;

    @Override
    protected boolean hasMedia() {
        return true;
    }

    @Override
    protected View createMediaView() {
        courseLayout = new FeedCourseLayout(getContext());
        courseLayout.setLayoutParams(createLayoutParams());
        // interactive is still null here, since construction happens before any setter can run.
        courseLayout.setGroupFeedInteractive(interactive);
        return courseLayout;
    }

    public void setCourse(FeedCourse course) {
        courseLayout.setCourse(course);
    }

    @Override
    public void setGroupFeedInteractive(FeedCardCallback interactive) {
        super.setGroupFeedInteractive(interactive);
        courseLayout.setGroupFeedInteractive(interactive);
    }

    public CourseGroupFeedView(Context context) {
        super(context);
    }

    public CourseGroupFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseGroupFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
