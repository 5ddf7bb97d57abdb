/*
 * Shows the next game's start time and prize, with a follow button that passes the tap to the
 * listener and a close button that dismisses the dialog. setActivityInfo may be called before or
 * after the view exists. The values are kept in fields and drawn by showActivityInfo, which
 * initView calls again once the text views have been found, so the info appears whichever call
 * comes first.
 */
package com.netease.mint.platform.hqgame.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.view.BaseDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The preheat page's reminder of the next answer game (its start and its prize): following the anchor is
 * offered, so that the start is notified.
 */
public class FocusLiveDialog extends BaseDialogFragment {
    /**
     * Milliseconds since the epoch; it is not shown while living is true.
     */
    private long activityTime;
    private String money;
    private Typeface typeface;
    private boolean living;
    private OnFocusLiveListener listener;
    private TextView timeText;
    private TextView moneyText;

    public void setOnFocusLiveListener(OnFocusLiveListener listener) {
        this.listener = listener;
    }

    /** The game's start (ms), its prize, the typeface of its numbers (null: the default) and whether it is on now. */
    public void setActivityInfo(long activityTime, String money, Typeface typeface, boolean living) {
        this.activityTime = activityTime;
        this.money = money;
        this.typeface = typeface;
        this.living = living;
        showActivityInfo();
    }

    @Override
    public void initView(View view) {
        timeText = (TextView) view.findViewById(R.id.mint_hq_focus_time);
        moneyText = (TextView) view.findViewById(R.id.mint_hq_focus_money);
        view.findViewById(R.id.mint_hq_focus_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the follow button does nothing.
                if (listener != null) {
                    listener.onFocus();
                }
            }
        });
        view.findViewById(R.id.mint_hq_focus_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showActivityInfo();
    }

    private void showActivityInfo() {
        // Before initView the text views are still null, so nothing is drawn here; initView draws
        // the kept values later.
        if (timeText == null) {
            return;
        }
        // A game that is on now shows the living text in place of its start time.
        timeText.setText(living ? getString(R.string.mint_hq_focus_living)
                : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(activityTime)));
        moneyText.setText(money);
        // A null typeface leaves the prize in the typeface the text view already has.
        if (typeface != null) {
            moneyText.setTypeface(typeface);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_hq_focus_live_dialog;
    }

    /**
     * Told when the follow button is tapped; the dialog itself stays open.
     */
    public interface OnFocusLiveListener {
        void onFocus();
    }
}
