/*
 * Offers a list of canned error reports for the video being watched, shown as a fragment over the
 * host screen. Picking the last entry closes the list and opens VideoFeedbackActivity for free
 * text. Any other entry becomes a FeedbackInfo record: it is stored locally,
 * FeedbackRecordSyncService is started, and a tip reports the result. The host activity is cast to
 * VDetail, BaseVideoActivity and BaseActivity, so it must be all three.
 */
package com.netease.vopen.video.free;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.stats.Analytics;

public class FeedBackFragment extends BaseFragment {

    private View rootView;
    private ImageView closeButton;
    private ListView errorListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_detail_feedback, null);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        errorListView = (ListView) rootView.findViewById(R.id.error_feedback_lv);
        setupListeners();
        return rootView;
    }

    /**
     * Static, so every instance shares one array. It is reloaded from resources on each view
     * creation, and the click handler indexes into it by list position.
     */
    private static String[] errorEntries;

    private void setupListeners() {
        // The array order decides the event names and which row is the free-text one, because the
        // adapter and the click handler read the same array.
        errorEntries = getResources().getStringArray(R.array.error_feedback_error_entries);
        // consume touches so they do not reach the views below
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((VDetail) getActivity()).popBackStack();
                Analytics.onEvent(getActivity(), "cdp_errorCorrectionClose_click", null);
            }
        });
        errorListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_error_feedback, errorEntries));
        errorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the last entry opens the free-text feedback page
                if (position == errorEntries.length - 1) {
                    Analytics.onEvent(getActivity(), "cdp_errorCorrection00_click", null);
                    ((VDetail) getActivity()).popBackStack();
                    VideoFeedbackActivity.launch(getActivity(), ((BaseVideoActivity) getActivity()).getDetailBean(), ((BaseVideoActivity) getActivity()).getVideoBean());
                } else {
                    // The event name comes from the one-based position, e.g. position 2 gives
                    // "cdp_errorCorrection03_click"; the last entry logs the "00" name instead.
                    Analytics.onEvent(getActivity(), String.format("cdp_errorCorrection0%d_click", position + 1), null);
                    // A failed save shows the failure tip and returns early, which leaves the list
                    // open and starts no sync.
                    if (!saveFeedback(errorEntries[position])) {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_failed);
                        return;
                    }
                    // The sync service starts whenever a record was stored, online or not;
                    // connectivity only picks the tip and whether play stats are reported.
                    getActivity().startService(new Intent(getActivity(), FeedbackRecordSyncService.class));
                    if (VopenApp.getInstance().isNetworkConnected()) {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_success);
                        ((VDetail) getActivity()).reportPlayStats(errorEntries[position]);
                    } else {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_failed);
                    }
                    ((VDetail) getActivity()).popBackStack();
                }
            }
        });
    }

    /**
     * Returns false without storing anything when the detail, video or video list is null; the
     * click then shows the failure tip and the page stays open. With a course title, a one-video
     * course is labelled by the video title, and a longer one by the course title plus pNumber.
     * Without a title, the bare entry is stored.
     */
    private boolean saveFeedback(String errorString) {
        DetailBean detailBean = ((BaseVideoActivity) this.getActivity()).getDetailBean();
        VideoBean videoBean = ((BaseVideoActivity) this.getActivity()).getVideoBean();

        if (detailBean == null || videoBean == null || detailBean.getVideoList() == null) {
            return false;
        }
        if (!TextUtils.isEmpty(detailBean.title)) {
            if (detailBean.videoList.size() <= 1) {
                // Both labelled forms end with the playing-URL string after the entry text.
                errorString = getString(R.string.error_feedback_title_content, videoBean.title) + ":" + errorString + getString(R.string.error_feedback_url, videoBean.playingUrl);
            } else {
                errorString = getString(R.string.error_feedback_title_content, detailBean.title) + " " + getString(R.string.error_feedback_video_index,
                        videoBean.pNumber) + ":" + errorString + getString(R.string.error_feedback_url, videoBean.playingUrl);
            }
        }
        FeedbackInfo feedback = new FeedbackInfo();
        feedback.content = errorString;
        // These are the same type and status values the free-text screen stores, so both kinds of
        // report share one record shape.
        feedback.type = 1;
        feedback.status = 2;
        feedback.feedbackTime = System.currentTimeMillis();

        // The insert's outcome isn't checked, so reaching this line always makes the method report
        // success.
        DownloadDao.insertFeedback(getActivity(), feedback);
        return true;
    }

}
