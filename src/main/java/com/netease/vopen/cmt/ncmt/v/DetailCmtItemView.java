/*
 * Renders one comment entry in the course-detail comment list. Its child views are found once
 * inflation finishes, and setData then copies a comment bean's author, date, body and like count
 * into them, with the like text color and icon following whether the comment has a like. setData
 * has to run after inflation, because until onFinishInflate runs every view field is still null.
 */
package com.netease.vopen.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

/**
 * 课时详情的评论选项
 * 
 */
public class DetailCmtItemView extends LinearLayout {
    private TextView nameView = null;
    private TextView timeView = null;
    private TextView contentView = null;
    private TextView upNumberView = null;
    public ImageView upView = null;
    public View divider = null;

    public DetailCmtItemView(Context context) {
        super(context);
    }

    public DetailCmtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups live here because the children exist only once inflation is done; a view
        // built through the constructors alone keeps these fields null.
        upView = (ImageView) findViewById(R.id.up_view);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.cmt_time);
        contentView = (TextView) findViewById(R.id.cmt_content);
        upNumberView = (TextView) findViewById(R.id.up_number);
        divider = findViewById(R.id.divider);
    }

    public void setData(CmtItemBean bean) {
        // Everything from the last "&nbsp" on is dropped, e.g. "name&nbspcity" shows "name".
        if (bean.getF().contains("&nbsp")) {
            nameView.setText(bean.getF().substring(0, bean.getF().lastIndexOf("&nbsp")));
        } else {
            nameView.setText(bean.getF());
        }

        // Only the part before the first space is shown, e.g. "2015-03-02 10:11" shows
        // "2015-03-02". A time made only of spaces splits into no parts, so the raw text is used
        // instead.
        String[] time = bean.getT().split(" ");
        String date = "";
        if (time.length < 1) {
            date = bean.getT();
        } else {
            date = time[0];
        }
        timeView.setText(date);

        upNumberView.setText(bean.getV() + "");

        // Break tags are removed outright rather than turned into newlines, so the lines around
        // them join up.
        contentView.setText(bean.getB().replace("<br>", "").replace("</br>", ""));

        // 字体颜色、点赞状态
        upNumberView
                .setTextColor(bean.isHasUp() ? VopenApp.appContext.getResources().getColor(
                        R.color.main_color) : VopenApp.appContext.getResources().getColor(
                        R.color.content_color));
        upView.setImageResource(bean.isHasUp() ? R.drawable.ic_time_line_like_press
                : R.drawable.ic_time_line_like_default);
    }

    /**
     * vis takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDividerVisbility(int vis) {
        divider.setVisibility(vis);
    }

}
