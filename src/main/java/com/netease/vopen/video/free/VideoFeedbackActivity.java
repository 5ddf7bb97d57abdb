/*
 * Free-text error report screen for one video, opened by FeedBackFragment with the course and the
 * video passed as intent extras. It raises the keyboard on start and closes when the keyboard
 * hides or the background is tapped. Sending stores the text as a FeedbackInfo record labelled
 * with the course and video, starts FeedbackRecordSyncService and closes the page. Every close
 * uses the slide animation through the overridden finish.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.FeedbackActivityNew;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.HeightChangedLayout;

public class VideoFeedbackActivity extends BaseActivity {

    private EditText feedbackEdit;
    private TextView sendButton;
    private TextView textCountView;
    private HeightChangedLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_diy_feedback);
        feedbackEdit = (EditText) findViewById(R.id.feed_back_edit);
        sendButton = (TextView) findViewById(R.id.send);
        textCountView = (TextView) findViewById(R.id.edit_text_num);
        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        setupListeners();
    }

    private void setupListeners() {
        InputMethodManager imm = (InputMethodManager) feedbackEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the edit box as soon as the listeners are set up.
        imm.showSoftInput(feedbackEdit, 0);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFeedbackActivity.this.finish();
            }
        });
        // closing the keyboard closes the page
        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {

            }

            @Override
            public void onSoftKetbordHide() {
                VideoFeedbackActivity.this.finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String feedbackText = FeedbackActivityNew.removeEmoji(feedbackEdit.getText().toString().trim());
                // The text is trimmed and stripped of emoji before this check. If fewer than two
                // characters remain, e.g. a lone emoji or "a", only the prompt is shown and the
                // page stays open.
                if (TextUtils.isEmpty(feedbackText) || feedbackText.length() < 2) {
                    ToastUtil.showToastRes(R.string.feedbackpage_no_feedback_message);
                } else {
                    // saveFeedback returns quietly when an extra is missing, and this handler
                    // still starts the sync service and shows its tip afterwards.
                    saveFeedback(feedbackText);
                    startService(new Intent(VideoFeedbackActivity.this, FeedbackRecordSyncService.class));
                    Analytics.onEvent(VideoFeedbackActivity.this, "cdp_errorCorrectionSend_click", null);
                    // Network state only picks the toast; by this point the save has been
                    // attempted and the service started.
                    if (mApp.isNetworkConnected()) {
                        ToastUtil.showToastRes(R.string.error_feedback_success);
                    } else {
                        ToastUtil.showToastRes(R.string.error_feedback_failed);
                    }
                    finish();
                }
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 300, e.g. 12 characters give "12/300";
                // this code does not limit the input itself.
                textCountView.setText(s.length() + "/" + "300");
            }
        });
    }

    private void saveFeedback(String errorString) {
        Intent intent = getIntent();
        // These keys match the extras written by launch.
        DetailBean detailBean = intent.getParcelableExtra("course_detail");
        VideoBean videoBean = intent.getParcelableExtra("video_detail");

        if (detailBean == null || videoBean == null || detailBean.getVideoList() == null) {
            return;
        }
        // Labelling matches FeedBackFragment. A titled single-video course uses the video title,
        // and a longer course uses the course title plus pNumber; each is followed by a colon, the
        // text and the playing-URL string. An untitled course stores the bare text.
        if (!TextUtils.isEmpty(detailBean.title)) {
            if (detailBean.videoList.size() <= 1) {
                errorString = getString(R.string.error_feedback_title_content, videoBean.title) + ":" + errorString + getString(R.string.error_feedback_url, videoBean.playingUrl);
            } else {
                errorString = getString(R.string.error_feedback_title_content, detailBean.title) + " " + getString(R.string.error_feedback_video_index,
                        videoBean.pNumber) + ":" + errorString + getString(R.string.error_feedback_url, videoBean.playingUrl);
            }
        }
        FeedbackInfo feedback = new FeedbackInfo();
        feedback.content = errorString;
        // These are the same type and status values the canned reports use, so both kinds of
        // report share one record shape.
        feedback.type = 1;
        feedback.status = 2;
        feedback.feedbackTime = System.currentTimeMillis();

        // Stored through VopenDbApi, whereas FeedBackFragment stores through DownloadDao.
        VopenDbApi.insertFeedback(this, feedback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any unsent text is cleared each time the page resumes, for example after the user
        // returns from another app.
        feedbackEdit.setText("");
    }

    @Override
    public boolean hasToolbar() {
        // Tells BaseActivity that this screen has no toolbar.
        return false;
    }

    public static void launch(Activity activity, DetailBean detailBean, VideoBean videoBean) {
        Intent intent = new Intent(activity, VideoFeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("course_detail", detailBean);
        intent.putExtra("video_detail", videoBean);
        activity.startActivity(intent);
        // Slides in from the bottom on open; the finish override plays the same animation pair on
        // close.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every exit path (tap outside, keyboard hide, send) gets
        // the slide animation.
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
    }
}
