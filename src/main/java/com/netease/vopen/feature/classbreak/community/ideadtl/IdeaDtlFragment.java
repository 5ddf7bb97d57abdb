/*
 * Shows one idea (a community post) in a comment list: it loads the idea, places a feed card built
 * for its type as the list header, and fills the host activity's title bar and bottom edit bar.
 * Loading starts in onViewCreated through the presenter, and bindIdea applies the result; comment
 * loading waits for bindIdea because the comment type comes from the idea's content type. Follow,
 * thumb, delete and comment-count changes are posted as IdeaDetailEvent and also received back, so
 * every open page showing the same idea or author stays in step. Inline video playback can move
 * into the activity's full-screen container and back, which ties together onResume, onFullScreen,
 * onExitFullScreen and onBackPressed.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.mvp.IdeaDetailPresenter;
import com.netease.vopen.feature.classbreak.community.ideadtl.mvp.IdeaDetailView;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.cmt.scmt.CmtEvent;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtListFragment;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.newcom.bean.FeedImage;
import com.netease.vopen.feature.newcom.bean.FeedVideo;
import com.netease.vopen.feature.newcom.bean.GroupIdeaFeedInfo;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.feature.newcom.callback.VideoHost;
import com.netease.vopen.feature.newcom.callback.VideoStateListener;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.feature.newcom.group.GroupIdeaActions;
import com.netease.vopen.feature.newcom.group.GroupIdeaMenuPresenter;
import com.netease.vopen.feature.newcom.group.GroupIdeaUtil;
import com.netease.vopen.feature.newcom.group.item.BaseGroupFeedView;
import com.netease.vopen.feature.newcom.group.item.CourseGroupFeedView;
import com.netease.vopen.feature.newcom.group.item.GroupImageFeedView;
import com.netease.vopen.feature.newcom.group.item.GroupVideoFeedView;
import com.netease.vopen.feature.newcom.group.item.TextGroupFeed;
import com.netease.vopen.feature.newcom.group.video.BaseFeedVideoView;
import com.netease.vopen.feature.newcom.group.video.FeedVideoController;
import com.netease.vopen.feature.newcom.group.video.FeedVideoPlayer;
import com.netease.vopen.feature.newcom.widget.VideoItem;
import com.netease.vopen.feature.newcom.widget.VideoPosition;
import com.netease.vopen.feature.signtask.SignTaskManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.FullscreenHelper;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.IDEADINGBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.CommunityEditLayout;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 想法详情页
 */

public class IdeaDtlFragment extends CmtListFragment implements IdeaDetailView, VideoStateListener {

    /**
     * Argument key read in onViewCreated; when true, the reply screen opens once, right after the
     * idea is bound with a known comment type.
     */
    public static String SHOW_SOFT_KEY = "key_time_line_show_soft";
    /**
     * Sends follow and unfollow requests for toggleFollow; one instance serves the whole fragment.
     */
    private CommunityDataManager followHelper = new CommunityDataManager();

    // 群组信息
    private LinearLayout groupRightLayout;
    /**
     * These three views belong to the host activity's title bar and are fetched in hideNoData;
     * they are shown only for ideas posted in a group.
     */
    private SimpleDraweeView groupRightIcon;
    private TextView groupRightText;

    // 普通模式的用户头像、昵称
    private ViewGroup titleAvatarNameLayout;
    /**
     * Author avatar and name in the title bar for ideas outside a group; onScroll shows them once
     * the feed card scrolls out of view.
     */
    private SimpleDraweeView titleAvatarView;
    private TextView titleNameView;

    private ImageView groupMembersIconView;
    private TextView signView;
    /**
     * Two follow buttons can exist at once, this one in the title bar and careView inside the feed
     * card; updateCareButtons keeps both showing the same state.
     */
    private TextView titleCareView;
    private TextView careView;

    /**
     * Cached inner list taken from the pull-to-refresh wrapper in onViewCreated.
     */
    private ListView refreshableListView;
    private TextView midTitleView;
    private CommunityEditLayout cmtEditLayout;
    /**
     * Single list header that holds the current feed card; it is created once and its child is
     * swapped on each refresh so the list never has to change headers.
     */
    private LinearLayout feedContainer;
    private BaseGroupFeedView feedView;

    /**
     * Consumed in bindIdea and reset to false there, so a second bind (for example after a retry)
     * does not open the reply screen again.
     */
    private boolean showSoftInput;
    /**
     * True only for ideas that are neither the viewer's own nor posted in a group; it decides
     * whether the title-bar follow button shows while scrolling.
     */
    private boolean showCareButton;

    /**
     * Last idea delivered by the presenter; it is null until the first load succeeds, and most
     * handlers return early while it is null.
     */
    private GroupIdeaFeedInfo ideaInfo;
    protected IdeaDetailPresenter ideaPresenter;
    private boolean isSelfIdea;
    /**
     * Derived in bindIdea from a group id above zero; it must be set before updateHeader runs,
     * because updateHeader reads it.
     */
    private boolean isGroupIdea;
    protected boolean isCommenting;

