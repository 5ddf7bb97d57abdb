/*
 * Shows a shareable achievement card built from the StudyDetailBean passed in the intent, and
 * shares a snapshot of that card. onCreate loads the caption array and the bean, then binds the
 * views and the AchieveCardPresenter QR card. It then fills in the user name, the study time split
 * into minutes and seconds, and the course and day counts, closing the screen when the bean is
 * absent. The change button advances textIndex to cycle the caption, and the share button captures
 * shareLayout to an image file and hands it to a ShareHelper dialog. Activity results are
 * forwarded to ShareManager.resultHandler when one is set.
 */
package com.netease.vopen.wminutes.ui.share.achieve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.TextHighlighter;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * 微课完成成就分享
 */
public class PlanShareAchieveActivity extends BaseActivity {

    /**
     * The bean travels as a Serializable extra under "data", and readExtras reads it back.
     */
    public static void start(Context context, StudyDetailBean bean) {
        Intent intent = new Intent(context, PlanShareAchieveActivity.class);
        intent.putExtra("data", bean);
        context.startActivity(intent);
    }

    public ImageView closeButton;
    //计划分享layout
    public View shareLayout;
    //文案
    public TextView contentText;
    //用户名
    public TextView userText;
    //今日学习
    public TextView todayStudyText;
    //学习时长
    public TextView studyTimeText;
    //微课总数
    public TextView totalStudyText;
    //完成数
    public TextView achieveCountText;
    //分享二维码
    public AchieveCardPresenter cardPresenter;

    //换一组
    public Button changeButton;
    //成就分享
    public Button shareButton;

    //学习情况详情
    StudyDetailBean studyDetail;
    private ShareHelper shareDialog;

