/*
 * Shows an anchor's end-of-broadcast summary: income, viewer count, duration and avatar, plus
 * controls for the recorded replay. Exit data arrives as a serializable intent extra. If that
 * extra carries no live info, the summary is fetched from the server and the view is refreshed
 * when it returns. A live-state code, derived from the exit type and the live duration, decides
 * which replay tips and delete button are shown. The same code gates deleting the replay through a
 * confirmation menu.
 */
package com.netease.mint.platform.mvp.endlive;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.AnchorStopPlayBean;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.FormatUtils;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.view.MenuDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class EndLiveAnchorActivity extends ActivityUtils implements View.OnClickListener {

    private ImageView closeButton;//关闭按钮
    private TextView endLiveRoomText;
    private TextView liveTimeText;//直播时长
    private TextView lookNumText;//观看人数
    private TextView coinNumText;//收入数量
    private TextView finishText;//完成按钮
    private TextView videoDeleteText;//删除录制数据
    private TextView saveTipText;//保存提示
    private TextView saveTimeTipText;

    private AnchorExitData exitData;
    public AnchorStopPlayBean stopPlayBean;
    private CustomDraweeView avatarView;
    /**
     * Preferred over the session avatar when non-empty; this class never assigns it.
     */
    public static String coverUrl;

    @Override
    protected void initContentView() {
        setContentView(R.Layout.mint_activity_anchor_exit);
        // Binds views right after inflation so that initData can use them.
        bindViews();
    }


    public void loadExitData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Only an AnchorExitData extra is accepted. Any other type, or a missing extra, leaves
        // exitData and stopPlayBean null, which sends initData to the network fetch.
        Serializable data = intent.getSerializableExtra("anchorexitbean");
        if (data instanceof AnchorExitData) {
            exitData = (AnchorExitData) data;
            stopPlayBean = exitData.getLiveInfo();
        }
    }

    @Override
    protected void initData() {
        // Shows a zero duration first, so the label has text before the summary is known.
        liveTimeText.setText(String.format(getString(R.Strings.mint_play_time), "0"));
        loadExitData();
        // Runs before any summary exists, so the tips reflect the exit data alone; refreshStopInfo
        // runs it again once data arrives.
        updateButtons();

        if (stopPlayBean != null) {
            refreshStopInfo();
        } else {
            ApiClient.getAnchorStopPlayInfo(new ApiCallback<AnchorStopPlayBean>() {
                @Override
                public void onSuccess(AnchorStopPlayBean result) {
                    // The result is stored before refreshing, so later state checks and
                    // deleteReplay see it.
                    stopPlayBean = result;
                    refreshStopInfo();
                }

                @Override
                public void onFailure(String msg, int code) {
                    // On failure the counters keep their layout defaults and only the error
                    // message is shown.
                    ToastUtils.showToast(msg);
                }
            });
        }
    }

    public void refreshStopInfo() {
        if (stopPlayBean != null) {
            coinNumText.setText(FormatUtils.formatIncome(stopPlayBean.getIncome()) + "");
            lookNumText.setText(stopPlayBean.getPvTotal() + "");
            if (stopPlayBean.getLiveTime() != null) {
                liveTimeText.setText(String.format(getString(R.Strings.mint_play_time),
                        FormatUtils.formatDuration(Long.valueOf(stopPlayBean.getLiveTime()).longValue())));
            }
            String userAvatar = UserSession.getInstance().getAvatarUrl();
            // Uses coverUrl when it is non-empty, otherwise the logged-in user's avatar from the
            // session.
            String avatarUrl = coverUrl != null && !TextUtils.isEmpty(coverUrl) ? coverUrl : userAvatar;
            avatarView.loadUrl(avatarUrl);
            updateButtons();
        }
        // A non-zero exit type with a message shows a tip dialog. This check runs even when
        // stopPlayBean is still null.
        if (exitData != null && exitData.getExitType() != 0
                && StringUtils.isNotEmpty(exitData.getMsg())) {
            DialogUtil.showTipDialog(this, exitData.getMsg());
        }
    }

    private void updateButtons() {
        // State 0 means no replay controls (forced exit, unknown duration or no data). State 1
        // means the replay is too short, 2 a normal replay and 3 a replay over the time limit.
        // Only states 2 and 3 show the delete button.
        int status = getLiveState();
        switch (status) {
            case 0:
                saveTimeTipText.setVisibility(View.INVISIBLE);
                saveTipText.setVisibility(View.INVISIBLE);
                videoDeleteText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                saveTimeTipText.setVisibility(View.VISIBLE);
                saveTipText.setVisibility(View.GONE);
                videoDeleteText.setVisibility(View.INVISIBLE);
                saveTimeTipText.setText(AppChannel.getAppContext()
                        .getString(R.Strings.mint_replay_time_short));
                break;
            case 2:
                saveTimeTipText.setVisibility(View.INVISIBLE);
                saveTipText.setVisibility(View.VISIBLE);
                videoDeleteText.setVisibility(View.VISIBLE);
                break;
            case 3:
                saveTimeTipText.setVisibility(View.VISIBLE);
                saveTipText.setVisibility(View.VISIBLE);
                videoDeleteText.setVisibility(View.VISIBLE);
                saveTimeTipText.setText(
                        AppChannel.getAppContext().getString(R.Strings.mint_replay_time_over));
                break;
            default:
                break;
        }
        // The save tip appears only the first time state 2 or 3 is reached, because the flag
        // defaults to true and is set to false right after the toast.
        if (status >= 2) {
            //显示保存录制文件提示
            boolean isvideosave = PreferenceUtil.getInstance().getBoolean("KEY_VIDEO_SAVE", true);
            if (isvideosave) {
                ToastUtils.showToast(EndLiveAnchorActivity.this,
                        AppChannel.getAppContext().getString(R.Strings.mint_video_save_tip), 0);
                PreferenceUtil.getInstance().putBoolean("KEY_VIDEO_SAVE", false);
            }
        }
    }

    @Override
    protected void bindViews() {
        closeButton = (ImageView) findViewById(R.Id.mint_iv_close);
        endLiveRoomText = (TextView) findViewById(R.Id.tv_end_live_room);
        liveTimeText = (TextView) findViewById(R.Id.tv_live_time);
        lookNumText = (TextView) findViewById(R.Id.tv_look_num);
        coinNumText = (TextView) findViewById(R.Id.tv_coin_num);
        finishText = (TextView) findViewById(R.Id.tv_finish);
        videoDeleteText = (TextView) findViewById(R.Id.tv_video_delete);
        saveTipText = (TextView) findViewById(R.Id.tv_save_tip);
        saveTimeTipText = (TextView) findViewById(R.Id.tv_save_time_tip);
        avatarView = (CustomDraweeView) findViewById(R.Id.cdv_avatar);

        finishText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        videoDeleteText.setOnClickListener(this);
        videoDeleteText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.Id.tv_finish) {
            finish();
        } else if (buttonId == R.Id.mint_iv_close) {
            finish();
        } else if (buttonId == R.Id.tv_video_delete) {
            // Deletion is offered only in states 2 and 3, where a replay is kept.
            if (getLiveState() < 2) {
                return;
            }
            ArrayList<MenuDialog.MenuItem> items = new ArrayList<>();
            MenuDialog.MenuItem menuDelete = new MenuDialog.MenuItem(
                    AppChannel.getAppContext().getString(R.Strings.mint_confirm_delete),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteReplay();
                        }
                    });
            items.add(menuDelete);
            MenuDialog dialog = new MenuDialog();
            dialog.setItems(items);
            dialog.show(getSupportFragmentManager(), "tag");
        }
    }

    private void deleteReplay() {
        // stopPlayBean is non-null here, because getLiveState returns 2 or more only when it is
        // set.
        ApiClient.deleteReplay(stopPlayBean.getReplayId(), new ApiCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                // Skips the UI updates if the screen is already closing when the response arrives.
                if (ActivityUtils.isActivityFinishing(EndLiveAnchorActivity.this)) {
                    return;
                }
                // A reply code other than 200 counts as a failure and is routed to onFailure for
                // the toast.
                if (result.getCode() == 200) {
                    ToastUtils.showToast(AppChannel.getAppContext(), result.getMsg());
                    // After a successful delete, all replay tips and the delete button are hidden.
                    videoDeleteText.setVisibility(View.INVISIBLE);
                    saveTipText.setVisibility(View.INVISIBLE);
                    saveTimeTipText.setVisibility(View.INVISIBLE);
                } else {
                    onFailure(result.getMsg(), result.getCode());
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                ToastUtils.showToast(AppChannel.getAppContext(), msg);
            }
        });
    }

    private int getLiveState() {
        // A non-zero exit type yields 0 whatever the duration.
        if (exitData != null && exitData.getExitType() != 0) {
            return 0;
        }

        if (stopPlayBean != null) {
            if (stopPlayBean.getLiveTime() == null) {
                return 0;
            }

            //判断录制文件是否有效
            if (stopPlayBean.getLiveTime() < 5 * 60L) {
                //不足5分钟
                return 1;
            } else if (stopPlayBean.getLiveTime() > 8 * 3600L) {
                //超过8小时
                return 3;
            }
            // Durations are in seconds, since the limits are 5*60 and 8*3600. For example, a
            // liveTime of 1200 is neither below 300 nor above 28800, so the state is 2.
            return 2;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        exitData = null;
        super.onDestroy();
    }
}
