/*
 * Builds a shareable achievement card from a StudyDetailBean passed in the intent under "data",
 * then captures the card as an image and hands it to ShareHelper. onCreate reads the bean and the
 * share-text array, binds the views and fills in the stats. Each tap of the change button advances
 * changeIndex and re-picks one of five share texts. A null bean closes the screen in both
 * updateStats() and updateContent(). The card layout view serves both as the root the QR holder
 * binds into and as the view captured on share.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.share.achieve;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.wminutes.beans.StudyDetailBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.text2.TextStyleUtils;
import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;
import com.netease.vopen.util.stats.EventTracker;

@Deprecated
public class PlanShareAchieveActivity extends BaseActivity {

    public ImageView wm_plan_finished_close;
    public TextView wm_share_achieve_study_time_tv;
    public TextView wm_share_achieve_study_c_tv;
    public TextView wm_share_total_study_tv;
    public TextView wm_share_tody_study_tv;
    public Button wminutes_share_achieve_share_btn;
    public Button wminutes_share_achieve_change_btn;
    public TextView wminutes_share_achieve_content;
    public ShareQrHolder mVH_wminutes_share_qrcode;
    public TextView w_minutes_share_user_tv;
    public View wm_plan_share_layout;
    /**
     * Package-private and set only from the "data" extra in loadArguments(); it is null when the
     * caller passes none.
     */
    StudyDetailBean studyDetail;
    private ShareHelper shareHelper;
    private String[] shareContents;
    /**
     * Counts presses of the change button; only its remainder modulo 5 is used, so the text cycles
     * through the first five share entries.
     */
    private int changeIndex = 0;

    public static void gotoPlanShareAchieveActivity(Context context, StudyDetailBean data) {
        Intent intent = new Intent(context, PlanShareAchieveActivity.class);
        // The key must match the one read in loadArguments(); the bean travels as a Serializable
        // extra.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_share_achieve_main);
        // Arguments load before the views are bound and the stats filled, because updateStats()
        // and updateContent() read studyDetail and shareContents.
        loadArguments();
        bindViews();
        updateStats();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadArguments() {
        shareContents = getResources().getStringArray(R.array.w_minutes_share_wb_content);
        studyDetail = (StudyDetailBean) getIntent().getSerializableExtra("data");
    }

    private void bindViews() {
        wm_plan_finished_close = findViewById(R.id.wm_plan_completed_close);
        wm_plan_finished_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wm_plan_share_layout = findViewById(R.id.wm_plan_share_layout);
        wminutes_share_achieve_content = findViewById(R.id.wminutes_share_achieve_content);

        w_minutes_share_user_tv = findViewById(R.id.w_minutes_share_user_tv);
        wm_share_tody_study_tv = findViewById(R.id.wm_share_tody_study_tv);
        wm_share_achieve_study_time_tv = findViewById(R.id.wm_share_achieve_study_time_tv);
        wm_share_total_study_tv = findViewById(R.id.wm_share_total_study_tv);
        wm_share_achieve_study_c_tv = findViewById(R.id.wm_share_achieve_study_c_tv);

        // The QR holder binds inside wm_plan_share_layout, so its image and text become part of
        // the captured card.
        mVH_wminutes_share_qrcode = new ShareQrHolder();
        mVH_wminutes_share_qrcode.bindView(wm_plan_share_layout);
        mVH_wminutes_share_qrcode.setQrImageResource(R.drawable.wminutes_qr_myplan);
        mVH_wminutes_share_qrcode.setShareText(getResources().getString(R.string.w_minutes_share_qr03));

        wminutes_share_achieve_change_btn = (Button) findViewById(R.id.wminutes_share_achieve_change_btn);
        wminutes_share_achieve_change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeContent();
            }
        });

        wminutes_share_achieve_share_btn = (Button) findViewById(R.id.wminutes_share_achieve_share_btn);
        wminutes_share_achieve_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void updateStats() {
        if (studyDetail == null) {
            finish();
            return;
        }

        // The total duration is split by 60 into whole minutes and leftover seconds; for example,
        // 125 gives 2 and 5.
        int studyMinutes = (int) (studyDetail.getTotalStudyDuration() / 60);
        int studySeconds = (int) (studyDetail.getTotalStudyDuration() % 60);

        // The nickname is inserted into the format string and also passed as the text to
        // highlight, so it is drawn in white.
        w_minutes_share_user_tv.setText(TextStyleUtils.highlightText(this, Color.WHITE, getResources().getString(R.string.w_minutes_share_user, LoginUserInfo.getNickname()), new String[]{LoginUserInfo.getNickname()}));

        String strMinute = getResources().getString(R.string.w_minutes_minute);
        String strSecond = getResources().getString(R.string.w_minutes_second);

        StringBuffer studyTimeBuffer = new StringBuffer();

        // With at least one minute, the text is minutes then seconds (125 gives "2", the minute
        // label, "5", the second label); under a minute only seconds appear, so 45 gives "45" and
        // the second label.
        if (studyMinutes != 0) {
            studyTimeBuffer.append(studyMinutes);
            studyTimeBuffer.append(strMinute);
            studyTimeBuffer.append(studySeconds);
            studyTimeBuffer.append(strSecond);
        } else {
            studyTimeBuffer.append(studySeconds);
            studyTimeBuffer.append(strSecond);
        }

        int size = DisplayUtil.dpToPx(this, 18);
        String content = studyTimeBuffer.toString();
        String[] param;

        // The highlight list mirrors the branch above so that only the numbers actually shown are
        // styled white at 18dp.
        if (studyMinutes != 0) {
            param = new String[]{"" + studyMinutes, "" + studySeconds};
        } else {
            param = new String[]{"" + studySeconds};
        }
        wm_share_achieve_study_time_tv.setText(TextStyleUtils.highlightText(this, Color.WHITE, size, content, param));

        int size1 = DisplayUtil.dpToPx(this, 18);
        // Course count and study days are formatted into the text, then highlighted by their
        // string forms.
        String content1 = getResources().getString(R.string.w_minutes_finish_c_d, studyDetail.getTotalCourses(), studyDetail.getTotalStudyDays());

        String[] param1 = {"" + studyDetail.getTotalCourses(), "" + studyDetail.getTotalStudyDays()};
        wm_share_achieve_study_c_tv.setText(TextStyleUtils.highlightText(this, Color.WHITE, size1, content1, param1));

        // The share text is set last, after the stats, so the card is complete when first shown.
        updateContent();
    }

    private void updateContent() {
        if (studyDetail == null) {
            finish();
            return;
        }

        int studyMinutes = (int) (studyDetail.getTotalStudyDuration() / 60);
        // Only the first five entries are ever used, so shareContents must hold at least five; for
        // example, changeIndex 7 picks index 2.
        int index = changeIndex % 5;
        String content = shareContents[index];
        // Entries 0 and 1 are format strings that take the minute count twice; the others are
        // shown as they are.
        if (index == 0 || index == 1) {
            content = String.format(shareContents[index], studyMinutes, studyMinutes);
        }
        wminutes_share_achieve_content.setText(content);
    }

    private void share() {
        // The card is captured at its current on-screen size, so it must already be laid out;
        // before layout its width and height are zero.
        String tmp = ImageUtils.captureViewToJpeg(wm_plan_share_layout, Bitmap.Config.ARGB_8888, wm_plan_share_layout.getWidth(), wm_plan_share_layout.getHeight());
        // One ShareHelper is kept for the life of the screen; on reuse only its scene is reset.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.PLAN_COMPLETE);
        } else {
            shareHelper.setShareScene(ShareScene.PLAN_COMPLETE);
        }

        ShareBean shareBean = new ShareBean();
        shareBean.title = VopenApp.getUserEmail();
        // desc and link both carry the whole-minute count as text, so a duration of 125 becomes
        // "2".
        shareBean.desc = studyDetail.getTotalStudyDuration() / 60 + "";
        shareBean.img_url = tmp;
        shareBean.link = studyDetail.getTotalStudyDuration() / 60 + "";
        shareBean.shareType = ShareType.WMINUTES_PLAN_FINISH;
        shareBean.type = 21;
        shareHelper.share(shareBean, true, true);
        EventTracker.onEvent(this, "asp_share_click", null);
    }

    private void changeContent() {
        // The index is incremented before updateContent() runs, so the first press moves from
        // entry 0 to entry 1.
        changeIndex++;
        updateContent();
        EventTracker.onEvent(this, "asp_change_click", null);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
