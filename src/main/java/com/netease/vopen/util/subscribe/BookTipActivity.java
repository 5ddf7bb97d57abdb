/*
 * Shows a prompt after a follow action that asks whether to turn on update push for one
 * subscription. start passes the id and name as extras, onCreate reads them, builds the buttons
 * and reports an exposure event. Confirming subscribes with push, then either closes at once when
 * the push switch is already on or shows a push guide. onResume closes the screen on return from
 * that guide once push is on. Skipping subscribes without push and closes, and a remind toggle
 * mirrors its checked state into AppCache.
 */
package com.netease.vopen.util.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.POPUPBean;

public class BookTipActivity extends BaseActivity {

    private String subscribeId = null;
    private String subscribeName = null;
    private boolean subscribed = false;

    private TextView remindView;

    /**
     * An Activity context can start the screen in its own task; any other context, such as the
     * application, needs FLAG_ACTIVITY_NEW_TASK or Android refuses to start the activity.
     */
    public static void start(Context context, String subscribeId, String subscribeName) {
        Intent intent = new Intent(context, BookTipActivity.class);
        intent.putExtra("subscribeId", subscribeId);
        intent.putExtra("subscribeName", subscribeName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_tip_main);

        // Must run before initViews, because initViews formats subscribeName into the description
        // text.
        readIntent();
        initViews();

        POPUPBean popup = new POPUPBean();
        popup.tag = "关注订阅";
        popup.action = "弹窗曝光";
        GalaxyReporter.reportPopup(popup);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // subscribed is set only by onFollowConfirmed, so this only fires when returning after a
        // confirm; if push is still off, the prompt stays open for another try.
        if (subscribed) {
            if (PushSwitchHelper.isPushOpen()) {
                ToastUtil.showShortToast("关注成功");
                finish();
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        subscribeId = intent.getStringExtra("subscribeId");
        subscribeName = intent.getStringExtra("subscribeName");
    }

    private void initViews() {
        TextView mDescTextView = (TextView) findViewById(R.id.desc_tv);
        TextView mOkView = (TextView) findViewById(R.id.ok_tv);
        TextView mCancelView = (TextView) findViewById(R.id.cancel_tv);

        mDescTextView.setText(getString(R.string.subscribe_dialog_follow_success_tip, subscribeName));

        mOkView.setText(R.string.subscribe_dialog_get_push_ok);
        mCancelView.setText(R.string.subscribe_dialog_get_push_cancel_1);
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowConfirmed();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowSkipped();
            }
        });

        remindView = (TextView) findViewById(R.id.remind_tv);
        // The layout may not contain this view, hence the check. When present, it starts checked
        // and writes true to AppCache at once, so the cached flag is true on every opening even if
        // the user never taps it.
        if (remindView != null) {
            remindView.setSelected(true);
            Drawable topIcon = getResources().getDrawable(R.drawable.icon_tv_checked_3x);
            remindView.setCompoundDrawablesWithIntrinsicBounds(topIcon, null, null, null);
            AppCache.setSubscribeDialog(true);
            remindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state is the checkbox value, and each tap flips the
                    // icon, the selection and the cached flag together so the three stay in step.
                    if (v.isSelected()) {
                        Drawable topIcon = getResources().getDrawable(R.drawable.icon_tv_unchecked_3x);
                        remindView.setCompoundDrawablesWithIntrinsicBounds(topIcon, null, null, null);
                        remindView.setSelected(false);
                        AppCache.setSubscribeDialog(false);
                    } else {
                        Drawable topIcon = getResources().getDrawable(R.drawable.icon_tv_checked_3x);
                        remindView.setCompoundDrawablesWithIntrinsicBounds(topIcon, null, null, null);
                        remindView.setSelected(true);
                        AppCache.setSubscribeDialog(true);
                    }
                }
            });
        }
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Every exit path goes through here, from both buttons and from onResume, so each one gets the
     * same fade-out animation.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.fade_out_120);
    }

    /**
     * The flag is set before the push check so that onResume can finish the screen after the user
     * comes back from the push guide with push turned on.
     */
    protected void onFollowConfirmed() {
        // 用户在提示框确认, 推送未开启时引导用户打开
        subscribed = true;

        POPUPBean popup = new POPUPBean();
        popup.tag = "关注订阅";
        popup.action = "好的";
        GalaxyReporter.reportPopup(popup);

        SubscribeManager2.subscribeWithPush(subscribeId, subscribeName);

        if (PushSwitchHelper.isPushOpen()) {
            ToastUtil.showShortToast("关注成功");
            finish();
        } else {
            PushSwitchHelper.showPushGuide(BookTipActivity.this);
        }
    }

    protected void onFollowSkipped() {
        // 用户在提示框选择不开启更新提醒
        POPUPBean popup = new POPUPBean();
        popup.tag = "关注订阅";
        popup.action = "算了";
        GalaxyReporter.reportPopup(popup);

        // The subscription is still made, just without on-time push; the toast tells the user
        // where to turn reminders on later.
        boolean onTimePush = false;

        SubscribeManager2.subscribe(subscribeId, subscribeName, onTimePush);

        ToastUtil.showShortToast("关注成功！更新提醒可在“我”-“关注”中打开");

        finish();
    }
}
