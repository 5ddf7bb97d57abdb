/*
 * Shows the "more" bottom menu for a group idea and carries out whichever entry the user picks:
 * copying its description, reporting, deleting after a confirmation, marking it as good content,
 * pinning or unpinning, or following its author. Copying and reporting are handled on the spot.
 * Good-content and pin actions go through a lazily created IdeaActionRequest, deletion goes
 * through NetworkManager with this class as the callback, and following goes through a lazily
 * created CommunityDataManager. Successful results are broadcast as IdeaDetailEvent on the default
 * EventBus so other screens can update, and a toast is shown in each case. The GalaxyBean given at
 * construction must be non-null before toggleFollow runs, because the follow analytics read its
 * fields.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.group.action.IdeaActionRequest;
import com.netease.vopen.feature.newcom.widget.CommunityBottomMoreDialog;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 笔记的menu
 */

public class GroupIdeaMenuPresenter implements NetworkCallback{
    /**
     * Used for the dialogs, string resources, clipboard access and launching login, so it must
     * stay valid while a menu or request is pending.
     */
    private Context context;

    /**
     * Created on first use by getIdeaActionRequest and reused by every later dialog, with the same
     * listener.
     */
    private IdeaActionRequest ideaActionRequest;

    /**
     * Created on first use by getFollowRequest and reused for every follow toggle.
     */
    private CommunityDataManager followRequest;

    private GroupIdeaFeedInfo currentIdea;
    /**
     * Follow state of the author, copied when the dialog opens so the dialog shows it as it was at
     * that moment.
     */
    private boolean following;

    /**
     * Supplies _pt and column to every follow analytics report.
     */
    private GalaxyBean galaxyBean;

    public GroupIdeaMenuPresenter(Context context, GalaxyBean galaxyBean) {
        this.context = context;
        this.galaxyBean = galaxyBean;
    }

    /**
     * Returns without showing anything for a null idea. The menu listener captures this idea
     * parameter, so each dialog acts on its own idea even after another dialog has been opened.
     */
    public void showMoreDialog(final GroupIdeaFeedInfo idea) {
        if (idea == null) {
            return;
        }
        currentIdea = idea;
        CommunityBottomMoreDialog dialog = new CommunityBottomMoreDialog(context, new CommunityBottomMoreDialog.MenuListener() {

            @Override
            public void copyLink() {
                SystemUtils.copyToClipboard(context, idea.getDescription());
                ToastUtil.showShortToast(R.string.share_copy_link_su);
            }

            @Override
            public void report() {
                DialogTool.showJubaoDialog(context, 1, idea.getIdeaId());//1，笔记
            }

            @Override
            public void delete() {
                confirmDelete(idea);
            }

            @Override
            public void markGood() {
                if(idea.isGoodContent()){//避免重复点击，先进行判断
                    ToastUtil.showShortToast("该内容已经是优质内容了");
                }else{
                    getIdeaActionRequest().likeIdea(idea.getIdeaId());
                }
            }

            @Override
            public void toggleTop() {
                // Reads the pin flag at tap time and sends either the unpin request or the pin
                // request.
                if(idea.isSetTop()){
                    getIdeaActionRequest().cancelNoticeIdea(idea.getIdeaId());
                }else{
                    getIdeaActionRequest().noticeIdea(idea.getIdeaId());
                }
            }

            @Override
            public void toggleFollow() {
                // Qualified with the outer class so the call reaches the presenter's toggleFollow
                // rather than this listener method of the same name.
                GroupIdeaMenuPresenter.this.toggleFollow(idea);
            }

        });

        // The idea counts as the user's own when the logged-in user id equals the author id;
        // TextUtils.equals also returns true when both ids are null.
        boolean isMine = TextUtils.equals(LoginUserInfo.getUserId(), idea.getUserId());
        following = idea.isFollow();
        // Passes !isMine so the dialog can treat the user's own ideas differently from other
        // people's.
        dialog.setUserInfo(idea.getCover(), idea.getName(), idea.getUserFollowers(), following, !isMine, idea.getUserId());
        // Own ideas and others' ideas get opposite values in the second and third flags, the
        // group-owner check fills two flags, and isSetTop lets the pin entry reflect the current
        // state.
        dialog.setMenuVisibility(true, !isMine, isMine, idea.imIsGroupOwner(), idea.imIsGroupOwner(), idea.isSetTop());
        dialog.show();
    }

