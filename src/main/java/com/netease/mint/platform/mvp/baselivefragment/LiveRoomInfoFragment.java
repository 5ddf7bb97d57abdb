/*
 * Drives the shared top and bottom overlay of a live-room screen as an abstract fragment: the
 * anchor header with avatar, name, viewer count, contribution and follow control, the horizontal
 * audience avatar strip, the chat area, and a network-change watcher. A subclass sets
 * liveRoomInfo, isSdkMode and any bottom views, then calls initLiveRoomViews, which copies room
 * data, binds header views, builds the audience list, creates the chat presenter and message
 * helper, and schedules the network receiver. Room data comes back through messageCallback: an
 * AudienceLiveRoomInfo goes to onLiveRoomInfo and then refreshAll, which redraws the header, loads
 * viewers, shows pending announcements and applies per-channel visibility. AppChannel's channel
 * type decides which header controls appear and how following works, and release tears down the
 * presenters, timer, receiver and IM room.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.control.LiveRoomMessageHelper;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UrlOpener;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.callback.LiveRoomView;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.FollowCallBackInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomUserListInfo;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.statistics.FollowStatistics;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.fragment.UpdateFragment;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.audience.AudienceRoomManager;
import com.netease.mint.platform.mvp.chatarea.ChatAreaPresenter;
import com.netease.mint.platform.mvp.rankinfo.RankWindow;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.mint.platform.adapter.AudienceAvatarAdapter;
import com.netease.mint.platform.adapter.AudienceViewHolder;
import com.netease.mint.platform.ui.AudienceTouchRecyclerView;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.NetworkUtil;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply onNetworkStateChanged, onAudienceClick and onAnchorClick. The fragment
 * passes itself as the click listener for several header views, so it must be a
 * View.OnClickListener through its supertypes.
 */
public abstract class LiveRoomInfoFragment extends UpdateFragment implements LiveRoomView {

    /**
     * room and anchor are filled from liveRoomInfo by refreshRoomInfo and later replaced by
     * onLiveRoomInfo. Most methods that read them check for null first, because they stay null
     * until one of those two runs.
     */
    public Room room;
    public User anchor;
    /**
     * When true, updateFollowState does nothing at all, and findHeadViews swaps the follow icon
     * for the follow text.
     */
    public boolean isSdkMode;
    public LiveRoomInfo liveRoomInfo;

    /**
     * Set only by refreshRoomInfo. onLiveRoomInfo replaces room but leaves these two ints as they
     * were, so onRechargeDone keeps using the id taken from liveRoomInfo.
     */
    protected int roomId;
    protected int yxRoomId;

    /**
     * Chat presenter and message helper are created in initLiveRoomViews and set to null by
     * release, so every later use is guarded by a null check.
     */
    protected ChatAreaPresenter chatAreaPresenter;
    protected LiveRoomMessageHelper messageHelper;
    protected AudienceRoomManager audienceRoomManager;
    protected NetworkStateChangeReceiver networkReceiver;
    protected AudienceAvatarAdapter audienceAdapter;
    protected AudienceTouchRecyclerView audienceRecyclerView;

    //头部栏UI
    protected RelativeLayout headLayout;
    protected View anchorInfoContainer;
    protected ImageView backButton;//sdk模式
    protected CustomDraweeView anchorAvatar;
    protected TextView anchorName;
    protected TextView watchNumber;
    protected ImageView followedAnchorIcon;//app模式
    protected TextView followText;//sdk模式
    protected TextView contributionView;
    protected TextView contributionSdkView;
    protected TextView reportView;
    protected View closePlaceHolderApp;
    protected View closePlaceHolderSdk;

    /**
     * Activity message taken from the room info. sendPendingAnnouncement shows it once, while
     * AppChannel.eventDataPending is set.
     */
    protected UserEnterData eventData;

    /** 底部UI*/
    protected View unusedView;
    protected View unusedView2;
    protected EditText messageEditText;
    protected TextView sendButton;

    /**
     * Set to true by the delayed task in registerNetworkReceiver.
     */
    boolean receiverRegistered = false;
    /**
     * Stays false until the first connectivity broadcast is handled, so the sticky broadcast
     * delivered on registration cannot trigger the mobile-network warning.
     */
    private boolean networkChangedOnce = false;
    /**
     * Set by release and cleared by registerNetworkReceiver. The delayed registration task checks
     * it, so a receiver is not registered after the fragment has been released.
     */
    private boolean networkReceiverReleased = false;
    /**
     * Highest contribution shown so far, starting at 0. updateContribution ignores any lower
     * value.
     */
    private long maxContribution;