    private GroupIdeaMenuPresenter groupHelper;
    private GroupIdeaUtil groupFeedHelper;
    /**
     * Player shared by the video feed card; it is created in onViewCreated, paused in onPause and
     * released in onDestroy.
     */
    private FeedVideoPlayer videoController;
    /**
     * Created lazily in onResume; onFullScreen and onExitFullScreen use it, so they depend on
     * onResume having run first.
     */
    private FullscreenHelper orientationHelper;
    private FeedCardCallback groupFeedInteractive;
    private ViewGroup fullScreenContainer;
    /**
     * Video host that last started playback or went full screen; back presses and taps on the
     * full-screen container are routed to it.
     */
    private VideoHost currentVideoPlayer;
    private boolean isFullScreen;


    // 静默关闭
    private Handler finishHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                return true;
            }
            return false;
        }
    });

    @Override
    protected boolean shouldLoadOnCreate() {
        // Comments are not loaded on create, because their CmtType is known only after the idea
        // arrives in bindIdea.
        return false;//不需要
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters here: hideNoData pulls the title-bar views from the activity before
        // anything binds data to them, and the presenter exists before the idea load starts.
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.showSoftInput = getArguments().getBoolean(SHOW_SOFT_KEY);
        }
        hideNoData();
        reportFragmentStay();
        // Base analytics data for the card's actions: page name, the referring page when an outer
        // analytics bean was passed in, and the column.
        GalaxyBean bean = GalaxyBean.obtain();
        bean._pt = "想法详情页";
        if (mOuterGalaxy != null) {
            bean._rec_pt = mOuterGalaxy._pt;
        }
        bean.column = getFragOuterColumn();
        groupFeedInteractive = new GroupIdeaActions(getActivity(), bean);

        // Starts the idea request; contentId must be a decimal integer string, since parseInt
        // throws otherwise.
        updateMoreButton(Integer.parseInt(contentId));
        refreshableListView = listView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 监听listview滚动，在显示标题栏
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Group ideas keep the group badge in the title bar, so the avatar and
                // middle-title switch is skipped for them.
                if (isGroupIdea) { // 群组想法不处理
                    return;
                }
                if (feedContainer != null) { // feed容器已创建
                    // Swaps the middle title for the author avatar once the card header has moved
                    // more than 48dp. For example, at a density of 3, 48dp is 144px, so a card top
                    // of -200 switches to the avatar and -100 keeps the middle title.
                    if (Math.abs(feedContainer.getTop()) > DeviceUtil.dpToPx(getContext(), 48)) { // 当feed已经被滑上去
                        midTitleView.setVisibility(View.GONE);
                        titleAvatarNameLayout.setVisibility(View.VISIBLE);
                        if (showCareButton) {
                            titleCareView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        midTitleView.setVisibility(View.VISIBLE);
                        titleAvatarNameLayout.setVisibility(View.GONE);
                        if (showCareButton) {
                            titleCareView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onCmtClick(String cmtId, CmtType cmtType) {
                // Comment ids arrive as strings and are parsed to int for the detail screen; a
                // non-numeric id throws here.
                int id = Integer.parseInt(cmtId);
                NewCmtDetailActivity.start(getActivity(), id, 0, 1, cmtType);
            }

            @Override
            public void onNumUpdate(String contentId, CmtNumBean bean, CmtType cmtType) {
            }

            @Override
            public void onTextClick(String text) {
            }

            @Override
            public void previewImages(View view, int pos, ImageBean bean, ArrayList<ImageBean> list) {
                // Images are previewed only when a list with at least one entry and a tapped image
                // are given. The tapped view's parent is handed to the activity first, when that
                // activity is an IdeaDtlActivity.
                if (bean != null && list != null && list.size() > 0) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (getActivity() instanceof IdeaDtlActivity) {
                        ((IdeaDtlActivity) getActivity()).setNineGridLayoutParent(parent);
                    }
                    PicturePreviewActivity.start(getActivity(), pos, list, view, true);
                }
            }
        });
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment.
        LoginManager.getInstance().addListener(loginListener);

        videoController = new FeedVideoController();
        // Player view is inflated with no parent and then attached to the controller; the video
        // card later places it.
        BaseFeedVideoView videoPlayerView = (BaseFeedVideoView) LayoutInflater.from(getContext()).inflate(R.layout.community_video_player, null);
        videoController.attachPlayerView(videoPlayerView);
        // This cast requires the host to be an IdeaDtlActivity, because it runs without the
        // instanceof check that hideNoData uses.
        fullScreenContainer = ((IdeaDtlActivity) getActivity()).getFullContainer();
        fullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the full-screen overlay are forwarded to the current video host; they do
                // nothing before any video has started.
                if (currentVideoPlayer != null) {
                    currentVideoPlayer.onFullContainerClick();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses both the shared controller and the host view, so the host's play-state display
        // matches the stopped player.
        if (currentVideoPlayer != null) {
            //暂停播放
            videoController.pause();
            currentVideoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationHelper == null) {
            // Created on the first resume and reused afterwards; the landscape full-screen state
            // is applied again on every resume.
            orientationHelper = new FullscreenHelper(this);
        }
        orientationHelper.applyLandscapeFullscreen();
    }

    /**
     * Despite its name, this method fetches the title-bar and edit-bar views from the host
     * activity and attaches their click handlers. It does nothing unless the host is an
     * IdeaDtlActivity, and the fields then remain null.
     */
    public void hideNoData() {
        if (getActivity() instanceof IdeaDtlActivity) {
            titleAvatarNameLayout = ((IdeaDtlActivity) getActivity()).getTitleAvatarNameLayout();
            titleAvatarView = ((IdeaDtlActivity) getActivity()).getTitleAvatar();
            titleNameView = ((IdeaDtlActivity) getActivity()).getTitleName();
            signView = ((IdeaDtlActivity) getActivity()).getSignTv();
            groupMembersIconView = ((IdeaDtlActivity) getActivity()).getGroupMembersIcon();
            titleCareView = ((IdeaDtlActivity) getActivity()).getTitleCareBtn();
            midTitleView = ((IdeaDtlActivity) getActivity()).getMidTitle();
            cmtEditLayout = ((IdeaDtlActivity) getActivity()).getCmtEditLayout();

            groupRightLayout = ((IdeaDtlActivity) getActivity()).getGroupRightLl();
            groupRightIcon = ((IdeaDtlActivity) getActivity()).getGroupRightIv();
            groupRightText = ((IdeaDtlActivity) getActivity()).getGroupRightTv();

            titleAvatarNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's home page only while the avatar block is visible, the
                    // idea is loaded, and the idea has no group.
                    if (titleAvatarNameLayout.getVisibility() == View.VISIBLE) { // 普通页面的去用户个人页
                        if (ideaInfo == null) {
                            return;
                        }
                        if (ideaInfo.getGroupId() <= 0) {
                            GalaxyBean bean = GalaxyBean.obtain().setColumn(getFragOuterColumn());
                            IntentLauncher.startUserHomePage(getActivity(), ideaInfo.getUserId(), bean);
                        }
                    }
                }
            });
            titleCareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ideaInfo != null && titleCareView.getVisibility() == View.VISIBLE) { // 关注操作
                        // Reads the follow state before toggling. toggleFollow changes the state
                        // only after the server answers, so this value names the action being
                        // taken; it is logged whether or not a request is actually sent.
                        boolean isFollow = ideaInfo.isFollow();
                        toggleFollow(ideaInfo);
                        if (!isFollow) {
                            logFollow(ideaInfo.getUserId(), "follow");
                        } else {
                            logFollow(ideaInfo.getUserId(), "unfollow");
                        }
                    }
                }
            });
            groupRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入群组
                    if (ideaInfo == null) {
                        return;
                    }
                    // Opens the group page only for group ideas; the analytics bean carries this
                    // page name and, when present, the referring page.
                    if (ideaInfo.getGroupId() > 0) {
                        GalaxyBean bean = GalaxyBean.obtain().setPt("想法详情页");
                        if (mOuterGalaxy != null) {
                            bean.setRecPt(mOuterGalaxy._pt);
                        }
                        bean.column = getFragOuterColumn();
                        GroupDetailActivity.start(getContext(), ideaInfo.getGroupId(), bean);
                    }
                }
            });
        }
    }

    /**
     * 重新加载时再次请求想法详情
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        // Reloads the idea itself as well, since the base retry covers only the comment side.
        updateMoreButton(Integer.parseInt(contentId));
    }

    /**
     * 切换关注状态
     */
    public void toggleFollow(final GroupIdeaFeedInfo bean) {
        // Not logged in: the login screen opens and no request is sent. Otherwise action 1 follows
        // and action 2 unfollows, chosen from the state before the request.
        if (bean == null) {
            return;
        }
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        final boolean isFollow = bean.isFollow();
        int action = isFollow ? 2 : 1;
        followHelper.requestBlockStatus(bean.getUserId(), action, new CommunityDataManager.ResultCallback() {
            @Override
            public void onSuccess(NetResponse response) {
                // On success the local bean is updated and both buttons are refreshed. The event
                // is then posted so other pages follow too; this fragment also receives it back,
                // and that just repeats the same state.
                if (!isFollow) {
                    ToastUtil.showShortToast("关注成功");
                    bean.setFollow(true); // 本地设置
                    updateCareButtons(true);
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_ADD_CARE, bean.getUserId()));
                } else { // 取消关注
                    ToastUtil.showShortToast("取消关注");
                    bean.setFollow(false); // 本地设置
                    if (titleCareView != null) {
                        updateCareButtons(false);
                    }
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CANCEL_CARE, bean.getUserId()));
                }
            }

            @Override
            public void onFailure(NetResponse response) {
                // A detached fragment skips the toast. Code -1 shows the generic network-error
                // string, and any other code shows the server message.
                if (getActivity() == null) {
                    return;
                }
                String netErr = getActivity().getResources().getString(R.string.net_close_error);
                ToastUtil.showShortToast(response.code != -1 ? response.message : netErr);
            }
        });
    }

    /**
     * 更新关注按钮
     */
    private void updateCareButtons(boolean isFollow) {
        // Either button may be missing: the title-bar one when the host is not an IdeaDtlActivity,
        // and the card one when the idea is the viewer's own.
        if (titleCareView != null) {
            setCareState(isFollow, titleCareView);
        }
        if (careView != null) {
            setCareState(isFollow, careView);
        }
    }

    private void setCareState(boolean isFollow, TextView btn) {
        if (isFollow) { // 已关注状态

            btn.setText("已关注");
            btn.setTextColor(getResources().getColor(R.color.community_d8d8d8));
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_community_item_care));
            // The left icon is cleared explicitly, because the unfollowed state below sets one on
            // the same button.
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);// 图片被始终设置了，需要后面置空

        } else { // 未关注状态

            btn.setText("关注");
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.legal_rule_ok_shape));
            btn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_idea_care), null, null, null);
        }
    }

    /**
     * After a login, a fresh presenter is created only if an idea is already shown and the
     * presenter is missing.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void login(String mobile, String token, int loginSource, Bundle bundle) {
            if (ideaInfo == null) {
                return;
            }
            if (ideaPresenter == null) {
                reportFragmentStay();
            }
        }

        @Override
        public void logout() {
        }
    };

    @Override
    public void onDestroy() {
        LoginManager.getInstance().removeListener(loginListener);
        super.onDestroy();
        // The player is released after the base teardown; it was created in onViewCreated, so it
        // is not null here when the view was built.
        videoController.release();
    }

    /**
     * 添加到listview中
     */
    @Override
    public List<View> getHeaderViews() {
        // Exactly one header, the feed container; its content arrives later through
        // refreshFeedView.
        List<View> lists = new ArrayList<>();
        lists.add(showNoData());
        return lists;
    }

    @Override
    protected void setupViews(View v) {
        super.setupViews(v);
        if (listView != null) {
            // Pull-down refresh and pull-up loading are both off, so this page loads comments only
            // through loadInitialData and explicit reloads.
            listView.setMode(PullToRefreshBase.Mode.DISABLED); // 不允许进行下拉刷新和上拉加载
        }
    }

    /**
     * Despite its name, this method lazily creates and returns the single feed container; every
     * call after the first returns the same layout.
     */
    public LinearLayout showNoData() {
        if (feedContainer == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            feedContainer = new LinearLayout(getActivity());
            feedContainer.setLayoutParams(params);
            feedContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
        return feedContainer;
    }

    /********************* start********* 网络请求 *********start*****************/
    protected void reportFragmentStay() {
        // Despite its name, this method only creates a new presenter bound to this view; any
        // earlier one is dropped.
        ideaPresenter = new IdeaDetailPresenter(this);
    }

    protected void updateMoreButton(int contentId) {
        // Reuses the presenter when one exists; loadIdea later answers through bindIdea or
        // onRequestError.
        if (ideaPresenter == null) {
            ideaPresenter = new IdeaDetailPresenter(this);
        }
        ideaPresenter.loadIdea(contentId);
    }

    /**
     * 想法详情的实体
     */
    @Override
    public void bindIdea(GroupIdeaFeedInfo info) {
        this.ideaInfo = info;
        if (info != null) {
            // Own idea when the logged-in user id equals the author id; a group idea when its
            // group id is above zero. Both flags must be set before updateHeader and
            // refreshFeedView run.
            isSelfIdea = TextUtils.equals(LoginUserInfo.getUserId(), info.getUserId());
            isGroupIdea = this.ideaInfo.getGroupId() > 0;

            updateHeader(this.ideaInfo);
            refreshFeedView(this.ideaInfo);
            bindEditLayout(this.ideaInfo);
            // Comments load only for content types that CmtType maps; for other types the comment
            // list and auto-reply are both skipped.
            cmtType = CmtType.getCmtType(info.getContentType());
            if (cmtType != null) {
                loadInitialData(); // 加载评论相关
                if (showSoftInput) {
                    showSoftInput = false;
                    openReply();
                }
            }
        }
    }

    public void updateHeader(GroupIdeaFeedInfo bean) {
        // 关注按钮初始化（自己的不需要关注，群组的不需要关注）
        showCareButton = isSelfIdea || isGroupIdea ? false : true;
        if (showCareButton) { // 只有公共的想法才关注
            if (titleCareView != null) {
                setCareState(bean.isFollow(), titleCareView);
            }
        } else {
            if (titleCareView != null) {
                titleCareView.setVisibility(View.GONE);
            }
        }

        // 群组名称、头像、中间标题
        if (isGroupIdea) { // 群组想法
            if (groupRightLayout != null) {
                groupRightLayout.setVisibility(View.VISIBLE);
            }
            if (groupRightIcon != null) {
                ImageLoader.load(groupRightIcon, bean.getGroupCover());
            }
            if (groupRightText != null) {
                groupRightText.setText(bean.getGroupName());
            }

            if (titleAvatarNameLayout != null) {
                titleAvatarNameLayout.setVisibility(View.GONE);
            }
            if (midTitleView != null) {
                midTitleView.setVisibility(View.GONE);
            }
        } else { // 非群组想法的展示
            if (groupRightLayout != null) {
                groupRightLayout.setVisibility(View.GONE);
            }

            if (titleAvatarView != null) {
                ImageLoader.load(titleAvatarView, bean.getCover());
            }
            if (titleNameView != null) {
                titleNameView.setText(bean.getName());
            }

            if (signView != null) {
                // An empty signature falls back to a placeholder string resource.
                if (TextUtils.isEmpty(bean.getSignature())) {
                    signView.setText(R.string.no_sign_hint);
                } else {
                    signView.setText(bean.getSignature());
                }
            }
        }
    }

    public void bindEditLayout(GroupIdeaFeedInfo bean) {
        if (cmtEditLayout == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        // A giveThumb value of 1 means already thumbed; the count and state go to the bottom bar.
        // This method is called again after each vote change, which replaces the listener.
        boolean isThumbed = bean.getGiveThumb() == 1; // 是否点赞过
        cmtEditLayout.setThumbState(isThumbed, bean.getThumbs());
        cmtEditLayout.setListener(new CommunityEditLayout.ActionListener() {
            @Override
            public void onThumbClick() {
                // Logged before toggling, so the log reads the thumb state before the click: agree
                // when not yet thumbed, cancel otherwise.
                logVote();
                toggleThumb(ideaInfo);
            }

            @Override
            public void onShareClick() {
                isCommenting = false;
                logShare();
                notifyFeedAction(ideaInfo);
            }

            @Override
            public void onReplyClick() {
                openReply();
            }

            @Override
            public void onMoreClick() {
                if (ideaInfo == null) {
                    return;
                }
                // The more-menu dialog works on the current idea through the lazily built menu
                // presenter.
                getGroupHelper().showMoreDialog(ideaInfo);
            }
        });
    }

    /**
     * 切换点赞状态
     */
    private void toggleThumb(GroupIdeaFeedInfo bean) {
        if (bean == null) {
            return;
        }

        // Makes sure a presenter exists, then sends users who are not logged in to login with
        // phone binding. Otherwise giveThumb 0 sends a vote and any other value cancels it.
        if (ideaPresenter == null) {
            reportFragmentStay();
        }
        if (!LoginHelper.isLogin()) {
            LoginActivity.startActivityAndBindPhone(getActivity(), true);
            return;
        }
        int giveThumb = bean.getGiveThumb();
        if (giveThumb == 0) {
            ideaPresenter.voteIdea(bean.getIdeaId());
        } else {
            ideaPresenter.cancelVote(bean.getIdeaId());
        }
    }

    /**
     * 底部分享动作
     */
    public void notifyFeedAction(GroupIdeaFeedInfo bean) {
        GroupIdeaUtil groupFeedHelper = getFeedHelper();
        groupFeedHelper.share(bean);
    }

    @Override
    public void onRequestError(int code, String msg) {
        // Code 410 means the idea is gone: a toast and status message appear, then the page closes
        // 200 ms later through finishHandler. Other errors are ignored once the fragment is
        // detached; otherwise code -1 shows the network-error text and any other code shows the
        // server message.
        if (code == 410) {
            ToastUtil.showShortToast(R.string.community_idea_has_been_deleted);
            if (loadingView != null) {
                loadingView.showStatus(0, R.string.community_idea_has_been_deleted, -1);
            }
            finishHandler.sendEmptyMessageDelayed(1, 200);
        } else {
            if (!isAdded()) {
                return;
            }
            String netErr = getResources().getString(R.string.net_close_error);
            ToastUtil.showShortToast(code == -1 ? netErr : msg);
            if (loadingView != null) {
                loadingView.hideStatus();
            }
        }
    }

    @Override
    public void onDeleteSuccess(int ideaId) {
        ToastUtil.showShortToast(R.string.community_del_idea_success);
        // The event is posted with null data, and this page's own handler ignores
        // EVENT_DEL_IDEA_DTL without an Integer id; other pages use the event to drop the idea.
        getActivity().finish();
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_DEL_IDEA_DTL, null));
    }

    @Override
    public void onDeleteError(int code, String msg) {
        if (code != -1) {
            ToastUtil.showShortToast(msg);
        } else {
            ToastUtil.showShortToast(R.string.net_close_error);
        }
    }

    @Override
    public void onVoteAdded(int ideaId) {
        if (ideaInfo == null) {
            return;
        }
        // The count is raised only for this idea while it still reads as not thumbed, so a
        // repeated report does not count twice. The event is posted in any case for other pages.
        if (ideaInfo.getIdeaId() == ideaId && ideaInfo.getGiveThumb() == 0) {
            ideaInfo.setVote(true);
            ideaInfo.setThumbs(ideaInfo.getThumbs() + 1);
            bindEditLayout(ideaInfo);
            // Sign task 6 is checked after a successful thumb.
            SignTaskManager.getInstance().checkSignTask(6);
        }
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_ADD, ideaId));
    }

    @Override
    public void onVoteRemoved(int ideaId) {
        if (ideaInfo == null) {
            return;
        }
        if (ideaInfo.getIdeaId() == ideaId && ideaInfo.getGiveThumb() == 1) {
            ideaInfo.setVote(false);
            int thumbs = ideaInfo.getThumbs();
            // Lowers the count but never below zero: 5 becomes 4, and 0 stays 0.
            thumbs = thumbs - 1 >= 0 ? thumbs - 1 : 0;
            ideaInfo.setThumbs(thumbs);
            bindEditLayout(ideaInfo);
        }
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_DEL, ideaId));
    }

    @Override
    public void onVoteError(int code, String msg) {
        if (!isAdded()) {
            return;
        }
        String netErr = getResources().getString(R.string.net_close_error);
        ToastUtil.showShortToast(code != -1 ? msg : netErr);
    }

    @Override
    public void showCmtCount(CmtNumBean numBean) {
        super.showCmtCount(numBean);
        if (numBean == null) {
            return;
        }
        if (ideaInfo == null) {
            return;
        }
        // Event data is a two-item list: the idea id as an int, then the count of common comments.
        ArrayList<Object> dataArray = new ArrayList<>();
        dataArray.add(Integer.parseInt(contentId));
        dataArray.add(numBean.getCommonCommentNum());
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CMT_CHANGE, dataArray));
    }

    @Override
    public void onDetailFailed(int code, String msg) {
        super.onDetailFailed(code, msg);
    }

    @Override
    public void onPostFailed(int code, String msg) {
        // Only 410 is handled, meaning the idea was deleted while replying; the page then closes
        // after 200 ms. Other codes do nothing here.
        if (code == 410) { // 该评论已删除
            ToastUtil.showShortToast(R.string.community_idea_has_been_deleted_comment);
            finishHandler.sendEmptyMessageDelayed(1, 200);
        }
    }
    /********************* end********* 网络请求 *********end*****************/

    /********************* 创建feed及附件 start*********start*****************/
    public void refreshFeedView(GroupIdeaFeedInfo bean) {
        // Builds a new card and swaps it in as the only child of the reused header container.
        feedView = createFeedView(bean);
        LinearLayout linearLayout = showNoData();
        linearLayout.removeAllViews();
        linearLayout.addView(feedView);
    }

    /**
     * 创建feed
     */
    private BaseGroupFeedView createFeedView(GroupIdeaFeedInfo bean) {
        BaseGroupFeedView feedView;
        // Card type by dynamicType: 1 is images, 2 is video, 3 and 4 are course, and anything else
        // is text only.
        switch (bean.getDynamicType()) {
            case 1:
                feedView = new GroupImageFeedView(getContext());
                break;
            case 2:
                feedView = new GroupVideoFeedView(getContext());
                break;
            case 3:
            case 4:
                feedView = new CourseGroupFeedView(getContext());
                break;
            default:
                feedView = new TextGroupFeed(getContext());
                break;
        }
        // 公共
        feedView.setOutGalaxBean(getFragOuterGalaxy());
        feedView.setGroupFeedInteractive(groupFeedInteractive);
        feedView.bindFeed(bean, "想法详情页");
        feedView.bindTopic(bean.getDescription(), false, true, bean.getTopicId(), bean.getTopicName(), bean.getTopicType());
        feedView.bindSign(bean.getTotalSign(), bean.getContinuitySign(), bean.isGoodContent(),
                bean.isSign(), "想法详情页");
        feedView.bindZan(bean.getThumbs(), bean.hasZan(), bean.getComments(), 0);
        // 各自需要的内容
        if (feedView instanceof GroupImageFeedView) {
            GroupImageFeedView imageFeed = (GroupImageFeedView) feedView;
            imageFeed.setDlPicStatus(true);
            // Image cards show at most 9 images; they also get the picture-download flag turned
            // on.
            imageFeed.setMaxImageNum(9);
            imageFeed.setImages(buildImageList(bean.getImgList()));
        } else if (feedView instanceof GroupVideoFeedView) {
            GroupVideoFeedView videoFeed = (GroupVideoFeedView) feedView;
            videoFeed.bindVideo(buildVideoInfo(bean.getVideoInfo(), bean.getIdeaId()));
            // The video card reports play, pause and full-screen requests back to this fragment
            // and plays through the shared controller; pausing on scroll is off for this page.
            videoFeed.setFeedVideoListener(this);
            videoFeed.setVideoController(videoController);
            videoFeed.setEnableScrollPause(false);
        } else if (feedView instanceof CourseGroupFeedView) {
            CourseGroupFeedView feeded = (CourseGroupFeedView) feedView;
            feeded.setCourse(bean.getCourseInfo());
        }
        feedView.setBottomLayoutVisibility(false);
        feedView.setData(bean);
        // No follow button on the viewer's own idea. Otherwise the card's button becomes careView
        // and uses the same follow toggle and logging as the title-bar button; it reads ideaInfo,
        // which is the bean refreshFeedView receives.
        if (TextUtils.equals(LoginUserInfo.getUserId(), bean.getUserId())) { // 如果是自己的不需要关注按钮
            feedView.setCareVisible(false);
        } else {
            feedView.setCareVisible(true);
            setCareState(ideaInfo.isFollow(), feedView.getCareTv());
            careView = feedView.getCareTv();
            careView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isFollow = ideaInfo.isFollow();
                    toggleFollow(ideaInfo);
                    if (!isFollow) {
                        logFollow(ideaInfo.getUserId(), "follow");
                    } else {
                        logFollow(ideaInfo.getUserId(), "unfollow");
                    }
                }
            });
        }
        return feedView;
    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        // Events with neither a comment bean nor a detail list are ignored. On ADD, the comment
        // list for this content is reloaded.
        if (event.getCmtBean() == null && event.getCmtDetailListBean() == null) {
            return;
        }
        if (event.type == CmtEvent.Type.ADD) { // 添加回复后重新加载评论
            getPresenter(cmtType).loadCmtList(contentId, "", true);
        }
    }

    public void onEventMainThread(IdeaDetailEvent event) {
        // Events that arrive before the idea has loaded are dropped. Idea ids travel as Integer
        // data and user ids as String data.
        if (ideaInfo == null) {
            return;
        }
        switch (event.type) {
            case EVENT_VOTE_ADD:
                int voteAdd = (int) event.data;
                if (ideaInfo.getIdeaId() == voteAdd && ideaInfo.getGiveThumb() == 0) {
                    ideaInfo.setVote(true);
                    ideaInfo.setThumbs(ideaInfo.getThumbs() + 1);
                    if (cmtEditLayout != null) {
                        cmtEditLayout.setThumbState(true, ideaInfo.getThumbs());
                    }
                }
                break;
            case EVENT_VOTE_DEL:
                int voteDel = (int) event.data;
                if (ideaInfo.getIdeaId() == voteDel && ideaInfo.getGiveThumb() == 1) {
                    int thumbs = ideaInfo.getThumbs();
                    // At a count of zero the vote flag is left as it is, since there is nothing to
                    // subtract.
                    if (thumbs > 0) {
                        ideaInfo.setThumbs(thumbs - 1);
                        ideaInfo.setVote(false);
                        if (cmtEditLayout != null) {
                            cmtEditLayout.setThumbState(false, ideaInfo.getThumbs());
                        }
                    }
                }
                break;
            case EVENT_IDEA_NOTICE:
                int notice = (int) event.data;
                if (ideaInfo.getIdeaId() == notice && !ideaInfo.isSetTop()) {
                    ideaInfo.setTop(1);
                }
                break;
            case EVENT_IDEA_UN_NOTICE:
                int unNotice = (int) event.data;
                if (ideaInfo.getIdeaId() == unNotice && ideaInfo.isSetTop()) {
                    ideaInfo.setTop(0);
                }
                break;
            case EVENT_IDEA_GOOD:
                int good = (int) event.data;
                if (ideaInfo.getIdeaId() == good && ideaInfo.getIsSetGreat() == 0) {
                    ideaInfo.setGreat(1);
                    // The card is rebuilt because the good-content state is drawn inside it at
                    // build time.
                    refreshFeedView(ideaInfo);
                }
                break;
            case EVENT_DEL_IDEA_DTL: // 想法被删除
                // 本页删除成功时发出的事件不带想法id
                if (!(event.data instanceof Integer)) {
                    break;
                }
                int ideaId = (int) event.data;
                if (ideaInfo.getIdeaId() == ideaId) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            case EVENT_ADD_CARE: // 关注动作统一
                String careId = (String) event.data;
                // Follow changes made elsewhere for the same author update the local flag and both
                // buttons.
                if (ideaInfo.getUserId().equals(careId)) {
                    ideaInfo.setFollow(true); // 本地设置
                    updateCareButtons(true);
                }
                break;
            case EVENT_CANCEL_CARE:
                String cancelCareId = (String) event.data;
                if (ideaInfo.getUserId().equals(cancelCareId)) {
                    ideaInfo.setFollow(false); // 本地设置
                    updateCareButtons(false);
                }
                break;
        }
    }

    /**
     * 构建视频对象
     */
    private VideoItem buildVideoInfo(FeedVideo bean, int id) {
        // A missing video gives null; the video id is the idea id as a string, for example idea
        // 345 gives "345".
        if (bean == null) {
            return null;
        }
        VideoItem item = new VideoItem();
        item.setSourceId(bean.getVideoUrl());
        item.setDuration(bean.getDuration());
        item.setCoverUrl(bean.getVideoCover());
        item.setType(bean.getWidth());
        item.setWidth(bean.getHeight());
        item.setVideoId(String.valueOf(id));
        return item;
    }

    /**
     * 构建图片
     */
    private List<VideoPosition> buildImageList(List<FeedImage> images) {
        List<VideoPosition> list = new ArrayList<>();
        // A null or empty source gives an empty list, never null; null entries inside the list are
        // skipped.
        if (CollectionUtils2.isEmpty(images)) {
            return list;
        }
        for (FeedImage feed : images) {
            if (feed == null) {
                continue;
            }
            VideoPosition position = new VideoPosition();
            position.setTitle(feed.getImgUrl());
            position.setPosition(feed.getWidth());
            position.setDuration(feed.getHeight());
            list.add(position);
        }
        return list;
    }
    /********************* 创建feed及附件  end*********end*****************/

    /********************* 其他辅助功能 start*********     *********start*****************/

    /**
     * 打开评论
     */
    public void openReply() {
        // Logs the entry before opening. The comment type is passed both as a plain extra and
        // inside a bundle, each under the key "type".
        logEntry("互动区", "评论框");
        Intent intent = new Intent(getActivity(), CmtReplyActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("isReply", false);
        intent.putExtra("showSoft", true);
        intent.putExtra("type", cmtType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", cmtType);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    /**
     * 关注打点
     */
    public void logFollow(String userId, String action) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.follow_id = userId;
        bean.action = action;
        bean._pt = "想法详情页";
        bean.column = getFragOuterColumn();
        GalaxyReporter.reportFollow(bean);
    }

    /**
     * 访问页面打点
     */
    public void logEntry(String moudle, String tagName) {
        ENTRYXBean bean = new ENTRYXBean();
        // The content id is sent as a string.
        bean.id = "" + contentId; // 资源id
        bean.type = "211";
        bean._pt = "想法详情页";
        bean._pm = moudle;
        bean.tag = tagName;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * 分享打点
     */
    public void logShare() {
        SHAREBean bean = new SHAREBean();
        bean.id = "" + contentId;
        bean.type = "211";
        bean._pm = "互动区";
        bean._pt = "想法详情页";
        GalaxyReporter.reportShare(bean);
    }

    /**
     * 点赞打点
     */
    public void logVote() {
        if (ideaInfo == null) {
            return;
        }
        IDEADINGBean bean = new IDEADINGBean();
        bean._pt = "想法详情页";
        // Group ideas are logged with the id groupId_ideaId, so group 12 with idea 345 gives
        // "12_345"; other ideas send just the idea id.
        if (ideaInfo.getGroupId() > 0) {
            bean.id = ideaInfo.getGroupId() + "_" + ideaInfo.getIdeaId();
        } else {
            bean.id = String.valueOf(ideaInfo.getIdeaId());
        }
        bean.column = getFragOuterColumn();
        bean.type = String.valueOf(ideaInfo.getContentType());
        if (ideaInfo.getGiveThumb() == 0) {
            bean.action = "agree"; // 点赞动作
        } else {
            bean.action = "cancel";
        }
        GalaxyReporter.reportIdeaDing(bean);
    }

    public GroupIdeaMenuPresenter getGroupHelper() {
        // Built on first use with this page's name and kept for later menu calls.
        if (groupHelper == null) {
            GalaxyBean bean = new GalaxyBean();
            bean._pt = "想法详情页";
            groupHelper = new GroupIdeaMenuPresenter(getContext(), bean);
        }
        return groupHelper;
    }

    @Override
    public void onVideoStart(String videoUrl, VideoHost imgPlayIcon, String videoCover) {
        // Starts playback and records the host, so onPause and back presses can reach it.
        videoController.play(videoUrl, imgPlayIcon, videoCover);
        this.currentVideoPlayer = imgPlayIcon;
    }

    @Override
    public void onVideoPause() {
        videoController.pause();
    }

    @Override
    public void onFullScreen(VideoHost host) {
        if (host == null) {
            return;
        }
        ViewGroup videoContainer = host.getVideoView();
        if (videoContainer == null) {
            return;
        }
        // Moves the host's video view out of its parent into the activity's full-screen container
        // and switches to landscape with no status bar. It returns early when the host or its
        // video view is missing.
        currentVideoPlayer = host;
        orientationHelper.setFullscreen(true);
        ViewGroup parent = (ViewGroup) videoContainer.getParent();
        parent.removeAllViews();
        videoContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenContainer.addView(videoContainer);
        fullScreenContainer.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        isFullScreen = true;
    }

    @Override
    public void onExitFullScreen(VideoHost host) {
        // Restores portrait and the status bar and hides the container; it does not reattach the
        // video view.
        orientationHelper.setFullscreen(false);
        fullScreenContainer.setVisibility(View.GONE);
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isFullScreen = false;
    }

    @Override
    public boolean onBackPressed() {
        // While in full screen with a known host, back leaves full screen and is consumed;
        // otherwise the base class handles it.
        if (isFullScreen) {
            if (currentVideoPlayer != null) {
                currentVideoPlayer.exitFullScreen();
                return true;
            }
        }
        return super.onBackPressed();
    }

    private GroupIdeaUtil getFeedHelper() {
        // Built on first use with the column and page name; it is used for sharing from the bottom
        // bar.
        if (groupFeedHelper == null) {
            GalaxyBean bean = GalaxyBean.obtain();
            bean.column = getFragOuterColumn();
            bean._pt = "想法详情页";
            groupFeedHelper = new GroupIdeaUtil(getActivity(), bean);
        }
        return groupFeedHelper;
    }
    /********************* end *********     *********end*****************/
}
