/*
 * Shows one of three prompts chosen by the integer `state`: 4 for the login-type prompt, 2 for the
 * late prompt and 0 for the quit prompt. `initViews` fills the image, texts and button captions
 * for that state, and `onClick` decides per state and button whether to dismiss, call back or
 * both. Any other value leaves the layout's own texts and makes both buttons do nothing. The
 * callback receives the state value, so one callback can tell which prompt fired it.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.view.BaseDialogFragment;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class HQToastUserDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set only by the three-argument constructor; with the no-argument constructor it stays null.
     */
    private ResultCallback<Integer> callback;
    private CustomDraweeView coverImage;
    private TextView titleText;
    private TextView messageText;
    private TextView sureButton;
    private TextView cancelButton;

    /**
     * -1 matches none of the three state codes below, so a fragment built without arguments shows
     * no prompt text and ignores clicks.
     */
    private int state = -1;

    /**
     * The state codes are only compared for equality with `state`; their values must match what
     * callers pass in.
     */
    private int qqLoginState = 4;
    private int lateState = 2;
    private int quitState = 0;

    private HQLiveRoomInfoBean liveRoomInfo;

    public HQToastUserDialogFragment() {
    }

    public HQToastUserDialogFragment(HQLiveRoomInfoBean liveRoomInfo, int state, ResultCallback<Integer> callback) {
        super();
        this.callback = callback;
        this.state = state;
        this.liveRoomInfo = liveRoomInfo;
    }

    @Override
    public void initView(View view) {
        initViews(view);
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // Tapping outside the dialog closes it without going through `onClick`, so the callback is
        // not called in that case.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.Layout.mint_hq_toast_user_layout_dialog;
    }

    private void initViews(View view) {
        coverImage = (CustomDraweeView) view.findViewById(R.Id.cu_hq_toast_user_image);
        titleText = (TextView) view.findViewById(R.Id.tv_hq_toast_title);
        messageText = (TextView) view.findViewById(R.Id.tv_hq_toast_message);
        sureButton = (TextView) view.findViewById(R.Id.tv_hq_toast_sure);
        cancelButton = (TextView) view.findViewById(R.Id.tv_hq_toast_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if (state == qqLoginState) {
            coverImage.setBackgroundResource(R.Drawable2.mint_hq_toastuser_qq);
            messageText.setVisibility(View.GONE);
            titleText.setText("QQ登录用户无法答题,\n 请切换登录方式!");
            sureButton.setText("切换登录");
            cancelButton.setText("没关系");

        } else if (state == lateState) {
            // The late state is the only one that reports a statistics event, once each time the
            // views are built.
            reportLateCaution();
            coverImage.setBackgroundResource(R.Drawable2.mint_hq_toastuser_late);
            sureButton.setText("我知道了");
            messageText.setText("答题已开始了,你无法加入本场答题。\n 但仍可以继续围观和评论。");
            titleText.setText("你迟到啦!");
            // The late prompt has a single acknowledging button, so the cancel button is removed
            // from the layout.
            cancelButton.setVisibility(View.GONE);

        } else if (state == quitState) {
            coverImage.setBackgroundResource(R.Drawable2.mint_hq_toastuser_quit);
            sureButton.setText("继续答题");
            cancelButton.setText("退出");
            messageText.setText("正在答题,\n 退出后会丧失答题机会!");
            titleText.setText("你确定要退出吗?");
        }

    }

    /**
     * Builds the event parameters from whichever parts of the room info exist. If `liveRoomInfo`
     * is null, the event is still logged with an empty map. `liveid` and `qliveid` both carry the
     * same activity id.
     */
    private void reportLateCaution() {
        HashMap<String, Object> map = new HashMap<>();
        if (liveRoomInfo != null) {
            if (liveRoomInfo.getRoom() != null)
                map.put("roomid", liveRoomInfo.getRoom().getRoomId());
            if (liveRoomInfo.getHqActivity() != null) {
                map.put("liveid", liveRoomInfo.getHqActivity().getActivityId());
                map.put("qliveid", liveRoomInfo.getHqActivity().getActivityId());
            }
        }
        EventStatistics.logEvent("LATECAUTION", map);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with the stored button references.
        if (v == sureButton) {
            if (state == qqLoginState) {

                // The confirm button in the login-type state calls back but does not dismiss, so
                // the dialog stays open unless the callback closes it.
                callback.callBack(state);
            } else if (state == lateState) {
                dismiss();

            } else if (state == quitState) {
                dismiss();
            }
        } else if (v == cancelButton) {
            if (state == qqLoginState) {
                dismiss();

            } else if (state == lateState) {
                dismiss();

            } else if (state == quitState) {
                // Dismissal is requested before the callback runs, so the caller reacts to
                // quitting after the dialog has begun closing.
                dismiss();
                callback.callBack(state);
            }
        }


}



}
