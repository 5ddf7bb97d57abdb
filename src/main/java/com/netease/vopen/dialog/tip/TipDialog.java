package com.netease.vopen.dialog.tip;

import com.netease.vopen.event.TipEvent;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * The buy tip of a paid course the user tries without having bought it. It goes to the home
 * screen as a {@link TipEvent}, once per course while the app runs; prepare arms it again for the
 * course the user is leaving.
 */
public class TipDialog {

    private static final Set<Integer> shownCourses = new HashSet<>();

    /** Lets the next show of this course tip again. */
    public static void prepare(PayCourseBean course) {
        CourseInfoBean info = course == null ? null : course.getCourseInfo();
        if (info != null) {
            shownCourses.remove(info.getId());
        }
    }

    /** Posts the buy tip of an unbought course, unless it was already shown. */
    public static void show(PayCourseBean course) {
        CourseInfoBean info = course == null ? null : course.getCourseInfo();
        if (info == null || info.getBuyOrNot() == 1 || !shownCourses.add(info.getId())) {
            return;
        }
        EventBus.getDefault().post(new TipEvent(info.getTitle(), "购买课程后即可学习全部内容"));
    }
}
