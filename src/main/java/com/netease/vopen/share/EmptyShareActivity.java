/*
 * Hosts the share dialog as a screen of its own. start passes a ShareBean in, and onCreate limits
 * it to three channels and shows a ShareDialog. The activity finishes when that dialog is
 * dismissed, when the screen is touched, or when a ShareEvent arrives on the EventBus. Without a
 * bean it finishes immediately.
 */
package com.netease.vopen.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.netease.vopen.R;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EmptyShareActivity extends BaseActivity {

    private boolean shareDialogShown = false;

    /**
     * The bean travels as a Parcelable extra under "share_bean", which onCreate reads back.
     */
    public static void start(Activity activity, ShareBean shareBean) {
        Intent intent = new Intent(activity, EmptyShareActivity.class);
        intent.putExtra("share_bean", shareBean);
        activity.startActivity(intent);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareBean shareBean = getIntent().getParcelableExtra("share_bean");
        if (shareBean != null) {
            // Any allowed channels the caller set are replaced by these three.
            shareBean.shareAllow = new ArrayList<>();
            shareBean.shareAllow.add("wechat");
            shareBean.shareAllow.add("sina");
            shareBean.shareAllow.add("qq");
            ShareDialog shareDialog = new ShareDialog(this, getSupportFragmentManager(), ShareScene.WINNER_SHARE);
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            shareDialog.show(shareBean);
        } else {
            finish();
        }
        // Registration runs even after finish has already been called for a missing bean, and
        // onDestroy unregisters in both cases.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself closes it.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through here, so each one uses no enter animation and the
        // activity_bottom_out exit animation.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * EventBus calls this on the main thread for each posted ShareEvent, so finish runs there.
     */
    public void onEventMainThread(ShareEvent shareFinishEvent) {
        finish();
    }
}