    //文案内容
    private String[] shareTexts;
    /**
     * Counts change clicks. It only ever increases, and updateContent reduces it modulo 5 to pick
     * a caption.
     */
    private int textIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_share_achieve_main);
        readExtras();
        bindViews();
        showAchievement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void readExtras() {
        // shareTexts must be loaded here, before showAchievement calls updateContent, which
        // indexes into it.
        shareTexts = getResources().getStringArray(R.array.w_minutes_share_wb_content);
        studyDetail = (StudyDetailBean) getIntent().getSerializableExtra("data");
    }


    private void bindViews() {

        closeButton = (ImageView) findViewById(R.id.wm_plan_completed_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareLayout = findViewById(R.id.wm_plan_share_layout);
        //文案
        contentText = (TextView) findViewById(R.id.wminutes_share_achieve_content);

        //用户名
        userText = (TextView) findViewById(R.id.w_minutes_share_user_tv);
        //今日
        todayStudyText = (TextView) findViewById(R.id.wm_share_tody_study_tv);
        //学习时长
        studyTimeText = (TextView) findViewById(R.id.wm_share_achieve_study_time_tv);
        //微课总数
        totalStudyText = (TextView) findViewById(R.id.wm_share_total_study_tv);
        //完成的数目
        achieveCountText = (TextView) findViewById(R.id.wm_share_achieve_study_c_tv);

        //分享卡片
        cardPresenter = new AchieveCardPresenter();
        // The card presenter is bound to shareLayout, the same view that is later captured as the
        // share image, so its QR image and text appear in the snapshot.
        cardPresenter.bindView(shareLayout);
        cardPresenter.setQrImage(R.drawable.wminutes_qr_myplan);
        cardPresenter.setQrText((CharSequence) getResources().getString(R.string.w_minutes_share_qr03));

        changeButton = (Button) findViewById(R.id.wminutes_share_achieve_change_btn);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeContent();
            }
        });

        shareButton = (Button) findViewById(R.id.wminutes_share_achieve_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAchievement();
            }
        });
    }

    private void showAchievement() {

        // A missing bean ends the screen before any text is filled in.
        if (studyDetail == null) {
            finish();
        } else {
            //设置用户名
            int minutes = (int) (studyDetail.getTotalStudyDuration() / 60);
            // The duration is split by 60. For 125, minutes is 2 and sec is 5, so the label reads
            // 2, then the minute word, then 5, then the second word.
            int sec = (int) (studyDetail.getTotalStudyDuration() % 60);
            String titleTx = getResources().getString(R.string.w_minutes_share_user, LoginUserInfo.getNickName());
            String[] titleColorTx = {LoginUserInfo.getNickName()};
            // Highlights the nickname inside the formatted title string.
            userText.setText(TextHighlighter.highlight(this, -1, titleTx, titleColorTx));

            //学习时长
            String minuteW = getResources().getString(R.string.w_minutes_minute);
            String secondW = getResources().getString(R.string.w_minutes_second);
            StringBuffer buffer = new StringBuffer();
            // Minutes are shown only when they are non-zero. A duration of 45 yields just 45
            // followed by the second word.
            if (minutes != 0) {
                buffer.append(minutes);
                buffer.append(minuteW);
                buffer.append(sec);
                buffer.append(secondW);
            } else {
                buffer.append(sec);
                buffer.append(secondW);
            }

            int fontSize = ScreenUtils.dp2px(this, 18);
            String shareTime = buffer.toString();
            // The highlighted pieces mirror what was appended, so each number string matches text
            // that actually appears in shareTime.
            String[] shareTimeColor = minutes != 0 ? new String[]{"" + minutes, "" + sec} : new String[]{"" + sec};
            studyTimeText.setText(TextHighlighter.highlightWithSize(this, -1, fontSize, shareTime, shareTimeColor));

            //完成微课数
            fontSize = ScreenUtils.dp2px(this, 18);
            // Formats the course count and the day count into one string, and both numbers are
            // then highlighted at 18dp.
            shareTime = getResources().getString(R.string.w_minutes_finish_c_d, studyDetail.getTotalCourses(), studyDetail.getTotalStudyDays());
            shareTimeColor = new String[]{"" + studyDetail.getTotalCourses(), "" + studyDetail.getTotalStudyDays()};
            achieveCountText.setText(TextHighlighter.highlightWithSize(this, -1, fontSize, shareTime, shareTimeColor));


            //更新文案
            updateContent();
        }

    }

    private void updateContent() {
        if (studyDetail == null) {
            finish();
        } else {
            int minutes = (int) (studyDetail.getTotalStudyDuration() / 60);
            // A textIndex of 7 gives index 2, so the caption is shareTexts[2], used as it is.
            int index = (textIndex) % 5;
            String content = shareTexts[index];

            // Only captions 0 and 1 are formatted. Each receives the whole-minute total twice.
            if (index == 0 || index == 1) {
                content = String.format(shareTexts[index], minutes, minutes);
            }

            contentText.setText(content);


        }

    }

    /**
     * 微课成就分享
     */
    private void shareAchievement() {
        // Captures the layout at its current on-screen width and height.
        String path = BitmapUtils.captureViewToFile(shareLayout, Bitmap.Config.ARGB_8888,
                shareLayout.getWidth(), shareLayout.getHeight());

        // The ShareHelper is created on the first share and reused afterwards, with its scene set
        // again each time.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this, getSupportFragmentManager(),
                    ShareScene.PLAN_COMPLETE);
        } else {

            shareDialog.setScene(ShareScene.PLAN_COMPLETE);
        }

        ShareBean shareBean = new ShareBean();
        shareBean.title = VopenApp.getUserEmail();
        // desc and link both carry the total whole minutes as text.
        shareBean.desc = "" + studyDetail.getTotalStudyDuration() / 60;
        shareBean.img_url = path;
        shareBean.link = "" + studyDetail.getTotalStudyDuration() / 60;
        shareBean.shareType = ShareType.WMINUTES_PLAN_FINISH;
        shareBean.type = 21;
        shareDialog.showShareDialog(shareBean, true, true);


        Analytics.onEvent(this, "asp_share_click", null);
    }

    /**
     * 换一组分享文案
     */
    private void changeContent() {

        // Moves to the next caption. After index 4 the modulo in updateContent wraps back to 0.
        textIndex++;
        updateContent();
        Analytics.onEvent(this, "asp_change_click", null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go to ShareManager.resultHandler only when one is registered.
        if (null == ShareManager.resultHandler)
            return;
        ShareManager.resultHandler.onActivityResult(requestCode, resultCode, data);
    }
}
