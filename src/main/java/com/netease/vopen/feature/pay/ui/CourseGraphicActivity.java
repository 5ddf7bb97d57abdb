package com.netease.vopen.feature.pay.ui;

import android.content.Context;
import android.content.Intent;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;

import java.util.ArrayList;

/**
 * Article of a graphic (text and picture) course, shown as its web page (PARAM_URL).
 */
public class CourseGraphicActivity extends BrowserActivity {

    /**
     * Opens the article at articlePosition of chapter chapterPosition; an empty chapter list opens nothing.
     */
    public static void start(Context context, ArrayList<PayCourseBean.ChapterBean> chapters, int chapterPosition, int articlePosition) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        PayMusicInfo info = chapters.get(chapterPosition).getContentList().get(articlePosition);
        String url = String.format(ApiEndpoints.graphicUrl, info.getCourseId(), info.getId());
        BrowserActivity.start(context, url, info.getTitle(), 0, true, BrowserMode.BASIC,
                new Intent(context, CourseGraphicActivity.class), null);
    }

    /**
     * Closes the article at once instead of stepping back through the page history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
