/*
 * Bottom-anchored dialog telling the user they joined a plan, with a join button and a cancel
 * area. setPlanName must be called before the dialog is first shown, because onCreate builds the
 * title from it. Closing through the cancel area, the join button, an outside touch or cancel()
 * all pass through the overridden dismiss. That method posts a show-discussion-bubble event on the
 * EventBus when the join button was not used and AppCache reports the join-group bubble flag as
 * set.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.studycenter.beans.StudyPlanEvent;
import com.netease.vopen.util.device.DeviceUtil;

import de.greenrobot.event.EventBus;

/**
 * ---------------------------------------------------------------
 * Description:加入计划成功弹框
 * ---------------------------------------------------------------
 */
public class JoinPlanSucOutDialog extends Dialog {

    private TextView titleView;

    private View cancelView, joinButton;

    private JoinListener listener;

    public String planName;

    /**
     * Set by the join button before it dismisses, so dismiss skips the bubble event; nothing
     * clears it, so it stays true for this instance.
     */
    private boolean joined;

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public JoinPlanSucOutDialog(Context context) {
        super(context, R.style.ShareDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_join_plan_suc);
        titleView = (TextView) findViewById(R.id.title_tv_2);
        // planName is read only here, so setting it after the first show does not change the
        // title.
        titleView.setText(String.format(getContext().getResources().getString(R.string.join_plan_suc_dialog_tip), planName));
        joinButton = findViewById(R.id.join_btn);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJoin();
                }
                joined = true;
                dismiss();
            }
        });
        cancelView = findViewById(R.id.cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90 percent of the display width; for example, 1080 px becomes 972 px. With
        // bottom gravity, y lifts the dialog 16 dp above the bottom edge.
        lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        lp.y = DeviceUtil.dpToPx(getContext(), 16);
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        maybeShowDiscussBubble();
        super.dismiss();
    }

    private void maybeShowDiscussBubble() {
        // The event is posted only when the dialog closed without joining and AppCache returns
        // true for the join-group bubble flag.
        if (!joined && AppCache.isScJoinGroupBubbleShown()) {
            StudyPlanEvent event = new StudyPlanEvent();
            event.type = StudyPlanEvent.EVENT_SHOW_DISCUSS_BUBBLE;
            EventBus.getDefault().post(event);
        }
    }

    public void setJoinListener(JoinListener listener) {
        this.listener = listener;
    }

    public interface JoinListener {
        void onJoin();
    }
}
