/*
 * Shows a video title, an optional course title and a description, folding long descriptions to
 * two lines behind an expand checkbox and a top shadow. The child views are looked up in
 * onFinishInflate, which refreshViews also calls. After that, bindCourse or bindVideo measures the
 * description with a StaticLayout to decide whether the expand control is needed. A tap anywhere
 * on the view is forwarded to the checkbox, and checking it lifts the line limit, hides the shadow
 * and hides the checkbox itself.
 */
package com.netease.vopen.video.pay.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;

public class PayInfoView extends RelativeLayout {
    private TextView videoTitle = null;
    private TextView courseTitle = null;
    private TextView videoDescription = null;
    private ImageView topShadow = null;
    private CheckBox expandCheckBox = null;

    /**
     * The framework calls onFinishInflate only for views inflated from XML. When this constructor
     * is used, refreshViews must run before bindCourse or bindVideo, or the view fields are still
     * null.
     */
    public PayInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pay_info_title_layout, this);
    }

    public PayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_info_title_layout, this);
    }

    /**
     * Repeats the view lookup and registers new listeners, replacing the ones set before.
     */
    public void refreshViews() {
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoTitle = (TextView) findViewById(R.id.video_title);
        courseTitle = (TextView) findViewById(R.id.course_title);
        videoDescription = (TextView) findViewById(R.id.video_des);
        topShadow = (ImageView) findViewById(R.id.half_trans_top);
        expandCheckBox = (CheckBox) findViewById(R.id.expand);
        expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 100 works as an effectively unlimited line count for a description.
                    videoDescription.setMaxLines(100);
                    topShadow.setVisibility(View.GONE);
                    expandCheckBox.setText(R.string.pay_video_intro_collapse);
                    expandCheckBox.setVisibility(View.GONE);
                    requestLayout();
                    Analytics.onEvent(getContext(), "pvd_showmore_click", null);
                } else {
                    videoDescription.setMaxLines(2);
                    topShadow.setVisibility(View.VISIBLE);
                    expandCheckBox.setText(R.string.pay_video_intro_expand);
                    requestLayout();
                }
            }
        });
        // The shadow stays hidden until a bind finds that the description needs more than two
        // lines.
        topShadow.setVisibility(View.GONE);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandCheckBox.performClick();
            }
        });
    }

    public void bindCourse(String vTitle, String cTitle, String vDes) {
        videoTitle.setText(vTitle);
        courseTitle.setText(cTitle);
        // The description is measured before setText. For example, text that wraps to three lines
        // shows the checkbox and the shadow and makes the view clickable. Text of two lines, or
        // null, which counts as 0, hides both and turns clicks off.
        if (countLines(vDes) <= 2) {
            setClickable(false);
            expandCheckBox.setVisibility(View.GONE);
            topShadow.setVisibility(View.GONE);
        } else {
            setClickable(true);
            // If an earlier binding left the view expanded, unchecking fires the listener, which
            // brings back the two-line limit and the expand label.
            expandCheckBox.setChecked(false);
            expandCheckBox.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.VISIBLE);
        }
        videoDescription.setText(vDes);
    }

    public void bindVideo(String title, String des) {
        videoTitle.setText(title);
        // The course title is hidden here, and bindCourse does not set its visibility.
        courseTitle.setVisibility(GONE);
        if (countLines(des) <= 2) {
            setClickable(false);
            expandCheckBox.setVisibility(View.GONE);
            topShadow.setVisibility(View.GONE);
        } else {
            setClickable(true);
            expandCheckBox.setChecked(false);
            expandCheckBox.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.VISIBLE);
        }
        videoDescription.setText(des);
    }

    private int countLines(CharSequence text) {
        int lines = 0;
        if (text != null) {
            // The available text width is taken as the screen width less 24 dp, converted by
            // ScreenUtils.dip2px.
            int width = ScreenUtils.screenWidth - ScreenUtils.dip2px(getContext(), 24);
            // The layout uses the description's own paint, so the count matches the TextView's
            // wrapping. Line spacing set to 0 does not change how many lines there are.
            StaticLayout layout = new StaticLayout(text, videoDescription.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0,
                    0, false);
            lines = layout.getLineCount();
        }
        return lines;
    }
}
