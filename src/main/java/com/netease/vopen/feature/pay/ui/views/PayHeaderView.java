/*
 * Builds in code the header of the purchased-courses list: a live-course block followed by a
 * "已购课程" title, both hidden at first. It is not a View itself; getRootView returns the
 * LinearLayout to add to a list. bindPayLive fills or hides the live block, and setPayCourseTipsTv
 * toggles the title. Click handlers open BrowserActivity with the URL and the current galaxyBean.
 */
package com.netease.vopen.feature.pay.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.pay.beans.LiveCourseInfo;
import com.netease.vopen.feature.pay.beans.PayLiveBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 已购课程页的列表头: the live courses the user signed up for (hidden when there are none), then the
 * title of the purchased course list. Clicks open the live page (or topRedirect) with galaxyBean.
 */
public class PayHeaderView {

    /**
     * Read when a click happens, so a value set after bindPayLive is still the one passed on.
     */
    public GalaxyBean galaxyBean;

    private Context context;
    private LinearLayout rootView;
    private LinearLayout liveLayout;
    private TextView liveTitleView;
    private TextView liveMoreView;
    private LinearLayout liveListLayout;
    private TextView payCourseTipsTv;

    public PayHeaderView(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams let the root be added as an item of a RecyclerView, full width
        // and wrapping its height.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        liveLayout = new LinearLayout(context);
        liveLayout.setOrientation(LinearLayout.VERTICAL);
        liveLayout.setVisibility(View.GONE);
        LinearLayout liveTitleLayout = new LinearLayout(context);
        liveTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        liveTitleView = new TextView(context);
        // Width 0 with weight 1 makes the title take the spare width, pushing the "查看全部" text to
        // the end of the row.
        liveTitleLayout.addView(liveTitleView, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        liveMoreView = new TextView(context);
        liveMoreView.setText("查看全部");
        // Kept hidden until a bind brings a non-empty topRedirect.
        liveMoreView.setVisibility(View.GONE);
        liveTitleLayout.addView(liveMoreView);
        liveLayout.addView(liveTitleLayout);
        liveListLayout = new LinearLayout(context);
        liveListLayout.setOrientation(LinearLayout.VERTICAL);
        liveLayout.addView(liveListLayout);
        rootView.addView(liveLayout);

        payCourseTipsTv = new TextView(context);
        payCourseTipsTv.setText("已购课程");
        // Hidden until the page calls setPayCourseTipsTv(true).
        payCourseTipsTv.setVisibility(View.GONE);
        rootView.addView(payCourseTipsTv);
    }

    /**
     * Owns one root for its lifetime; callers add it once and rebind data into it.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Shows the title of the purchased list; the page hides it while that list is empty.
     */
    public void setPayCourseTipsTv(boolean show) {
        payCourseTipsTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A null bean or an empty list hides the live part. total, when above 0, is shown after the title.
     */
    public void bindPayLive(PayLiveBean payLive) {
        // Old rows go first, so each bind replaces the list, including when it then hides the
        // block.
        liveListLayout.removeAllViews();
        if (payLive == null || payLive.list == null || payLive.list.isEmpty()) {
            liveLayout.setVisibility(View.GONE);
            return;
        }
        liveLayout.setVisibility(View.VISIBLE);
        // total 3 gives 我的直播课（3）; a total of 0 or less shows the title alone.
        liveTitleView.setText(payLive.total > 0 ? "我的直播课（" + payLive.total + "）" : "我的直播课");
        final String topRedirect = payLive.topRedirect;
        // The listener is cleared too, so a link from an earlier bind cannot fire while the text
        // is hidden.
        if (TextUtils.isEmpty(topRedirect)) {
            liveMoreView.setVisibility(View.GONE);
            liveMoreView.setOnClickListener(null);
        } else {
            liveMoreView.setVisibility(View.VISIBLE);
            liveMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserActivity.start(context, topRedirect, galaxyBean);
                }
            });
        }
        for (LiveCourseInfo live : payLive.list) {
            // Null entries are skipped, so fewer rows than list entries may appear.
            if (live == null) {
                continue;
            }
            TextView row = new TextView(context);
            final LiveCourseInfo.CurrentLiveInfo section = live.currentSection;
            if (section != null) {
                // With a current section the row has two lines, e.g. the course name, then 第2堂
                // followed by the section name.
                row.setText(live.name + "\n第" + section.indexNum + "堂 " + section.name);
                // Only rows whose section has a non-empty pageUrl react to taps.
                if (!TextUtils.isEmpty(section.pageUrl)) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserActivity.start(context, section.pageUrl, galaxyBean);
                        }
                    });
                }
            } else {
                row.setText(live.name);
            }
            liveListLayout.addView(row);
        }
    }
}
