/*
 * Builds a vertical block from the pay_info_title_layout resource that holds a title, a watch
 * count and a description, and keeps the description short until the expand box is checked. Both
 * constructors run init, so all three text views are found before setInfo can fill them. The check
 * listener then switches the description between two lines and no line limit.
 */
package com.netease.vopen.feature.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * Title block of the paid video page: the item's title, how many watched it, and its description,
 * which the expand box opens in full.
 */
public class PayInfoView extends LinearLayout {

    /**
     * Line limit of the description while the box is unchecked; both init and the listener's
     * unchecked branch read it, so one change moves both.
     */
    private static final int COLLAPSED_LINES = 2;

    private TextView videoTitle;
    private TextView watchCount;
    private TextView videoDescription;

    public PayInfoView(Context context) {
        super(context);
        init(context);
    }

    public PayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pay_info_title_layout, this);
        videoTitle = (TextView) findViewById(R.id.video_title);
        watchCount = (TextView) findViewById(R.id.course_title);
        videoDescription = (TextView) findViewById(R.id.video_des);
        // Starts collapsed before any check event; after this, the limit changes only when the
        // box's checked state changes.
        videoDescription.setMaxLines(COLLAPSED_LINES);
        CheckBox expand = (CheckBox) findViewById(R.id.expand);
        expand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Integer.MAX_VALUE lifts the limit so a description of any length shows in full;
                // unchecking goes back to two lines.
                videoDescription.setMaxLines(isChecked ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /**
     * Fills all three views in one call; the watched text is shown as given, with no formatting,
     * in the view with id course_title.
     */
    public void setInfo(String title, String watched, String description) {
        videoTitle.setText(title);
        watchCount.setText(watched);
        videoDescription.setText(description);
    }
}
