/*
 * Presents a list of video error types that the user can report from the detail screen. The
 * entries come from a string array. Picking the last entry closes this panel and opens
 * VideoFeedbackActivity for the current course and episode. Any other entry is saved locally as a
 * feedback record, a sync service is started, a tip reports the outcome and the panel closes. The
 * host must be a VDetail that is also a BaseDetailActivity and a BaseActivity, since the handlers
 * cast it to each.
 */
package com.netease.vopen.detail;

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
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.stats.EventTracker;

public class FeedBackFragment extends BaseFragment {
    private static final String TAG = "FeedBackFragment";

    private View mContentView;
    private ImageView mCloseIv;
    private ListView mErrorListView;

    /**
     * Shared by every instance and reloaded from resources each time the view is built; the click
     * handler treats its last entry as the one that opens the full feedback screen.
     */
    static String[] ERROR_MESSAGE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_detail_feedback, null);
        mCloseIv = (ImageView) mContentView.findViewById(R.id.close);
        mErrorListView = (ListView) mContentView.findViewById(R.id.error_feedback_lv);
        initView();
        return mContentView;
    }

    private void initView() {
        ERROR_MESSAGE = getResources().getStringArray(R.array.error_feedback_error_entries);
        // Consumes every touch on the panel so it does not pass through to the views beneath it.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VDetail) getActivity()).popFragment();

                EventTracker.onEvent(getActivity(), "cdp_errorCorrectionClose_click", null);
            }
        });

        mErrorListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_error_feedback, ERROR_MESSAGE));
        mErrorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row opens the full feedback form instead of saving a canned message.
                if (position == ERROR_MESSAGE.length - 1) {
                    //视频详情页_纠错_其他
                    EventTracker.onEvent(getActivity(), "cdp_errorCorrection00_click", null);

                    ((VDetail) getActivity()).popFragment();

                    DetailBean tmp = ((BaseDetailActivity) getActivity()).getDetailBean();
                    VideoBean video = ((BaseDetailActivity) getActivity()).getVideoBean();
                    VideoFeedbackActivity.start(getActivity(), tmp, video);
                } else {
                    // one event per listed error, numbered from 01
                    EventTracker.onEvent(getActivity(), String.format("cdp_errorCorrection0%d_click",(position + 1)), null);

                    // Position 0 gives the event cdp_errorCorrection01_click. If the record cannot
                    // be built, a failure tip is shown and the panel stays open.
                    if (!storeFeedbackInfo(ERROR_MESSAGE[position])) {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_failed);
                        return;
                    }

                    // The record is already stored, so the service is started even when offline;
                    // the tip below reflects only current connectivity.
                    Intent intent = new Intent(getActivity(), FeedbackRecordSyncService.class);
                    getActivity().startService(intent);

                    if (VopenApp.getInstance().isNetworkConnected()) {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_success);
                    } else {
                        ((BaseActivity) getActivity()).showTip(R.string.error_feedback_failed);
                    }

                    ((VDetail) getActivity()).popFragment();
                }
            }
        });
    }

    /**
     * Builds and inserts one feedback record, returning false only when the course, the episode or
     * the episode list is missing.
     */
    final boolean storeFeedbackInfo(String error) {
        DetailBean tmp = ((BaseDetailActivity) getActivity()).getDetailBean();
        VideoBean video = ((BaseDetailActivity) getActivity()).getVideoBean();

        if(tmp == null || video == null || tmp.getVideoList() == null) {
            return false;
        }

        String mTitle = error;

        // Without a course title the content is just the error text. With one, a single-episode
        // course uses the episode title, otherwise the course title plus the episode number,
        // followed by a colon, the error and the playing URL.
        if(!TextUtils.isEmpty(tmp.title)) {
            if (tmp.videoList.size() <= 1) {
                mTitle = getString(R.string.error_feedback_title_content, video.title);
                mTitle += ":";
                mTitle += error;
            } else {
                mTitle = getString(R.string.error_feedback_title_content, tmp.title);
                mTitle += " ";
                mTitle += getString(R.string.error_feedback_video_index, video.pNumber);
                mTitle += ":";
                mTitle += error;
            }

            mTitle += getString(R.string.error_feedback_url, video.playingUrl);
        }

        FeedbackInfo info = new FeedbackInfo();
        info.content = mTitle;
        // Fixed type and status values are stored along with the content and the current time in
        // milliseconds.
        info.type = 1;
        info.status = 2;
        info.feedbackTime = System.currentTimeMillis();
        FavoriteDbHelper.insertFeedbackInfo(getActivity(), info);
        return true;
    }
}
