/*
 * Test screen for the image-sharing flow. Tapping the button builds a ShareImgBean from the
 * logged-in user's avatar and nickname, plus a fixed background image and QR content, and hands it
 * to ShareImageTask. When the task delivers a bitmap, the bitmap is saved to a file, the file is
 * shared through WeChatShare, and the bitmap is shown in the preview ImageView. The TraceMachine
 * enter and exit calls bracket onCreate for the tracing agent.
 */
package com.netease.vopen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.share.wechat.WeChatShare;
import com.netease.vopen.util.image.ImageFileUtil;
import com.netease.vopen.vactivities.assistance.bean.ShareImgBean;
import com.netease.vopen.vactivities.assistance.task.ShareImageTask;

import java.io.File;

@Instrumented
public class ImgShareActivity extends Activity {

    /**
     * Shows the generated share image once the task finishes.
     */
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_test);
        previewImage = (ImageView) findViewById(R.id.img);
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareImgBean bean = new ShareImgBean();
                bean.avatarUrl = LoginUserInfo.getAvatarUrl();
                bean.bgImgUrl = "http://img4.duitang.com/uploads/item/201210/06/20121006120433_CZXuC.jpeg";
                bean.qrCodeContent = "测试内容";
                bean.nickName = LoginUserInfo.getNickName();

                // The application context is passed so the task does not hold this activity.
                new ShareImageTask(VopenApp.context, bean, new ShareImageTask.OnShareImageListener() {
                    @Override
                    public void onImageReady(final Bitmap bitmap) {
                        // Saving and sharing run on whatever thread delivers onImageReady; only
                        // the view update below is moved to the main thread.
                        File file = ImageFileUtil.saveBitmap(bitmap);
                        new WeChatShare(VopenApp.context, false).shareImageFile(VopenApp.context, file.getPath(), false);
                        // Views may only be touched on the main thread, so setting the bitmap is
                        // posted to the main looper instead of being done directly.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                previewImage.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).execute();
            }
        });
        // Must pair with enterMethod at the top of onCreate so the trace is closed.
        TraceMachine.exitMethod();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
    }
}