    /**
     * Routes helper results by their runtime type. Follow results count only when they are for the
     * current anchor's user id. Message-management data goes to the chat area while it exists.
     * Room info updates the fields and then redraws everything. Any other type is dropped.
     */
    protected ResultCallback<Object> messageCallback=new ResultCallback<Object>() {
        @Override
        public void callBack(Object result) {
            if (result instanceof FollowCallBackInfo && anchor != null) {
                FollowCallBackInfo followCallBackInfo = (FollowCallBackInfo) result;
                if (followCallBackInfo.getUserId().equals(anchor.getUserId())) {
                    updateFollowState(followCallBackInfo.isHasFollowed(),followCallBackInfo.getFollowAnchorData());
                }
            } else if (result instanceof MsgManageData && chatAreaPresenter != null) {
                MsgManageData msgManageData = (MsgManageData)result;
                chatAreaPresenter.handleMsgManage(msgManageData);
            } else if (result instanceof AudienceLiveRoomInfo) {
                onLiveRoomInfo((AudienceLiveRoomInfo)result);
                refreshAll();
            }
        }
    };
    /**
     * Shared by the chat area and the rank window. Null users are ignored. room must already be
     * set, because its id is read without a check.
     */
    protected ResultCallback<User> anchorClickCallback=new ResultCallback<User>() {
        @Override
        public void callBack(User result) {
            if (result != null){
                onAnchorClick(room.getRoomId(), result);
            }
        }
    };

    /**
     * Final list handed to the audience adapter. updateAudienceList changes its contents in place
     * and never replaces the list object.
     */
    protected final List<SimpleUser> audienceList = new ArrayList();//观众数据
    protected String announcement = "";//公告信息
    /**
     * True until the first non-empty viewer list arrives. That first list is appended without
     * comparing it to anything.
     */
    private boolean firstAudienceLoad = true;//观众初始化完成标记

    /**
     * Checked together with isVisible() before the network warning or the gift guide is shown.
     */
    protected boolean isVisibleToUser;//当前Fragment是否可见

    /**
     * 初始化直播间Views
     *
     *  @param rootView
     */
    protected void initLiveRoomViews(View rootView) {
        // Room data is copied first so that room and anchor exist for later steps. The chat
        // presenter is built before the message helper, because messageCallback drops
        // message-management data while chatAreaPresenter is still null.
        refreshRoomInfo();
        findHeadViews(rootView);
        initAudienceList(rootView);
        chatAreaPresenter = new ChatAreaPresenter(getActivity(), rootView, anchorClickCallback);
        messageHelper = new LiveRoomMessageHelper(getActivity(), messageCallback);
        registerNetworkReceiver(rootView);

        chatAreaPresenter.attach(this);
    }

    /**
     * No-op when liveRoomInfo is null. Otherwise liveRoomInfo must carry a non-null room, since
     * its ids are read directly. The announcement is overwritten even when empty.
     */
    public void refreshRoomInfo() {
        if (liveRoomInfo != null) {
            room = liveRoomInfo.getRoom();
            anchor = liveRoomInfo.getAnchor();
            announcement = liveRoomInfo.getAnnouncement();
            roomId = room.getRoomId();
            yxRoomId = room.getYxRoomId();
        }
    }

