/*
 * Fills a course info header with title, source, school, director and introduction, and lets the
 * introduction fold to one line or unfold. A checkbox drives the folding, and a tap anywhere on
 * the view clicks that checkbox. setInfo decides which labels to hide and whether the checkbox is
 * needed, by measuring the introduction against the screen width.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageCompressUtil;

/**
 * 课程公开课详情介绍View
 *
 */
public class InfoView extends LinearLayout {

    private TextView nameText = null;
    private TextView sourceText = null;
    private TextView schoolDivider = null;
    private TextView schoolText = null;
    private TextView directorText = null;
    private TextView directorDivider = null;
    TextView introText = null;
    CheckBox expandButton = null;

    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameText = (TextView) findViewById(R.id.title);
        sourceText = (TextView) findViewById(R.id.source);
        schoolDivider = (TextView) findViewById(R.id.school_divider);
        schoolText = (TextView) findViewById(R.id.school);
        directorText = (TextView) findViewById(R.id.director);
        directorDivider = (TextView) findViewById(R.id.director_devider);

        introText = (TextView) findViewById(R.id.intro);

        expandButton = (CheckBox) findViewById(R.id.expand);
        expandButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means unfolded; only unfolding is reported to EventTracker.
                if (isChecked) {
                    introText.setSingleLine(false);
                    requestLayout();

                    EventTracker.onEvent(VopenApp.appContext, "cdp_introMore_click", null);

                } else {
                    introText.setSingleLine(true);
                    requestLayout();
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox, which runs the listener above.
                expandButton.performClick();
            }
        });
    }

    public void setInfo(String name, String source, String school, String director, String intro) {
        // source, school and director are dereferenced, so none may be null. Only the text before
        // the first comma is shown: "a,b" shows "a". split drops trailing empty strings, so ","
        // yields an empty array and the old source text stays.
        String [] sources = source.split(",");
        if (sources != null && sources.length > 0) {
            sourceText.setText(sources[0]);
        }
        nameText.setText(name);

        schoolText.setText(school);
        directorText.setText(director);
        introText.setText(intro);

        // The school and its divider are hidden when the value contains "unkown" in any letter
        // case or equals "未知".
        if (!school.toLowerCase().contains("unkown") && !school.equals("未知")) {
            schoolText.setVisibility(VISIBLE);
            schoolDivider.setVisibility(VISIBLE);
        } else {
            schoolText.setVisibility(GONE);
            schoolDivider.setVisibility(GONE);
        }

        if (!director.toLowerCase().contains("unkown") && !director.equals("未知")) {
            directorText.setVisibility(VISIBLE);
            directorDivider.setVisibility(VISIBLE);
        } else {
            directorText.setVisibility(GONE);
            directorDivider.setVisibility(GONE);
        }

        // A director equal to the school is hidden, so the same name does not appear twice.
        if (school.equals(director)) {
            directorText.setVisibility(GONE);
            directorDivider.setVisibility(GONE);
        }

        // The intro is measured at the text_middle size; if it fits on one line within the screen
        // width less 24dp, no checkbox is needed.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle));
        float w = ImageCompressUtil.measureTextWidth(paint, intro);
        if (w <= DensityUtil.screenWidth - DensityUtil.dip2px(getContext(), 24)) {
            expandButton.setVisibility(GONE);
        } else {
            expandButton.setVisibility(VISIBLE);
            // Resets the checkbox to folded for the new text; the listener runs only if the box
            // was checked before.
            expandButton.setChecked(false);
        }
    }
}
