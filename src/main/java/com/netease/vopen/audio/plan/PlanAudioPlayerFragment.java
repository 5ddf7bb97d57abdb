/*
 * Plan-mode player fragment that shows whether study is finished and runs a share-to-unlock flow.
 * onResume reads the finished state from AudioService.getPlanManager() and installs a listener
 * that sets it once study completes; onDestroy clears that listener and unregisters the unlock
 * manager. onPlayerEvent loads the plan detail, sets shareCallback's share data, and fills a share
 * card inflated once from a ViewStub. Dismissing the card captures it to an image and shares it.
 * Confirming an unlock marks the current media unlocked and relaunches PlanAudioDetail.
 */
package com.netease.vopen.audio.plan;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.netease.vopen.R;
import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.ui.content.catalog.DirectoryIdHolder;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareCardHolder;
import com.netease.vopen.feature.newplan.wminutes.ui.share.card.ShareUnlockManager;

import de.greenrobot.event.EventBus;

public class PlanAudioPlayerFragment extends BasePlayerFragment {

    ShareHelper shareManager;

    ShareCardHolder shareView;

    /**
     * Created with the fragment and unregistered in onDestroy; PlanAudioDetail.onShare resets its
     * data through shareProgress.
     */
    ShareUnlockManager shareCallback = new ShareUnlockManager();

    protected ViewStub completeStub;

    private PlanDetailRequester planDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.plan_audio_player_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playerView.enablePlanMode();
        // A ViewStub can inflate only once, so onPlayerEvent inflates it on first use and keeps
        // the result in shareView.
        completeStub = (ViewStub) view.findViewById(R.id.wminutes_share_view_stub);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is re-read on every resume, and the listener keeps it current after that; it
        // stays installed until onDestroy, not onPause.
        playerView.setPlanState(AudioService.getPlanManager().isStudyFinished());

        AudioService.getPlanManager().setListener(new PlanStudyTimer.OnStudyFinishedListener() {
            @Override
            public void onStudyFinished() {
                playerView.setPlanState(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        shareCallback.unregister();
        AudioService.getPlanManager().setListener(null);
    }

    @Override
    public void onPlayerEvent(final int planId, final int contentId, final String title) {
        planDialog = new PlanDetailRequester();
        // If the request fails, or returns no detail, nothing is shown.
        planDialog.loadDetail(planId, new PlanDetailRequester.PlanDetailCallback() {
            @Override
            public void onPlanDetailRequestCallBack(int code, Object result) {
                PlanDetailBean detail = (PlanDetailBean) result;
                if (detail != null) {
                    shareCallback.setShareData(contentId, title);
                    shareCallback.setListener(new ShareUnlockManager.UnlockListener() {
                        @Override
                        public void onUnlock(final int pNumber, int id, final String unlockTitle) {
                            DialogUtil.show(getActivity(), getString(R.string.share_success),
                                    getString(R.string.plan_dir_unlocked, unlockTitle), getString(R.string.sure),
                                    false, new DialogUtil.DialogCallback() {
                                        @Override
                                        public void onSure(Dialog dialog) {
                                            IMediaBean bean = AudioPlayerManager.getInstance().getCurrentMedia();
                                            if (bean != null) {
                                                EventBus.getDefault().post(new DirectoryIdHolder(pNumber));
                                                ((PlanContentBean) bean).lockStatus = 1;
                                                playerView.setPlanState(AudioService.getPlanManager().isStudyFinished());

                                                PlanAudioDetail.start(getContext(), bean.getPlanId(), bean.getContentId(), "RELOAD");
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {

                                        }
                                    });
                        }
                    });

                    // The card is inflated and bound to views only on the first event; later
                    // events just re-bind data.
                    if (shareView == null) {
                        shareView = new ShareCardHolder();
                        shareView.bindViews(completeStub.inflate());
                    }
                    shareView.bind(detail, new ShareCardHolder.ShareCardListener() {
                        @Override
                        public void onDismiss() {
                            shareProgressImage();
                        }

                        @Override
                        public void onLoadError() {
                            ToastUtil.show(R.string.net_close_error);
                        }
                    }, title);
                }
            }

            @Override
            public void onPlanDetailRequestCallBackError(int errCode, NetResponse message) {

            }
        });
    }

    private void shareProgressImage() {
        // Captures the card root at its current width and height as ARGB_8888 on a white
        // background, then shares the file path as img_url with an empty link.
        String imgPath = BitmapUtils.captureViewToFile(shareView.getRootView(), Bitmap.Config.ARGB_8888, shareView.getRootView().getWidth(), shareView.getRootView().getHeight(),
                shareView.getRootView().getResources().getColor(R.color.white));

        // The helper is reused after the first share, with its scene reset each time.
        if (shareManager == null) {
            shareManager = new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(),
                    ShareScene.PLAN_UNIT_UNLOCK);
        } else {
            shareManager.setShareScene(ShareScene.PLAN_UNIT_UNLOCK);
        }

        ShareBean shareBean = new ShareBean();
        shareBean.title = getResources().getString(R.string.plan_share_progress);
        shareBean.desc = getResources().getString(R.string.w_minutes_plan);
        shareBean.img_url = imgPath;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 0;

        shareManager.share(shareBean, true, true);
    }

    public void shareProgress() {
        if (shareCallback != null) {
            // Resets the share data to content id -1 and a null title.
            shareCallback.setShareData(-1, null);
        }
    }

    @Override
    public void updateControls(boolean fromServer) {
        super.updateControls(fromServer);
        // The plan state is refreshed only for updates that are not from the server.
        if (!fromServer) {
            playerView.setPlanState(AudioService.getPlanManager().isStudyFinished());
        }
    }
}
