/*
 * Lets the user type a free-text correction for a video and sends it through NosModel as
 * "video_suggestion", together with a context block describing the video. Callers use one of the
 * two start overloads, which build a title and an info string and pass them to launch as intent
 * extras; onCreate reads those extras back into fields that the send handler later joins to the
 * user's text. The screen slides in from the bottom, and finish is overridden so closing plays the
 * same slide pair. A tap on the root layout or hiding the soft keyboard also closes it.
 */
package com.netease.vopen.feature.video.free;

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
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.audio.beans.DetailBean;
import com.netease.vopen.feature.feedback.nos.NosModel;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.view.HeightChangedLayout;

/**
 * 视频纠错：用户自己填写的问题，和 FeedBackFragment 的选项一样发送
 */
public class VideoFeedbackActivity extends BaseActivity {

    private EditText feedbackEdit;
    private TextView sendButton;
    private TextView textCountView;
    private HeightChangedLayout rootLayout;

    private String feedbackTitle;
    private String feedbackInfo;

    /**
     * Builds the title from the collection and the episode. The episode number is the video's
     * one-based position in the collection's list, so the third video gives 第3集 and a video not
     * found in the list gives 第0集. Nothing is launched when either bean or the list is null.
     */
    public static void start(Activity activity, DetailBean detailBean, VideoBean videoBean) {
        if (detailBean == null || videoBean == null || detailBean.getVideoList() == null) {
            return;
        }
        int index = detailBean.getVideoList().indexOf(videoBean) + 1;
        String title = "《" + detailBean.getTitle() + "》第" + index + "集:《" + videoBean.getTitle() + "》";
        // The info block carries the collection title and the episode serialized with toJson, and
        // is sent alongside the message for context.
        String info = "视频合集：\n" + detailBean.getTitle() + "\n视频单集：\n" + videoBean.toJson();
        launch(activity, title, info);
    }

    /**
     * Variant for callers that only have a title and a URL; no null check is made here.
     */
    public static void start(Activity activity, String videoTitle, String videoUrl) {
        launch(activity, "《" + videoTitle + "》", "视频标题：" + videoTitle + "\n 视频地址：" + videoUrl);
    }

    private static void launch(Activity activity, String title, String info) {
        Intent intent = new Intent(activity, VideoFeedbackActivity.class);
        // The extra keys set here must match the ones read in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("feedback_title", title);
        intent.putExtra("feedback_info", info);
        activity.startActivity(intent);
        // Applies the slide pair to the opening transition; finish applies the same pair.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_diy_feedback);
        // Missing extras leave these fields null, and null then appears as "null" in the
        // concatenated title.
        feedbackTitle = getIntent().getStringExtra("feedback_title");
        feedbackInfo = getIntent().getStringExtra("feedback_info");
        feedbackEdit = (EditText) findViewById(R.id.feed_back_edit);
        sendButton = (TextView) findViewById(R.id.send);
        textCountView = (TextView) findViewById(R.id.edit_text_num);
        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        setupListeners();
    }

    private void setupListeners() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard right away, because its later hiding is treated as dismissal
        // below.
        imm.showSoftInput(feedbackEdit, 0);
        // A click that lands on the root layout itself closes the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hiding the keyboard is treated as cancelling, so the screen closes with it.
        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
            }

            @Override
            public void onSoftKetbordHide() {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must have at least two characters, so "a" or only spaces is
                // rejected with a hint. The network is checked next, so nothing is sent while
                // offline.
                String text = feedbackEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text) || text.length() < 2) {
                    ToastUtil.showShortToast(R.string.feedbackpage_no_feedback_message);
                    return;
                }
                if (!NetworkUtil2.isNetworkAvailable()) {
                    ToastUtil.showShortToast(R.string.error_feedback_failed_1);
                    return;
                }
                // The sent message is the title and the text joined by a colon, for example
                // 《X》:text. Success is shown and the screen is closed straight after the call,
                // without waiting for a result.
                NosModel.sendFeedBackAlone(feedbackTitle + ":" + text, feedbackInfo, "video_suggestion");
                ToastUtil.showShortToast(R.string.error_feedback_success);
                finish();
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
                // The counter shows the raw, untrimmed length against 300, for example "12/300".
                textCountView.setText(s.length() + "/" + "300");
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every close plays the slide-out, including the
        // outside-tap and keyboard-hide paths.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }
}
