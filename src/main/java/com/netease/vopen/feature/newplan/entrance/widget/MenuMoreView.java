/*
 * Shows the "more" icon and label at the right edge of a pull layout and scales them with the pull
 * progress. onFinishInflate finds the two child views and records the full icon width and text
 * size, using dp defaults when either reads 0. applyPullProgress then maps a progress value onto
 * icon width, rotation, icon alpha, text size and text alpha, and each formula clamps its own
 * result to the 0..full range. applyPullProgress must only run after inflation, since it uses the
 * views and sizes recorded there.
 */
package com.netease.vopen.feature.newplan.entrance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.device.DeviceUtil;

public class MenuMoreView extends LinearLayout {


    private RatioImageView moreIcon;
    private TextView moreText;
    private int menuWidth;
    /**
     * Full icon width in px, reached at progress 1.
     */
    private int iconWidth;
    /**
     * Full text size in px, the size shown at progress 1.
     */
    private float maxTextSize;
    /**
     * Rotation range in degrees for a manual drag; any other source always uses rotationMax.
     */
    private int rotationMin = 180;
    private int rotationMax = 360;
    private float maxAlpha = 1.0f;
    // 是否正在执行边缘回弹动画
    private boolean isDoingBounce;


    public MenuMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        moreIcon = (RatioImageView) findViewById(R.id.iv_more_icon);
        moreText = (TextView) findViewById(R.id.tv_more);
        // Before the first layout pass the width reads 0, and the 92dp fallback is used then.
        menuWidth = getWidth();
        if (menuWidth == 0) {
            menuWidth = DeviceUtil.dpToPx(getContext(), 92);
        }
        iconWidth = moreIcon.getWidth();
        if (iconWidth == 0) {
            iconWidth = DeviceUtil.dpToPx(getContext(), 28);
        }
        // The px text size is cut to an int before being stored as a float.
        maxTextSize = (int) moreText.getTextSize();
        if (maxTextSize == 0) {
            maxTextSize = DeviceUtil.dpToPx(getContext(), 12);
        }
    }

    public void applyPullProgress(float progress, int source) {
        UiLog.logInfo("PULL", "animate: progress = " + progress);
        UiLog.logInfo("PULL", "progress = " + progress);
        // Example: iconWidth 84px and progress 0.5 give width 42; progress above 1 caps at 84, and
        // a negative progress gives 0.
        int width = Math.max(Math.min((int) (iconWidth * progress), iconWidth), 0);
        UiLog.logInfo("PULL", "width = " + width);
        LayoutParams lp = (LayoutParams) moreIcon.getLayoutParams();
        lp.width = width;
        moreIcon.setLayoutParams(lp);
        float rotation;
        // 100: 手动拖动
        if (source == 100) {
            // For a manual drag the angle stays at 180 until progress passes 0.5, then follows
            // progress*360 capped at 360; progress 0.75 gives 270 and progress 0.6 gives 216.
            rotation = Math.max(Math.min(progress > 0.5f ? (progress * rotationMax) : rotationMin, rotationMax), rotationMin);
        } else {
            rotation = rotationMax;
        }
        UiLog.logInfo("PULL", "rotation = " + rotation);
        moreIcon.setRotation(rotation);
        float alpha = Math.max(Math.min((maxAlpha * progress), maxAlpha), 0);
        moreIcon.setAlpha(alpha);
        float textSize = Math.max(Math.min((maxTextSize * progress), maxTextSize), 0);
        UiLog.logInfo("PULL", "textSize = " + textSize);
        // Size is set in px because maxTextSize was read in px from getTextSize.
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        UiLog.logInfo("PULL", "alpha = " + alpha);
        moreText.setAlpha(alpha);
    }

    public void setIsDoingBounce(boolean isDoingBounce) {
        this.isDoingBounce = isDoingBounce;
    }
}