    /**
     * Every id looked up here must exist in the layout, because click listeners are set on the
     * results without null checks. closePlaceHolderApp and closePlaceHolderSdk are only shown or
     * hidden later, in updateChannelVisibility.
     */
    protected void findHeadViews(View rootView) {
        headLayout = (RelativeLayout) rootView.findViewById(R.Id.livechatroom_head_layout);
        anchorInfoContainer=rootView.findViewById(R.Id.mint_live_room_anchor_info_container);
        backButton = (ImageView) rootView.findViewById(R.Id.mint_live_room_sdk_back);
        anchorAvatar = (CustomDraweeView) rootView.findViewById(R.Id.anchor_avatar);
        anchorName = (TextView) rootView.findViewById(R.Id.anchor_name);
        watchNumber = (TextView) rootView.findViewById(R.Id.anchor_watch_number);
        followedAnchorIcon=(ImageView)rootView.findViewById(R.Id.followed_anchor);
        followText=(TextView)rootView.findViewById(R.Id.tv_followed_anchor);
        contributionView=(TextView)rootView.findViewById(R.Id.contribution_values);
        contributionSdkView=(TextView)rootView.findViewById(R.Id.contribution_values_sdk);
        reportView=(TextView) rootView.findViewById(R.Id.mint_tv_live_room_report);

        followedAnchorIcon.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        closePlaceHolderApp=rootView.findViewById(R.Id.mint_close_place_holder_app);
        closePlaceHolderSdk=rootView.findViewById(R.Id.mint_close_place_holder_sdk);
        contributionView.setOnClickListener(this);

        // SDK mode or any of the four SDK channels uses the text follow button, whose click
        // handler is set by updateFollowState. The MINT_APP channel keeps the icon.
        if(isSdkMode||
                ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType()||
                ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()||
                ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() ||
                ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType())
        {
            followedAnchorIcon.setVisibility(View.GONE);
            followText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新主播信息
     */
    private void refreshAnchorInfo() {
        if (anchor != null) {
            if (StringUtils.isNotEmpty(anchor.getAvatar())) {
                anchorAvatar.loadRounded(CustomDraweeView.buildThumbnailUrl(anchor.getAvatar(), 40, 40));
            } else {
                anchorAvatar.loadResource(R.Drawable2.mint_default_avatar);
            }
            if (StringUtils.isNotEmpty(anchor.getNick())) {
                anchorName.setText(anchor.getNick());
            }
            if (anchor.getAnchor() != null) {
                // The numeric contribution is made into a string here and parsed back to a long in
                // updateContribution. For example, 1200 becomes "1200".
                updateContribution(anchor.getAnchor().getAnchorContribution() + "");
            }
            updateFollowState(anchor.isFollowing(), null);

            if (ChannelType.MINT_APP == AppChannel.getChannelType()) {
                startFollowCountdown(anchor.isFollowing());
            }
        }
        if (room != null) {
            setOnlineCount(room.getOnlineUserCount());
        }
    }

    /**
     * 根据渠道区分头部按钮状态
     */
    protected void updateChannelVisibility() {
        // MINT_APP shows the app contribution view and the app close placeholder. The four SDK
        // channels show the back button, the SDK contribution view and the SDK placeholder. Any
        // other channel leaves these views as they are, but still gets the share update and a
        // visible header.
        switch (AppChannel.getChannelType()) {
            case MINT_APP:
                contributionView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                contributionSdkView.setVisibility(View.GONE);
                closePlaceHolderApp.setVisibility(View.INVISIBLE);
                closePlaceHolderSdk.setVisibility(View.GONE);
                reportView.setVisibility(View.GONE);
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
            case MINT_BOLO_SDK:
            case MINT_VOPEN_SDK:
                backButton.setVisibility(View.VISIBLE);
                contributionSdkView.setVisibility(View.VISIBLE);
                contributionView.setVisibility(View.GONE);
                closePlaceHolderApp.setVisibility(View.GONE);
                closePlaceHolderSdk.setVisibility(View.INVISIBLE);
                reportView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        updateShareButtons();
        setHeadVisible(true);
    }

    /**
     * Only the SDK channels change anything. The views are looked up on each call and
     * null-checked, since they may not exist in every layout. The share button is shown, and both
     * screen capture and the follow icon are hidden.
     */
    protected void updateShareButtons() {
        if (ChannelType.MINT_APP != AppChannel.getChannelType()) {
            View rootView = getRootView();
            if (rootView != null) {
                switch (AppChannel.getChannelType()) {
                    case MINT_NEWS_SDK:
                    case MINT_TOP_LINE:
                    case MINT_BOLO_SDK:
                    case MINT_VOPEN_SDK:
                        View screenCapture = rootView.findViewById(R.Id.ic_screen_capture);
                        View share = rootView.findViewById(R.Id.share_live);
                        View followed_anchor = rootView.findViewById(R.Id.followed_anchor);
                        if (share != null) {
                            share.setVisibility(View.VISIBLE);
                        }
                        if (screenCapture != null) {
                            screenCapture.setVisibility(View.GONE);
                        }
                        if (followed_anchor != null) {
                            followed_anchor.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * INVISIBLE instead of GONE, so a hidden header still takes up its layout space.
     */
    public void setHeadVisible(boolean visible){
        if(headLayout!=null) {
            headLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /****************观众列表start****************/

    protected                     void initAudienceList(View rootView) {
        // The audience strip scrolls horizontally, and the same manager is given to the adapter.
        LinearLayoutManager audienceManager = new LinearLayoutManager(getActivity());
        //横向滑动的观众
        audienceManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        audienceRecyclerView = (AudienceTouchRecyclerView) rootView.findViewById(R.Id.audience_avatar_list);
        audienceRecyclerView.setLayoutManager(audienceManager);

        audienceAdapter = new AudienceAvatarAdapter<SimpleUser>(getActivity(), R.Layout.mint_avatar_layout_item, audienceManager) {
            @Override
            public void convert(AudienceViewHolder holder, SimpleUser item) {
                bindAudienceItem(holder, item);
            }
        };
        // The scroll offsets are stored only when scrolling stops. updateAudienceList replays them
        // with scrollBy after it replaces the list.
        audienceRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    audienceScrollX = recyclerView.getScrollX();
                    audienceScrollY = recyclerView.getScrollY();
                }
            }
        });
        // The adapter reads audienceList. Later changes to the list are pushed to it with
        // notifyDataSetChanged.
        audienceAdapter.animationDuration = 500;
        audienceAdapter.setData(audienceList);
        audienceRecyclerView.setAdapter(audienceAdapter);
    }

    private int audienceScrollX;
    private int audienceScrollY;

    /**
     * The first three positions get a gold, silver or copper badge, for example position 1 gets
     * silver. Later positions set the badge INVISIBLE. Every branch sets visibility because view
     * holders are reused. Avatars load as rounded 40x40 thumbnails with a placeholder.
     */
    protected void bindAudienceItem(AudienceViewHolder holder, SimpleUser item) {
        if(holder ==null ||item ==null) return;
        View gradeView = holder.getView(R.Id.mint_live_room_user_grade);
        int position = holder.getPosition();
        if(position<3) {
            switch (position) {
                case 0:
                    gradeView.setBackgroundResource(R.Drawable2.mint_live_room_user_avatar_gold);
                    break;
                case 1:
                    gradeView.setBackgroundResource(R.Drawable2.mint_live_room_user_avatar_silver);
                    break;
                case 2:
                    gradeView.setBackgroundResource(R.Drawable2.mint_live_room_user_avatar_copper);
                    break;
            }
            gradeView.setVisibility(View.VISIBLE);
        }
        else{
            gradeView.setVisibility(View.INVISIBLE);
        }
        CustomDraweeView avatarImage=(CustomDraweeView) holder.getView(R.Id.audiens_avatar);
        if(StringUtils.isNotEmpty(item.getAvatar())) {
            avatarImage.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(item.getAvatar(), 40, 40),
                    R.Drawable2.mint_head_icon);
        } else {
            avatarImage.loadResource(R.Drawable2.mint_head_icon);
        }

        // A new listener is bound on every bind, so the click always reports the item now in this
        // holder. Fast repeat clicks are dropped, and so are clicks made while room is null.
        holder.getView(R.Id.audiens_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick() || room == null) {
                    return;
                } else {
                    onAudienceClick(room.getRoomId(), item);
                }
            }
        });
    }

    /**
     * Does nothing without a room. A null or empty response leaves the current strip as it is, and
     * errors are only shown as a toast.
     */
    public void requestAudienceList(){
        if (room == null)
            return;

        ApiClient.getRoomUserList(room.getRoomId() + "", new ApiCallback<LiveRoomUserListInfo>() {
            @Override
            public void onSuccess(LiveRoomUserListInfo response) {
                if(response!=null&&response.getUserList()!=null){
                    ArrayList<SimpleUser> userList=response.getUserList();
                    if(userList.size()>0){
                        updateAudienceList(userList);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * 直播间数据加载结果
     * @param info
     */
    public void onLiveRoomInfo(AudienceLiveRoomInfo info) {
        // Replaces anchor, room, announcement and eventData from the loaded info. info.getRoom()
        // must be non-null, because its id is used to enter the IM chat room. roomId and yxRoomId
        // are not updated here.
        if (info != null) {
            //UI相关
            anchor = info.getAnchor();
            room = info.getRoom();
            announcement = info.getAnnouncement();
            eventData = info.getEventData();
            enterChatRoom(info.getRoom().getRoomId() + "");
            showGiftGuide();
        }
    }

    /**
     * 刷新围观区数据
     */
    public void refreshAll() {
        // Header first, then the viewer request, pending messages, and finally channel visibility,
        // which also makes the header visible.
        refreshAnchorInfo();
        requestAudienceList();
        sendPendingAnnouncement();
        updateChannelVisibility();
    }

    /**
     * 显示待展示的公告和活动消息
     */
    public void sendPendingAnnouncement() {
        // The announcement is shown only while the static AppChannel.announcementPending flag is
        // set, and the flag is cleared right after. An announcement therefore appears once per
        // setting of the flag, even across refreshes or fragments. An empty announcement leaves
        // the flag set.
        if (StringUtils.isNotEmpty(announcement)) {
            if (chatAreaPresenter == null) {
                return;
            }
            if (AppChannel.announcementPending) {
                chatAreaPresenter.showAnnouncement(announcement);
                AppChannel.announcementPending = false;
            }
        }
        // The event message follows the same one-shot rule, using AppChannel.eventDataPending. It
        // does not depend on whether an announcement exists.
        if (eventData != null && chatAreaPresenter != null && AppChannel.eventDataPending) {
            chatAreaPresenter.showEventData(eventData);
            AppChannel.eventDataPending = false;
        }
    }

    /**
     * watchNumber must already be bound. refreshAnchorInfo calls this only when room is non-null.
     */
    public void setOnlineCount(int onlineCount) {
        watchNumber.setText(onlineCount + "");
    }

    public void updateContribution(String contribution) {
        String contributionInfo = getResources().getString(R.StringRes.mint_live_room_contribution_info);
        String contributionInfoSdk = getResources().getString(R.StringRes.mint_live_room_contribution_info_sdk);
        // The contribution must be a decimal string that fits in a long. The value shown never
        // goes down. For example, with 500 stored, "300" is ignored, while "500" re-renders and
        // "800" is shown and becomes the new maximum.
        if(Long.parseLong(contribution) >= maxContribution){
            contributionView.setText(String.format(contributionInfo, contribution));
            contributionSdkView.setText(String.format(contributionInfoSdk, contribution));
            maxContribution = Long.parseLong(contribution);
        }
    }

    /**
     * Created only by startFollowCountdown on the MINT_APP channel. It is cancelled on follow or
     * when the follow popup is dismissed, and dropped by release or by a follow from the popup.
     */
    private CountDownTimer followCountDownTimer;

    /**
     * Has no effect in SDK mode. On MINT_APP it hides the follow icon once followed, cancels the
     * popup countdown on follow, and restarts it on unfollow. On the SDK channels it sets the text
     * label and its click action. In both branches the follow message goes to the chat area only
     * when the state is followed.
     */
    public void updateFollowState(boolean state,FollowAnchorData followAnchorData) {
        if (!isSdkMode) {
            if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                followedAnchorIcon.setVisibility(state ? View.GONE : View.VISIBLE);
                if (ChannelType.MINT_APP == AppChannel.getChannelType()) {
                    if (followCountDownTimer != null) {
                        if (state) {
                            followCountDownTimer.cancel();
                        } else {
                            // CountDownTimer.start runs the full duration again, so an unfollow
                            // gives another 120 seconds before the follow popup appears.
                            followCountDownTimer.start();
                        }
                    }
                }
                if (followAnchorData != null && state && chatAreaPresenter != null) {
                    chatAreaPresenter.showFollowData(followAnchorData);
                }
            }
            if(AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK ||
                    ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()||
                    ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() ||
                    ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                if (state) {
                    followText.setText("已关注");
                    // The listener is replaced on each update, so tapping the label always does
                    // the opposite of the current state: "已关注" unfollows and "关注" follows.
                    followText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unfollowAnchor();
                        }
                    });
                } else {
                    followText.setText("关注");
                    followText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followAnchor();
                        }
                    });
                }
                if (followAnchorData != null && state && chatAreaPresenter != null) {
                    chatAreaPresenter.showFollowData(followAnchorData);
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored. After the first load, a new list replaces the old one only
     * when its size differs or any user id differs at the same index. For example, [a,b,c] against
     * [a,c,b] differs at index 1 and refreshes, while an identical order does nothing, which
     * avoids a needless redraw and scroll jump.
     */
    public void updateAudienceList(List<SimpleUser> userList) {
        if(userList==null||userList.size()==0) return;
        if(firstAudienceLoad) {
            //第一次
            audienceList.addAll(userList);
            audienceAdapter.notifyDataSetChanged();
            firstAudienceLoad=false;
        }
        else{
            if (audienceList != null) {
                boolean refresh = true;
                if ( userList.size() == audienceList.size() ) {
                    refresh = false;
                    for ( int i = 0; i < userList.size(); ++i ) {
                        if ( !userList.get(i).getUserId().equals(audienceList.get(i).getUserId()) ) {
                            refresh = true;
                            break;
                        }
                    }
                }
                if ( refresh ) {
                    audienceList.clear();
                    audienceList.addAll(userList);
                    audienceAdapter.notifyDataSetChanged();
                    // Moves the strip again by the offsets saved at the last idle scroll, after
                    // the data set has changed.
                    audienceRecyclerView.scrollBy(audienceScrollX, audienceScrollY);
                }
            }
        }
    }
    /****************观众列表end****************/

    public void onEventMainThread(EventMessage message) {
        if (message != null) {
            switch (message.getType()) {
                case LIVE_EXCHANGE_YX_LOGIN_INFO:
                    leaveChatRoom();
                    if (messageHelper != null && room != null) {
                        messageHelper.joinRoom(room.getRoomId());
                    }
                    break;
                case APP_INVOKER_RECHARGE_NOTIFY:
                    onRechargeDone(message.getMessage());
                    break;
                case APP_INVOKER_SHARE_NOTIFY:
                    onShareDone(message.getData());
                    break;
                case NET_NO_AVAILABLE:
                    if(ChannelType.MINT_APP == AppChannel.getChannelType()){
                        ToastUtils.show("网络出错啦 ,请检查你的网络状态");
                    }
                    break;
            }
        }
    }

    /**
     * @param message
     */
    @Override
    public void onRecharge(String message) {
        super.onRecharge(message);
        onRechargeDone(message);
        Logger.d("recharge() called with: " + message);
    }

    /**
     * Passes the roomId field as a string to the hook. A subclass overrides refreshGiftBalance to
     * do the work.
     */
    protected void onRechargeDone(String message) {
        Logger.i("充值完成通知");
        refreshGiftBalance(roomId + "");
    }

    /** After a recharge: the viewer's gift balance is read again (the chat page does it). */
    protected void refreshGiftBalance(String roomId) {
    }

    /** The share targets on this device: the packages of QQ, WeChat and Weibo that are installed. */
    protected List<String> getShareChannel() {
        // Each package is kept only if the activity is attached and the app is installed. A
        // detached fragment gets an empty list.
        List<String> channels = new ArrayList<>();
        for (String name : new String[]{ActivityToast.QQ_PACKAGE, ActivityToast.WECHAT_PACKAGE, ActivityToast.WEIBO_PACKAGE}) {
            if (getActivity() != null && ActivityToast.isAppInstalled(getActivity(), name)) {
                channels.add(name);
            }
        }
        return channels;
    }
    /**
     * Hook for subclasses. Here it only logs.
     */
    protected void onShareDone(Object message) {
        Logger.i("分享完成通知");
    }

    /****************排行榜************************/
    protected RankWindow rankWindow;
    /**
     * The rank window is built once for the current room and then reused. Its listener is the
     * anchor click callback. Without an existing window or a room, nothing is shown. release drops
     * the window, so a new one is built afterward.
     */
    protected void showRankWindow() {
        if (rankWindow != null) {
            rankWindow.show(getFragmentManager(), "rankWindow");
        } else if ( room != null ) {
            rankWindow = new RankWindow(room.getRoomId());
            rankWindow.setListener(anchorClickCallback);
            rankWindow.show(getFragmentManager(), "rankWindow");
        }
    }

    /****************主播****************/
    protected void openAnchorProfile(){
        // checkLogin already shows a prompt and opens login when needed. hasAnchor needs a
        // non-empty anchor user id.
        if(checkLogin()&&hasAnchor()){
            UrlOpener.getInstance().openUserProfile(getActivity(), anchor.getUserId());
        }
    }

    /**
     * When logged out, it posts LOGINPOPUPWINDOWDISMISS, opens login and stops, so the user must
     * tap again after logging in. A null response on success changes nothing. Otherwise the label,
     * toast, follow state and follow statistics are all updated.
     */
    protected      void followAnchor() {
        if (!LoginManager.isLoggedIn()) {
            EventBus.getDefault().post(new EventMessage<>("", AppEventType.LOGINPOPUPWINDOWDISMISS));
            LoginManager.login(getActivity(),null);
            return;
        }
        if (anchor == null) {
            return;
        }
        ApiClient.followAnchor(anchor.getUserId(), new ApiCallback<FollowAnchorResponse>() {
            @Override
            public void onSuccess(FollowAnchorResponse response) {
                if (response != null) {
                    followText.setText("已关注");
                    // Three SDK channels get a fixed text toast that mentions push notices.
                    // MINT_TOP_LINE and MINT_APP get the string resource instead.
                    if (ChannelType.MINT_NEWS_SDK==AppChannel.getChannelType()||
                            ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() ||
                            ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                        ToastUtils.show("关注成功\n主播下次开播会收到推送哦");
                    } else {
                        ToastUtils.show(AppChannel.getAppContext().getResources().getString(R.StringRes.mint_subscribe_success));
                    }
                    updateFollowState(true, response.getEventData());
                    //统计关注
                    FollowStatistics.recordFollow(anchor);
                }
            }

            @Override
            public void onError(String message, int code) {
                ToastUtils.show(R.StringRes.mint_subscribe_fail);
            }
        });
    }

    /**
     * Same login and anchor checks as followAnchor, but it posts no event. Any success response
     * counts, with no check on the body, and the state is set to unfollowed.
     */
    protected      void unfollowAnchor() {
        if (!LoginManager.isLoggedIn()) {
            LoginManager.login(getActivity(),null);
            return;
        }
        if (anchor == null) {
            return;
        }

        ApiClient.unfollowAnchor(anchor.getUserId(), new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean responseBean) {
                followText.setText("关注");
                ToastUtils.show(R.StringRes.mint_cancel_follow_success);
                updateFollowState(false, null);
            }
            @Override
            public void onError(String message, int code) {
                ToastUtils.show(R.StringRes.mint_subscribe_fail);
            }
        });
    }

    /****************聊天区域start****************/
    protected void sendMessage(String message, int messageType, final ResultCallback resultCallback) {
        // Sends only when there is text, a chat presenter, a room with a non-zero id and a
        // non-empty IM account id. Otherwise it returns without calling resultCallback.
        if (StringUtils.isEmpty(message) || chatAreaPresenter == null ) {
            return;
        }
        if(!hasValidRoom() || !StringUtils.isNotEmpty(UserSession.getInstance().getAccountId())){
            return;
        }
        // The send button stays disabled until the presenter reports back, which blocks double
        // sends. Both outcomes enable it again.
        setSendButtonEnabled(false);
        if(chatAreaPresenter!=null) {
            chatAreaPresenter.sendMessage("" + room.getRoomId(), message, messageType, new SimpleCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    // result is cast to String, so the presenter must pass a string or null.
                    // resultCallback must be non-null, because it is called in both branches.
                    handleResult(success, (String) result);
                }

                public void handleResult(boolean success, String msg) {
                    if (success) {
                        onNetworkStateChanged(success);
                        resultCallback.callBack(true);
                    } else {
                        ToastUtils.show(msg);
                        resultCallback.callBack(false);
                    }
                    setSendButtonEnabled(true);
                }
            });
        }
    }

    /**
     * Sets both enabled and clickable, so the button cannot fire while a send is in flight.
     */
    protected void setSendButtonEnabled(boolean enabled) {
        if (sendButton != null) {
            sendButton.setEnabled(enabled);
            sendButton.setClickable(enabled);
        }
    }
    /****************聊天区域end****************/
    /****************im 聊天室start****************/
    public void enterChatRoom(String roomId) {
        // The manager is created on first entry and kept until leaveChatRoom drops it. It enters
        // with the current session's account id.
        if (audienceRoomManager == null) {
            audienceRoomManager = new AudienceRoomManager();
        }
        audienceRoomManager.enterRoom(UserSession.getInstance().getAccountId(), roomId);
    }

    /**
     * Exits and then drops the manager, so the next enterChatRoom creates a new one.
     */
    public void leaveChatRoom() {
        if (audienceRoomManager != null) {
            audienceRoomManager.exit();
            audienceRoomManager = null;
        }
    }
    /****************im 聊天室end****************/


    /*********************网络*******************/
    protected abstract void onNetworkStateChanged(boolean wifi);

    @Override
    public void release() {
        if (rankWindow != null) {
            rankWindow.release();
            rankWindow = null;
        }
        if (chatAreaPresenter != null) {
            chatAreaPresenter.release();
            chatAreaPresenter = null;
        }
        if (messageHelper != null) {
            messageHelper.release();
            messageHelper = null;
        }
        if(followCountDownTimer!=null){
            followCountDownTimer.cancel();
            followCountDownTimer=null;
        }

        FollowStatistics.recordLeave(anchor);
        networkReceiverReleased = true;
        unregisterNetworkReceiver();

        if (room != null) {
            NIMDispatcher.getInstance().exitChatRoom("" + room.getYxRoomId());
        }
    }

    /**
     * 注册网络变化broadcast
     */
    protected void registerNetworkReceiver(View rootView) {
        // Registration waits 2000 ms after the call. The task does nothing if the activity is gone
        // or release has run in the meantime. An existing receiver object is reused.
        if(rootView==null||getActivity()==null){
            return;
        }
        networkReceiverReleased = false;
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null || networkReceiverReleased){
                    return;
                }
                if(networkReceiver==null){
                    networkReceiver = new NetworkStateChangeReceiver();
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(networkReceiver, filter);
                receiverRegistered = true;
            }
        },2000);
    }

    /**
     * 反注册
     */
    protected void unregisterNetworkReceiver() {
        // Returns early when there is no receiver or activity. Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered, for
        // example when release runs before the delayed task. That exception is caught here, and
        // the receiver is dropped in every case.
        if (networkReceiver == null || getActivity() == null) {
            return;
        }
        try {
            receiverRegistered =true;
            getActivity().unregisterReceiver(networkReceiver);
            receiverRegistered =false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        networkReceiver = null;
    }

    /**
     * A room id of 0 is treated as invalid, so sendMessage does nothing in that case.
     */
    protected boolean hasValidRoom() {
        return room != null && room.getRoomId() != 0;
    }

    protected boolean hasAnchor() {
        return anchor != null && StringUtils.isNotEmpty(anchor.getUserId());
    }

    /**
     * 网络变化监听
     */
    public class NetworkStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // The first broadcast after registering only sets networkChangedOnce. Only a later
            // broadcast with a usable mobile network shows the warning, and ClickThrottle drops warnings
            // that come too close together. Without a connection, NET_NO_AVAILABLE is posted,
            // which onEventMainThread turns into a toast for MINT_APP only.
            if (NetworkUtil.isNetworkAvailable(context) && networkChangedOnce && NetworkUtil.isMobileNetwork(context)) {
                if (ClickThrottle.isFastClick()) return;
                showNetworkWarning();
            } else if(!NetworkUtil.isNetworkConnected()){
                EventBus.getDefault().post(new EventMessage<>("", AppEventType.NET_NO_AVAILABLE));
            }
            networkChangedOnce = true;
        }
    }

    /**
     * Does nothing unless the activity exists and the fragment is both visible and marked visible
     * to the user. It posts an event to stop pulling the stream, then asks the user. A false
     * result posts the event to start pulling the stream again.
     */
    protected void showNetworkWarning() {
        if(getActivity()==null){
            return;
        }
        if (!isVisible()||!isVisibleToUser) {
            return;
        }
        EventBus.getDefault().post(new EventMessage<>("", AppEventType.MOBILE_NET_STOP_PULL_LIVE_STREAM));
        DialogUtil.showConfirm(getActivity(),
                getString(R.StringRes.mint_live_room_network_state_tips),
                getString(R.StringRes.mint_live_room_not_wifi_negative_tip),
                getString(R.StringRes.mint_live_room_not_wifi_positive_tip),
                new ResultCallback() {
                    @Override
                    public void callBack(Object result) {
                        handleConfirm((Boolean) result);
                    }

                    public void handleConfirm(Boolean result) {
                        if (result) {//关闭页面
                            if(getActivity()!=null) {
                                getActivity().finish();
                            }
                        } else {
                            EventBus.getDefault().post(new EventMessage<>("",AppEventType.MOBILE_NET_START_PULL_LIVE_STREAM));
                        }
                    }
                }, true,true);
    }

    /*************************view可见性控制*******************************/
    @Override
    protected void onHidden() {
        super.onHidden();
        Logger.d("onHideFragment() called with: " + "");
    }

    @Override
    protected void onShown() {
        super.onShown();
        Logger.d("onShowFragment() called with: " + "");
    }

    /**
     * Receives the id of the room the click came from, as a long, and the tapped viewer.
     */
    protected abstract void onAudienceClick(long roomId, SimpleUser result);

    /**
     * Reached through anchorClickCallback from the chat area or the rank window.
     */
    protected abstract void onAnchorClick(long roomId, User result);

    /**
     * The SDK channels never show this guide. Other channels show it once per install, using the
     * HAS_SHOW_SWITCH_ROOM_GUIDE preference. Returns true only when the guide was shown by this
     * call.
     */
    protected boolean showSwitchRoomGuide() {
        if (ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() ||
                ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() ||
                ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() ||
                ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
        } else {
            if (!PreferenceUtil.getInstance().getBoolean("HAS_SHOW_SWITCH_ROOM_GUIDE", false)) {
                DialogUtil.showGuide(getActivity(), 1);
                PreferenceUtil.getInstance().putBoolean("HAS_SHOW_SWITCH_ROOM_GUIDE", true);
                return true;
            }
        }
        return false;
    }

    /**
     * Shown at most once per install, and never in SDK mode or while hidden. The preference is
     * written only when the guide is shown, so a skipped attempt can still show it on a later room
     * load.
     */
    protected void showGiftGuide() {
        boolean hasShowed = PreferenceUtil.getInstance().getBoolean("HAS_SHOW_GIFT_GUIDE", false);
        if (getActivity() == null || hasShowed || isSdkMode || !isVisible() || !isVisibleToUser) {
            return;
        }
        DialogUtil.showGuide(getActivity(), 2);
        PreferenceUtil.getInstance().putBoolean("HAS_SHOW_GIFT_GUIDE", true);
    }

    /**
     * Set once the follow popup has been shown and never cleared here, so the popup appears at
     * most once per fragment instance.
     */
    boolean followPopupShown;

    /**
     * 关注提示
     *
     * @param rootView
     */
    private void showFollowPopup(View rootView) {
        if (rootView == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.Layout.mint_notify_follow_anchor_layout, null);
        CustomDraweeView avatar = (CustomDraweeView) contentView.findViewById(R.Id.anchor_avatar);
        TextView name = (TextView) contentView.findViewById(R.Id.anchor_name);
        TextView desc = (TextView) contentView.findViewById(R.Id.follow_des);
        TextView button = (TextView) contentView.findViewById(R.Id.follow_anchor);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.Style.AnimBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.update();
        // Anchored at the bottom of the root view and lifted by the navigation bar height, so it
        // sits above that bar.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(getActivity()));
        avatar.loadRoundedWithBorder(CustomDraweeView.buildThumbnailUrl(anchor.getAvatar(), 70, 70), 3, R.ColorResId.mint_ffffff);
        name.setText(anchor.getNick());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup in any way stops the countdown.
                if(followCountDownTimer!=null)
                    followCountDownTimer.cancel();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow from the popup goes through the same login and anchor checks as
                // followAnchor. On success it also closes the popup and drops the timer, so
                // updateFollowState finds no timer to restart later.
                if (!LoginManager.isLoggedIn()) {
                    LoginManager.login(getActivity(),null);
                    return;
                }
                if (anchor == null) {
                    return;
                }
                ApiClient.followAnchor(anchor.getUserId(), new ApiCallback<FollowAnchorResponse>() {
                    @Override
                    public void onSuccess(FollowAnchorResponse response) {
                        if (response != null) {
                            ToastUtils.show(R.StringRes.mint_subscribe_success);
                            updateFollowState(true,response.getEventData());
                            popupWindow.dismiss();
                            if (followCountDownTimer != null) {
                                followCountDownTimer.cancel();
                                followCountDownTimer = null;
                            }
                            //统计关注
                            FollowStatistics.recordFollow(anchor);
                        }
                    }

                    @Override
                    public void onError(String message, int code) {
                        ToastUtils.show(R.StringRes.mint_subscribe_fail);
                    }
                });
            }
        });
        followPopupShown = true;
    }

    /**
     * On MINT_APP, a 120-second timer with 1-second ticks opens the follow popup near its end. Any
     * previous timer is cancelled first. If the user already follows, the timer is created but not
     * started, so a later unfollow in updateFollowState can start it.
     */
    private void startFollowCountdown(boolean hasFollowed) {
        if (followCountDownTimer != null) {
            followCountDownTimer.cancel();
        }
        followCountDownTimer = new CountDownTimer(120 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division in whole seconds. For example, 1500 ms left gives 1, so the
                // popup opens roughly 119 seconds in, and the timer is then cancelled, which
                // leaves onFinish unused.
                long second = millisUntilFinished / 1000;
                if (second == 1) {
                    if (!followPopupShown) {
                        showFollowPopup(getView());
                    }
                    cancel();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        if (followCountDownTimer != null) {
            if (hasFollowed) {
                followCountDownTimer.cancel();
            } else {
                followCountDownTimer.start();
            }
        }
    }

    /**
     * Returns false and sends the user to login, with a toast, when not logged in. Otherwise it
     * returns true without any side effect.
     */
    protected boolean checkLogin(){
        boolean hasLogin=true;
        if (!LoginManager.isLoggedIn()) {
            ToastUtils.show(getString(R.StringRes.mint_need_login_tips));
            LoginManager.login(getActivity(),null);
            return false;
        }
        return hasLogin;
    }

    /**
     * MINT_APP and the four SDK channels defer to checkLogin. Any other channel returns false
     * without prompting.
     */
    protected boolean checkLoginForChannel() {
        boolean hasLogin = false;
        switch (AppChannel.getChannelType()) {
            case MINT_APP:
                hasLogin = checkLogin();
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
            case MINT_BOLO_SDK:
            case MINT_VOPEN_SDK:
                hasLogin = checkLogin();
                break;
        }
        return hasLogin;
    }

    /**
     * 隐藏观众列表
     * @param visible
     */
    protected void setAudienceVisible(boolean visible) {
        if(visible){
            audienceRecyclerView.setVisibility(View.VISIBLE);
            anchorInfoContainer.setVisibility(View.VISIBLE);
        }
        else{
            audienceRecyclerView.setVisibility(View.GONE);
            anchorInfoContainer.setVisibility(View.GONE);
        }
        switch (AppChannel.getChannelType()) {
            case MINT_APP:
                if(visible) {
                    contributionView.setVisibility(View.VISIBLE);
                }
                else{
                    contributionView.setVisibility(View.GONE);
                }
                break;
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
            case MINT_BOLO_SDK:
            case MINT_VOPEN_SDK:
                if(visible){
                    contributionSdkView.setVisibility(View.VISIBLE);
                }
                else{
                    contributionSdkView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