    /**
     * Builds the request helper once and attaches a listener to it. Each success posts the
     * matching IdeaDetailEvent with the idea id, and each failure shows the server message when it
     * is non-empty.
     */
    private IdeaActionRequest getIdeaActionRequest() {
        if (ideaActionRequest == null) {
            ideaActionRequest = new IdeaActionRequest();
            ideaActionRequest.setListener(new IdeaActionRequest.IdeaActionListener() {
                @Override
                public void onLiked(int ideaId) {
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_IDEA_GOOD, ideaId));
                    ToastUtil.showShortToast("");
                }

                @Override
                public void onLikeFailed(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShortToast(message);
                    } else {
                        ToastUtil.showShortToast("");
                    }
                }

                @Override
                public void onNoticed(int ideaId) {
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_IDEA_NOTICE, ideaId));
                    ToastUtil.showShortToast("");
                }

                @Override
                public void onNoticeFailed(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShortToast(message);
                    } else {
                        ToastUtil.showShortToast("");
                    }
                }

                @Override
                public void onNoticeCancelled(int ideaId) {
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_IDEA_UN_NOTICE, ideaId));
                    ToastUtil.showShortToast("");
                }

                @Override
                public void onNoticeCancelFailed(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShortToast(message);
                    } else {
                        ToastUtil.showShortToast("");
                    }
                }

            });
        }
        return ideaActionRequest;
    }

    /**
     * 确认删除
     */
    private void confirmDelete(final GroupIdeaFeedInfo idea) {
        // Only onSure goes on to delete. The dialog is dismissed before the request starts, and
        // cancelling just closes it.
        String tips = context.getResources().getString(R.string.community_del_idea_tips);
        DialogTool.showConfirmDialog(context, "", tips, "", "", new DialogTool.OnSureCancelListener() {
            @Override
            public void onSure(Dialog d) {
                d.dismiss();
                deleteIdea(idea);
            }

            @Override
            public void onCancel(Dialog d) {
                d.dismiss();
            }
        });

    }

    /**
     * Sends the idea id as classBreakId under request ID 1. The id is also put in the Bundle so
     * networkCallBack can tell which idea was removed.
     */
    private void deleteIdea(GroupIdeaFeedInfo idea) {
        Map<String, String> params = new HashMap<>();
        params.put("classBreakId", String.valueOf(idea.getIdeaId()));
        String deleteIdeaUrl = ApiEndpoints.communityDeleteContentUrl;

        Bundle bundle = new Bundle();
        bundle.putInt("ideaId", idea.getIdeaId());
        NetworkManager.getInstance().startRequest(this, 1,
                bundle, deleteIdeaUrl, params, null);
    }

    @Override
    public void networkCallBack(int requestID, Bundle param, NetResponse response) {
        // Only request ID 1 is handled. A 200 response posts EVENT_DEL_IDEA_DTL with the id taken
        // from the Bundle; any other code shows a generic network error instead of the server
        // message.
        if (requestID == 1) {
            if (response.code == 200) {
                int ideaId = param.getInt("ideaId");
                EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_DEL_IDEA_DTL, ideaId));
            } else {
                ToastUtil.showShortToast(R.string.network_error);
            }

        }
    }

    @Override
    public void onPreExecute(int querytype) {

    }

    @Override
    public void onCancelled(int querytype) {

    }

    private CommunityDataManager getFollowRequest() {
        if (followRequest == null) {
            followRequest = new CommunityDataManager();
        }
        return followRequest;
    }

    /**
     * 关注或取消关注该用户
     */
    public void toggleFollow(final GroupIdeaFeedInfo idea) {
        if (idea == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(context);
            return;
        }

        // Captured before the request so the callback branches on the state the user saw when
        // tapping, not on any later change to the idea.
        final boolean finalFollow = idea.isFollow();
        // Logged before the request is sent, so the report records the attempt whether or not it
        // succeeds.
        logFollowEvent(finalFollow, idea.getUserId());
        // 2: 取消关注, 1: 关注
        int optType = finalFollow ? 2 : 1;

        getFollowRequest().updateFollowState(idea.getUserId(), optType, new CommunityDataManager.ResultCallback() {
            @Override
            public void onSuccess(NetResponse resp) {
                // The idea's follow flag is flipped only after the server confirms the change,
                // never optimistically.
                if (!finalFollow) {
                    ToastUtil.showShortToast("");
                    idea.setFollow(true);
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_ADD_CARE, idea.getUserId()));
                } else {
                    ToastUtil.showShortToast("");
                    idea.setFollow(false);
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CANCEL_CARE, idea.getUserId()));
                }
            }

            @Override
            public void onFailure(NetResponse resp) {
                String netError = context.getResources().getString(R.string.net_close_error);
                // Code -1 is treated as having no connection and shows the local net_close_error
                // string; any other code shows the server's message.
                String error = (resp.code != -1) ? resp.message : netError;
                ToastUtil.showShortToast(error);
            }
        });
    }

    /**
     * The action names what the tap does, so a user who is already following is logged as
     * "unfollow".
     */
    private void logFollowEvent(boolean finalFollow, String userId) {
        FOLLOWXBean followxBean = new FOLLOWXBean();
        followxBean._pt = this.galaxyBean._pt;
        followxBean.column = this.galaxyBean.column;

        followxBean.follow_id = userId;
        followxBean.action = finalFollow ? "unfollow" : "follow";

        GalaxyReporter.reportFollow(followxBean);
    }
}
