/*
 * Row view for one comment. After inflation binds its child views, setData copies a CmtItemBean's
 * author, time, vote count, body and voted state into them. The up icon is public so a containing
 * list can attach its own click handler.
 */
package com.netease.vopen.cmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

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

    /**
     * Child lookups happen here, so setData and setDividerVisbility only work after the layout has
     * been inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        upView = (ImageView) findViewById(R.id.up_view);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.cmt_time);
        contentView = (TextView) findViewById(R.id.cmt_content);
        upNumberView = (TextView) findViewById(R.id.up_number);
        divider = findViewById(R.id.divider);
    }

    public void setData(CmtItemBean data) {
        // Keeps only the text before the last "&nbsp". Anything after it is dropped.
        if (data.getF().contains("&nbsp")) {
            nameView.setText(data.getF().substring(0, data.getF().lastIndexOf("&nbsp")));
        } else {
            nameView.setText(data.getF());
        }

        // Keeps the text before the first space, so "a b" gives "a". Splitting a string made only
        // of spaces yields an empty array, and in that case the raw value is shown.
        String [] times = data.getT().split(" ");
        String time = "";
        if(times.length < 1){
            time =  data.getT();
        } else {
            time = times[0];
        }

        timeView.setText(time);

        // Concatenating with an empty string turns the count into a String before display.
        upNumberView.setText(data.getV() + "");

        // Removes <br> and </br> markers without inserting line breaks, so the text around them
        // joins directly.
        contentView.setText(data.getB().replace("<br>", "").replace("</br>", ""));

        upView.setImageResource(data.isHasUp() ? R.drawable.ding_h : R.drawable.ding);

    }

    public void setDividerVisbility(int visible){
        divider.setVisibility(visible);
    }
}
