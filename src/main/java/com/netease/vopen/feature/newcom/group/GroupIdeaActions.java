/*
 * Handles the taps coming from idea feed cards. Most taps open a screen, such as a user page, the
 * idea detail, the group detail, a calendar web page, an image preview or a course player, and
 * some also send an analytics report built from the page context in `galaxy`. A like or unlike is
 * posted to the server with request key 1 and a Bundle holding the idea id and the vote direction.
 * `networkCallBack` reads that Bundle back and broadcasts a vote event over EventBus.
 * `lastClickTime` is the only state that changes, and it throttles repeated votes.
 */
package com.netease.vopen.feature.newcom.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcom.bean.FeedCourse;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.IDEADINGBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupIdeaActions implements FeedCardCallback, NetworkCallback {
    private Activity activity;
    private final GalaxyBean galaxy;

    /**
     * Time in milliseconds of the last vote that was sent. It starts at 0, so the first vote
     * always passes the 500 ms throttle.
     */
    private long lastClickTime;

    /**
     * Stays 0 when the two-argument constructor is used. It is read only by `buildClickBean`, and
     * only on the topic list page.
     */
    private long topicId;

    public GroupIdeaActions(Activity activity, GalaxyBean galaxy) {
        // Delegates with `topicId` 0 for pages that are not tied to one topic.
        this(activity, galaxy, 0);
    }

    public GroupIdeaActions(Activity activity, GalaxyBean galaxy, long topicId) {
        this.activity = activity;
        this.galaxy = galaxy;
        this.topicId = topicId;
    }

    @Override
    public void onUserClick(String uid) {
        // A null or empty uid does nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        IntentLauncher.startUserHomePage(activity, uid, galaxy);
    }

    @Override
    public void onIdeaClick(GroupIdeaFeedInfo info) {
        if(info == null){
            return;
        }
        // An idea id of 0 means the card has no idea to open, so nothing is opened or reported.
        if (info.getIdeaId() == 0) {
            return;
        }

        // On the detail screen itself, tapping the idea neither opens a nested detail nor sends a
        // click report.
        if (activity instanceof IdeaDtlActivity) {
            return;
        }

        //上报点击日志
        reportIdeaClick(info);

        IdeaDtlActivity.start(activity, info.getIdeaId(), false, galaxy);
    }

    /**
     * Any exception thrown while building or sending the report is discarded, so `onIdeaClick`
     * still goes on to open the detail screen.
     */
    private void reportIdeaClick(GroupIdeaFeedInfo info){
        try {
            GalaxyReporter.reportRcc(buildClickBean(info));
        } catch (Exception e){
        }
    }

    /**
     * Sent from `onVoteClick` with "agree" or "cancel". The id is "groupId_ideaId" when the idea
     * belongs to a group and the bare idea id otherwise: group 12 with idea 345 gives "12_345",
     * and group 0 with idea 345 gives "345".
     */
    private void reportAction(GroupIdeaFeedInfo info, String action){
        IDEADINGBean bean = new IDEADINGBean();
        bean._pt = galaxy._pt;
        if(info.getGroupId() > 0) {
            bean.id = info.getGroupId() + "_" + info.getIdeaId();
        } else {
            bean.id = String.valueOf(info.getIdeaId());
        }
        bean.column = galaxy.column;
        bean.type = String.valueOf(info.getContentType());
        bean.action = action;

        GalaxyReporter.reportIdeaDing(bean);
    }

    /**
     * Builds the click report for a card. It uses the same id scheme as `reportAction`, plus the
     * card's list position as offset and its refresh time as rid.
     */
    private RCCBean buildClickBean(GroupIdeaFeedInfo card) {
        RCCBean bean = new RCCBean();
        bean.column = galaxy.column;
        if(card.getGroupId() > 0) {
            bean.id = card.getGroupId() + "_" + card.getIdeaId();
        } else {
            bean.id = String.valueOf(card.getIdeaId());
        }
        bean.offset = String.valueOf(card.getPosition());
        bean.rid = String.valueOf(card.getEVRefreshTime());
        bean.type = String.valueOf(card.getContentType());
        bean._pt = galaxy._pt;
        bean._rec_pt = galaxy._rec_pt;

        //添加topicid
        if(TextUtils.equals("话题列表页", galaxy._pt)){
            bean.topic_id = "" + topicId; //话题列表页别逻辑
        } else {
            bean.topic_id = "" + card.getTopicId();
        }

        // `_pm` is set to the square-feed module name on every page except the group list page,
        // where it keeps the bean's default.
        if(!TextUtils.equals("小组列表页", galaxy._pt)){
            bean._pm = "广场信息流";
        }
        return bean;
    }

    @Override
    public void onGroupClick(int groupId) {
        GroupDetailActivity.start(activity, groupId, galaxy);
    }

    @Override
    public void onCalendarClick(int groupId, String column){
        // A negative group id is clamped to 0 before formatting, so -1 becomes 0. The format
        // arguments are column first, then group id.
        if(groupId < 0){
            groupId = 0;
        }
        String url = String.format(ApiEndpoints.communityCalendarUrl, column, groupId);
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("_show_html_title", true);
        intent.putExtra("_browser_type", BrowserActivity.BrowserMode.ACTIVITY);
        intent.putExtra("can_back", false);
        // The browser is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

    }

    @Override
    public void onImageClick(View view, int index, ImageBean bean, List<ImageBean> images) {
        PicturePreviewActivity.start(activity, index, images, view, true);

    }

    @Override
    public void onVoteClick(GroupIdeaFeedInfo info, boolean isLike) {
        // The login check runs before the null check. A logged-out user is sent to login even when
        // `info` is null.
        if(!LoginHelper.isLoggedIn()){
            LoginActivity.startActivityAndBindPhone(activity, true);
            return;
        }

        if(info == null){
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Throttle example: a vote at t=1000 is sent, and a vote at t=1300 is dropped because 300
        // < 500. A dropped tap does not update `lastClickTime`, so a vote at t=1600 is sent.
        if (currentTime - lastClickTime < 500L) {
            return;
        }

        lastClickTime = currentTime;
        Map<String, String> post = new HashMap<>();
        post.put("type", String.valueOf(21));
        post.put("targetId", "" + info.getIdeaId());
        // 传递数据，通知
        Bundle value = new Bundle();
        value.putInt("ideaId", info.getIdeaId());
        value.putBoolean("vote", isLike);

        // 执行网络请求
        String url = ApiEndpoints.classBreakCommunityLikeUrl;
        // Request key 1 must match `case 1` in `networkCallBack`, and this object receives the
        // result.
        NetworkManager.getInstance().postRequest(this, 1, value, url, post, null);

        // The vote is reported as soon as the request is sent, whatever the server later answers.
        reportAction(info, isLike ? "agree" : "cancel");
    }

    @Override
    public void onIdeaDetailClick(int ideaId, boolean isFromComment) {
        // An id of 0 is ignored, and any exception thrown while starting the screen is discarded.
        if (ideaId != 0) {
            try {
                IdeaDtlActivity.start(activity, ideaId, isFromComment, galaxy);
            } catch (Exception e) {
            }
        }
    }



    @Override
    public void onAudioCourseClick(FeedCourse card) {
        NewVopenAudioDetail2.Companion.startWithGalaxy(activity, card.plid, card.mid, galaxy);
    }

    @Override
    public void onVideoCourseClick(FeedCourse card) {
        FreeVideoActivity.start(activity, card.plid, "", galaxy);
    }

    @Override
    public void onPreExecute(int reqKey) {

    }

    @Override
    public void networkCallBack(int reqKey, Bundle value, NetResponse response) {

        switch (reqKey) {
            case 1:
                // Only code 200 counts as success. A like posts EVENT_VOTE_ADD and runs the
                // sign-task check, while an unlike only posts EVENT_VOTE_DEL.
                if (response.code == 200) {
                    int ideaId = value.getInt("ideaId");
                    boolean voted = value.getBoolean("vote");
                    if (voted) {
                        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_ADD, ideaId));
                        SignTaskManager.getInstance().checkSignTask(6);
                    }else{
                        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_DEL, ideaId));
                    }
                } else {
                    // A failure shows the server's message, or the generic network error string
                    // when the message is empty.
                    if (!TextUtils.isEmpty(response.message)) {
                        ToastUtil.showShortToast(response.message);
                    } else {
                        ToastUtil.showShortToast(activity.getResources().getString(R.string.network_error));
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int reqKey) {

    }

}
