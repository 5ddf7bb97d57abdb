/*
 * Like button with a count: it inflates pay_video_up_layout, and UpClickListener handles taps on
 * the icon by reading the package-visible liked and upListener fields. A tap does not change the
 * view's own state. The caller reports the result back through setUpState, which updates the count
 * text, colour, icon and the liked flag that picks the next callback.
 */
package com.netease.vopen.video.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.text.StringUtils;

public class PayUpView extends LinearLayout {

    public interface UpListener {
        void onUp();
        void onCancelUp();
    }

    private TextView countView = null;
    private ImageView upIcon = null;

    /**
     * Null until setOnUpListener is called; taps are ignored while it is null.
     */
    UpListener upListener = null;
    /**
     * Starts false, so a tap before any setUpState call triggers onUp.
     */
    boolean liked = false;

    public PayUpView(Context context) {
        // Each shorter constructor chains down to the three-argument one with null attrs and
        // defStyle 0, so initView runs once on every path.
        this(context, null);
    }

    public PayUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context cxt) {
        LayoutInflater.from(cxt).inflate(R.layout.pay_video_up_layout, this);

        upIcon = (ImageView) findViewById(R.id.up_icon);
        countView = (TextView) findViewById(R.id.count_view);

        upIcon.setOnClickListener(new UpClickListener(this));
    }

    /**
     * isLiked is the liked state. It sets the colour and icon, and it decides which callback the next
     * tap triggers.
     */
    public void setUpState(int count, boolean isLiked) {
        liked = isLiked;
        // The count is shown through StringUtils.formatCount, not as the raw number.
        countView.setText(StringUtils.formatCount(count));
        countView.setTextColor(
                isLiked ? getResources().getColor(R.color.color_gold)
                        : getResources().getColor(R.color.time_line_action_text_color));
        upIcon.setImageResource(isLiked ? R.drawable.pay_up : R.drawable.ic_time_line_like_default);
    }

    public void setOnUpListener(UpListener l) {
        upListener = l;
    }
}
