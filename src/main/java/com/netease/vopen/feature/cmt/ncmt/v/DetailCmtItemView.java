/*
 * Shows one comment: author, date part of the time, body text, upvote count, and an icon and
 * colour that show whether it has already been upvoted. The child views are looked up once
 * inflation finishes, and setData fills them, so it must only be called on an inflated instance.
 */
package com.netease.vopen.feature.cmt.ncmt.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

/**
 * 详情评论条目view
 * 
 */
public class DetailCmtItemView extends LinearLayout {
    // data
    private TextView nameView = null;
    private TextView timeView = null;
    private TextView contentView = null;
    private TextView upNumberView = null;
    /**
     * Public so that DetailCmtView can attach the upvote click handler and reach the divider.
     */
    public ImageView upView = null;
    public View divider = null;

    public DetailCmtItemView(Context context) {
        super(context);
    }

    public DetailCmtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // get views
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These fields stay null until this runs, so an earlier setData call would throw
        // NullPointerException.
        upView = (ImageView) findViewById(R.id.up_view);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.cmt_time);
        contentView = (TextView) findViewById(R.id.cmt_content);
        upNumberView = (TextView) findViewById(R.id.up_number);
        divider = findViewById(R.id.divider);

    }

    public void setData(CmtItemBean cmtitem) {
        // Everything from the last "&nbsp" onward is cut from the name. For example,
        // "Tom&nbspCity" shows "Tom".
        if (cmtitem.getF().contains("&nbsp")) {
            nameView.setText(cmtitem.getF().substring(0, cmtitem.getF().lastIndexOf("&nbsp")));
        } else {
            nameView.setText(cmtitem.getF());
        }

        // Keeps the text before the first space, so "A B" shows "A". A value made only of spaces
        // splits to an empty array, and then the raw text is shown.
        String[] temp = cmtitem.getT().split(" ");
        String time = temp.length < 1 ? cmtitem.getT() : temp[0];

        timeView.setText(time);

        upNumberView.setText(cmtitem.getV() + "");
        // Line-break tags are removed, not turned into line breaks, so the lines they separated
        // run together.
        contentView.setText(cmtitem.getB().replace("<br>", "").replace("</br>", ""));

        // 如果已经顶过
        upNumberView.setTextColor(VopenApplicationLike.context().getResources().getColor(cmtitem.isHasUp() ? R.color.main_color : R.color.content_color));
        // The same upvoted flag picks both the count colour and the icon, so the two stay in step.
        upView.setImageResource(cmtitem.isHasUp() ? R.drawable.ic_time_line_like_press : R.drawable.ic_time_line_like_default);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setDividerVisbility(int visible) {
        divider.setVisibility(visible);
    }
}
