/*
 * Course info panel showing the title, source, school, director and an intro that can expand from
 * one line, plus an optional related-subscription avatar. onFinishInflate caches the views and
 * wires the expand CheckBox. bind fills everything for each course, hides unknown or repeated
 * fields, and shows the expand control only when the intro overflows one line. The constructor's
 * Context is kept so that an avatar tap can start SubscribeDetailActivity.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;

public class InfoView extends LinearLayout {

    private TextView titleText = null;
    private TextView sourceText = null;
    private TextView schoolDividerText = null;
    private TextView schoolText = null;
    private TextView directorText = null;
    private TextView directorDividerText = null;
    private TextView introText = null;
    private LinearLayout subscribeContent = null;
    private CheckBox expandCheck = null;
    private Context context = null;

    public InfoView(Context context) {
        super(context);
        this.context = context;
    }

    public InfoView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.title);
        sourceText = (TextView) findViewById(R.id.source);
        schoolDividerText = (TextView) findViewById(R.id.school_divider);
        schoolText = (TextView) findViewById(R.id.school);
        directorText = (TextView) findViewById(R.id.director);
        directorDividerText = (TextView) findViewById(R.id.director_devider);
        introText = (TextView) findViewById(R.id.intro);
        expandCheck = (CheckBox) findViewById(R.id.expand);
        // Checking the box lets the intro wrap across lines and logs an analytics event;
        // unchecking returns it to one line. requestLayout remeasures the panel for the new intro
        // height.
        expandCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    introText.setSingleLine(false);
                    requestLayout();
                    Analytics.onEvent(VopenApp.appContext, "cdp_introMore_click", null);
                } else {
                    introText.setSingleLine(true);
                    requestLayout();
                }
            }
        });

        // A tap anywhere on the panel toggles the box through performClick, which fires the
        // listener above.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expandCheck.performClick();
            }
        });

        subscribeContent = (LinearLayout) findViewById(R.id.subscribe_info_content);
    }

    public void bind(String aTitle, String aSource, String aSchool, String aDirctor, String aIntro, RelatedSubscribeBean bean) {
        // Only the first comma-separated source is shown; for example, "A,B" shows "A". A value
        // such as "," splits to an empty array, so the previous source text stays.
        String[] sources = aSource.split(",");
        if (sources.length > 0) {
            sourceText.setText(sources[0]);
        }

        titleText.setText(aTitle);
        schoolText.setText(aSchool);
        directorText.setText(aDirctor);
        introText.setText(aIntro);

        // The school and its divider are hidden when the lowercased school contains "unkown" or
        // the text equals 未知. The director check below works the same way.
        if (aSchool.toLowerCase().contains("unkown") || aSchool.equals("未知")) {
            schoolText.setVisibility(GONE);
            schoolDividerText.setVisibility(GONE);
        } else {
            schoolText.setVisibility(VISIBLE);
            schoolDividerText.setVisibility(VISIBLE);
        }

        if (aDirctor.toLowerCase().contains("unkown") || aDirctor.equals("未知")) {
            directorText.setVisibility(GONE);
            directorDividerText.setVisibility(GONE);
        } else {
            directorText.setVisibility(VISIBLE);
            directorDividerText.setVisibility(VISIBLE);
        }

        // The director is also hidden when it equals the school, overriding the visibility chosen
        // just above.
        if (aSchool.equals(aDirctor)) {
            directorText.setVisibility(GONE);
            directorDividerText.setVisibility(GONE);
        }

        // The intro's width at the text_middle size is compared with the screen width less 24 dp;
        // if it fits, no expand control is needed. Otherwise the box is reset to unchecked. If it
        // was checked, this fires the listener and collapses the intro again.
        Paint tPaint = new Paint();
        tPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_middle));
        if (BitmapUtils.measureTextWidth(tPaint, aIntro) <= ScreenUtils.screenWidth - ScreenUtils.dp2px(getContext(), 24)) {
            expandCheck.setVisibility(GONE);
        } else {
            expandCheck.setChecked(false);
            expandCheck.setVisibility(VISIBLE);
        }

        if (bean == null) {
            subscribeContent.setVisibility(GONE);
        } else {
            // Old children are removed first, so repeated binds keep a single avatar view.
            subscribeContent.removeAllViews();
            subscribeContent.setVisibility(VISIBLE);
            final SubscribeAvatarView view = new SubscribeAvatarView(getContext());
            view.setData(bean);
            view.setAvatarClickListener(new SubscribeAvatarView.OnAvatarClickListener() {
                @Override
                public void onAvatarClick(final RelatedSubscribeBean bean) {
                    Analytics.onEvent(VopenApp.appContext, "cdp_subID_click", null);
                    SubscribeDetailActivity.start(context, bean.getSubscribeId());
                }
            });
            subscribeContent.addView(view);
        }
        // Setting a listener makes the container clickable, so taps on it are consumed there and
        // do not reach the panel's expand toggle.
        subscribeContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
