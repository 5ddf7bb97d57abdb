/*
 * Header card for a paid course's current live session. inflate must be called first to build the
 * view and attach its click handlers. bind then hides the card when there is no live session, or
 * fills the title and state and keeps the live bean for the click handlers. While live (status 1)
 * the card shows the live tag and an enter-room button; otherwise it shows the not-live tag and
 * the start time. Close and enter-room taps go to the LiveListener, and show and click events are
 * sent through GalaxyReporter.
 */
package com.netease.vopen.feature.pay.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.time.TimeFormatUtil;

public class LiveHeaderView {

    private View root;
    private Activity activity;

    private ImageView liveStateTag;
    private ImageView closeButton;
    private TextView enterRoomButton;

    private TextView titleView;
    private TextView timeView;

    private PayCourseBean.CurrentLiveBean currentLive;

    private LiveListener listener;

    public void inflate(Activity activity) {
        this.activity = activity;
        root = activity.getLayoutInflater().inflate(R.layout.pay_course_dtl_header_live, null);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card does nothing before bind has stored a live bean, and it only
                // shows a toast when the session is not live.
                if (currentLive == null) {
                    return;
                }
                if (currentLive.status != 1 /* 1 直播中 */) {
                    ToastUtil.showCenterToast(activity, "");
                }
            }
        });

        liveStateTag = (ImageView) root.findViewById(R.id.live_state_tag_iv);

        closeButton = (ImageView) root.findViewById(R.id.live_close_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        enterRoomButton = (TextView) root.findViewById(R.id.enter_live_room_tv);
        enterRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the listener is called, even when no listener is
                // set. The listener gets the bean from the last bind that had a live session, or
                // null if there was none.
                reportClick("");
                if (listener != null) {
                    listener.onEnterRoomClick(currentLive);
                }
            }
        });

        titleView = (TextView) root.findViewById(R.id.live_title_tv);
        timeView = (TextView) root.findViewById(R.id.live_time_tv);
    }

    public void bind(PayCourseBean course) {
        // This only ever sets the root to GONE; a later bind with a live session leaves the root's
        // visibility as it is.
        if (course == null || course.currentLive == null) {
            root.setVisibility(View.GONE);
            return;
        }
        // A show event is reported on every bind that has a live session.
        reportShow("");

        currentLive = course.currentLive;
        titleView.setText(currentLive.title);
        if (currentLive.status == 1) { // 直播中
            liveStateTag.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pay_live_tag));
            enterRoomButton.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
        } else {
            liveStateTag.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pay_live_no_tag));
            enterRoomButton.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatUtil.formatDayRelativeTime(currentLive.startTime) + "");
        }

    }

    private void reportShow(String tag) {
        ENTRY_SHOWBean bean = new ENTRY_SHOWBean();
        bean._pt = "";
        bean.tag = tag;
        GalaxyReporter.reportEntryShow(bean);
    }

    private void reportClick(String tag) {
        ENTRY_CLKBean bean = new ENTRY_CLKBean();
        bean._pt = "";
        bean.tag = tag;
        GalaxyReporter.reportEntryClick(bean);
    }

    public View getView() {
        return this.root;
    }

    public void setListener(LiveListener listener) {
        this.listener = listener;
    }

    public interface LiveListener {
        void onCloseClick();

        void onEnterRoomClick(PayCourseBean.CurrentLiveBean currentLive);
    }
}
