/*
 * Builds the video, audio and article tab header of a paid course page. inflate must run first,
 * because it inflates the layout and looks up the three tabs that bind and onClick use. bind shows
 * only tabs whose chapter list is non-empty, then marks the tab matching type as selected and
 * bold. Tab taps go to the TabListener by view id and are ignored while none is set.
 */
package com.netease.vopen.feature.pay.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.PayCourseBean;

public class CourseTabsView implements View.OnClickListener {

    private View root;

    private TabListener listener;

    public TextView videoTab;
    public TextView audioTab;
    public TextView articleTab;

    public void inflate(Activity activity) {
        // Inflating with a null parent gives the root no layout params until a caller adds it;
        // getView returns this root.
        root = activity.getLayoutInflater().inflate(R.layout.pay_course_dtl_header_tab, null);

        videoTab = (TextView) root.findViewById(R.id.pay_course_dtl_header_tab_video);
        videoTab.setOnClickListener(this);

        audioTab = (TextView) root.findViewById(R.id.pay_course_dtl_header_tab_audio);
        audioTab.setOnClickListener(this);

        articleTab = (TextView) root.findViewById(R.id.pay_course_dtl_header_tab_article);
        articleTab.setOnClickListener(this);
    }

    /**
     * Hiding all tabs before showing, and resetting all before selecting, means repeated binds
     * never keep an earlier tab visible or bold. A type other than 1, 2 or 4 leaves every tab
     * unselected. A selected tab can still be hidden if its chapter list is empty.
     */
    public void bind(PayCourseBean course, int type) {
        if (course == null) {
            return;
        }

        hideTabs();

        if (course.getMovieChapterList() != null && course.getMovieChapterList().size() != 0) {
            videoTab.setVisibility(View.VISIBLE);
        }
        if (course.getAudioChapterList() != null && course.getAudioChapterList().size() != 0) {
            audioTab.setVisibility(View.VISIBLE);
        }
        if (course.getArticleChapterList() != null && course.getArticleChapterList().size() != 0) {
            articleTab.setVisibility(View.VISIBLE);
        }

        resetTabs();

        switch (type) {
            case 1: // video
                videoTab.setSelected(true);
                videoTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 2: // audio
                audioTab.setSelected(true);
                audioTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 4: // article
                articleTab.setSelected(true);
                articleTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_course_dtl_header_tab_video:
                if (listener != null) {
                    listener.onVideoClick(v);
                }
                break;
            case R.id.pay_course_dtl_header_tab_audio:
                if (listener != null) {
                    listener.onAudioClick(v);
                }
                break;
            case R.id.pay_course_dtl_header_tab_article:
                if (listener != null) {
                    listener.onArticleClick(v);
                }
                break;
            default:
                break;
        }
    }

    public View getView() {
        return this.root;
    }

    private void hideTabs() {
        videoTab.setVisibility(View.GONE);
        audioTab.setVisibility(View.GONE);
        articleTab.setVisibility(View.GONE);
    }

    /**
     * Clears selection and bold text on all three tabs, whether visible or not.
     */
    private void resetTabs() {
        videoTab.setSelected(false);
        audioTab.setSelected(false);
        articleTab.setSelected(false);
        videoTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        audioTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        articleTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    public interface TabListener {
        void onVideoClick(View view);

        void onAudioClick(View view);

        void onArticleClick(View view);
    }
}
