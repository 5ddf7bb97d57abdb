/*
 * Shows a study-reminder share card built from the extras d (int), p (float) and i (image URL),
 * then turns that card into a JPEG and opens the share flow. onCreate fills the card texts and
 * image. The first window focus change after the card has a size starts a one-time capture: after
 * one second it draws the view into a bitmap, writes it to imagePath and calls share(). The share
 * button calls share() directly with the same file path and Weibo text, and activity results are
 * forwarded to WeiboShareManager.
 */
package com.netease.vopen.feature.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.util.TimeUtils;
import com.netease.vopen.wbsdk.WeiboShareManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 学习提醒/分享
 */
public class AlarmShareActivity extends BaseActivity {

    private View backView;
    private View shareView;

    private SimpleDraweeView shareImage;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private View picView;

    private String description;
    private String weiboDesc;

    /**
     * Fixed when the activity object is created. The millisecond timestamp gives each instance its
     * own file in the share directory, used by both the capture and share().
     */
    private final String imagePath = AppEnvironment.shareDataDir + System.currentTimeMillis() + ".jpeg";

    private ShareHelper shareHelper;
    protected ShareDialog shareDialog = null;

    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, AlarmShareActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_share);

        picView = findViewById(R.id.alarm_share_pic);
        shareImage = (SimpleDraweeView) findViewById(R.id.alarm_share_img);
        text2 = (TextView) findViewById(R.id.alarm_share_text2);
        text3 = (TextView) findViewById(R.id.alarm_share_text3);
        text4 = (TextView) findViewById(R.id.alarm_share_text4);

        backView = findViewById(R.id.back);
        shareView = findViewById(R.id.share);

        Bundle bundle = getIntent().getExtras();

        String imgUrl = "";
        int date = 0;
        float percent = 0.f;

        // Without extras, date 0, percent 0 and an empty URL are used, and the empty URL selects
        // the bundled background image.
        if (bundle != null) {
            date = bundle.getInt("d");
            percent = bundle.getFloat("p");
            imgUrl = bundle.getString("i");
        }

        description = getString(R.string.alarm_share_description1, date, percent) + getString(R.string.alarm_share_description2);
        text2.setText(description);


        // A separate text for Weibo; it is only used by share().
        weiboDesc = getString(R.string.alarm_share_description5, date, percent) + getString(R.string.alarm_share_description6) + " @示例课堂";

        if (VopenApp.isLoggedIn()) {
            String from = getString(R.string.alarm_share_from_date, LoginUserInfo.getUserName(), TimeUtils.getDateText());
            text3.setText(from);
        } else {
            String from = getString(R.string.alarm_share_from_date, "示例课堂", TimeUtils.getDateText());
            text3.setText(from);
        }

        if (TextUtils.isEmpty(imgUrl)) {
            shareImage.setImageResource(R.drawable.break_home_bg);
        } else {
            ImageLoader.display(imgUrl, shareImage);
        }

        text4.setText(getString(R.string.alarm_share_description3, date, percent) + getString(R.string.alarm_share_description4));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private boolean imageSaved = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Captures at most once. The flag is set before the delayed task is posted, so later focus
        // changes, such as returning from the share dialog, neither render nor share again.
        if (imageSaved) {
            return;
        }

        if (picView == null) {
            return;
        }

        // A bitmap of the card cannot be made until layout gives it a size, so the capture waits
        // for a later focus change.
        if (picView.getWidth() <= 0 || picView.getHeight() <= 0) {
            return;
        }

        imageSaved = true;

        showDialogLoading("正在生成图片");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new File(imagePath).getParentFile().mkdirs();
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(imagePath));

                    // Draws the card at its on-screen size into an ARGB_8888 bitmap and writes it
                    // as a JPEG at quality 30.
                    Bitmap bmp = Bitmap.createBitmap(picView.getWidth(), picView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    picView.draw(canvas);

                    bmp.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    bos.flush();

                } catch (Exception e) {
                    // The finally block still runs after this return, so loading stops, but share()
                    // is not called when writing the image failed.
                    return;
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                        }
                    }

                    AlarmShareActivity.this.stopDialogLoading();
                }
                share();
            }
        }, 1000);
    }

    private void share() {

        // Creates the ShareHelper on first use and reuses it for later shares.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.ALARM);
        }

        ShareBean shareBean = new ShareBean(ShareType.ALARM);
        shareBean.img_url = imagePath;
        shareBean.weiboDesc = weiboDesc;
        shareBean.type = 16;
        shareHelper.share(shareBean, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the Weibo manager only when an instance exists; super is not called.
        if (WeiboShareManager.getInstance() != null)
            WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
