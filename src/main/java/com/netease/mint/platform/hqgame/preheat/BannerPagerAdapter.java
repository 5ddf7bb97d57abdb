/*
 * Splits the activity list into pages of at most four activities. The pager first asks for the
 * page count, then builds each page when it is needed as a horizontal row of equal-width text
 * cells, and removes that row when the page leaves. No row is reused: each instantiateItem call
 * builds a new one, and isViewFromObject matches a page to the row that call returned.
 */
package com.netease.mint.platform.hqgame.preheat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.hqgame.bean.HQActivityBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity banner's pages: four activities a page, each shown by its start time and reward.
 */
public class BannerPagerAdapter extends PagerAdapter {
    static final int PER_PAGE = 4;

    private final Context context;
    private final List<HQActivityBean> list;

    public BannerPagerAdapter(Context context, List<HQActivityBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rounds up, so 9 activities give (9 + 3) / 4 = 3 pages, the last holding one; an empty
        // list gives no pages.
        return (list.size() + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // The last page stops at the list's end: for 9 activities, page 2 runs from index 8 up to
        // 9.
        int end = Math.min(list.size(), (position + 1) * PER_PAGE);
        for (int i = position * PER_PAGE; i < end; i++) {
            HQActivityBean bean = list.get(i);
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            // The begin time is read as milliseconds since the epoch and shown as month-day
            // hour:minute in the default locale, with the reward on the line below.
            item.setText(format.format(new Date(bean.getActivityBegin())) + "\n" + bean.getReward());
            // A width of 0 with weight 1 shares the row equally among the page's cells, so a last
            // page with fewer cells has wider ones.
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
