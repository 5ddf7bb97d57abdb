/*
 * Popup window that shows the course menu guide layout at its own wrapped size.
 */
package com.netease.vopen.feature.coursemenu.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.vopen.R;

public class CourseMenuGuideWindow extends PopupWindow {
    private View contentView;
    public CourseMenuGuideWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.course_menue_new_guider_window,null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background leaves only the inflated layout visible, and focusable lets
        // the popup take key input such as Back.
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setFocusable(true);
    }
}
