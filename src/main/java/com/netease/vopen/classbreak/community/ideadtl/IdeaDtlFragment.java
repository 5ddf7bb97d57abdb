/*
 * Shows the detail page of one idea post above an inherited comment list. It loads the idea
 * through IdeaDtlPresenter, places an item view as the list's header, and wires the host
 * activity's title bar, follow button, share button and bottom edit bar to that idea. Loading
 * starts in onViewCreated. When the presenter calls showIdea, the header, item view and edit bar
 * are bound, and only then does loadData fetch comments, because shouldLoadOnCreate returns false.
 * Follow, collect and vote results change the shared ideaBean in place, rebind the edit bar and
 * post IdeaDetailEvent messages on EventBus. Each user action is also sent to GalaxyReporter.
 */
package com.netease.vopen.classbreak.community.ideadtl;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.bean.QstnItemBean;
import com.netease.vopen.classbreak.community.CommunityApi;
import com.netease.vopen.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.classbreak.widget.CareButton;
import com.netease.vopen.cmt.scmt.CmtEvent;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.config.AppConfig;
import com.netease.vopen.constant.ShareSource;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.newcmt.beans.CmtNumBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.newcmt.ui.CmtListFragment;
import com.netease.vopen.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.share.ShareConstants;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ui.ShareDialog;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.user.session.UserManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.COLLECTBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.galaxy.bean.IDEADINGBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.CmtEditLayout;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.netease.vopen.classbreak.community.ideadtl.mvp.IdeaDtlPresenter;
import com.netease.vopen.classbreak.community.ideadtl.mvp.QstnDtlView;

public class IdeaDtlFragment extends CmtListFragment implements QstnDtlView {
    /**
     * Argument key whose true value makes the comment box open once, right after the idea is first
     * bound into the header.
     */
    public static String keyShowSoft = "key_time_line_show_soft";
    /**
     * Null until the presenter delivers the idea through showIdea. Follow, collect and vote
     * callbacks then change it in place, so the edit bar can be rebound from local state without
     * reloading.
     */
    protected QstnItemBean ideaBean;
    /**
     * Created on demand by getHeaderLayout and used as the list's only extra header. Its top
     * offset drives the title bar swap in the scroll listener.
     */
    private LinearLayout headerLayout;
    private QstnItemView itemView;
    /**
     * 打开评论框
     */
    private boolean showSoftInput;
    private ListView contentList;
    private ImageView shareButton;
    protected IdeaDtlPresenter presenter;
    private TextView titleTextView;
    private LinearLayout titleAvatarLayout;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    /**
     * 顶部显示的关注按钮
     */
    private CareButton careButton;
    private CmtEditLayout editLayout;
    //是否已经关注作者或是自己
    private boolean followedOrSelf;
    /**
     * 分享助手
     */
    protected ShareHelper shareHelper;

    /**
     * 分享按钮点击显示的分享
     */
    protected boolean showShareExtras;
    /**
     * 要分享的内容体
     */
    protected ShareBean shareBean;
    /**
     * Used directly for follow and collect requests, while vote, load and delete go through the
     * presenter.
     */
    private CommunityApi communityApi = new CommunityApi();

    /**
     * Message 1 closes the host activity. It is posted with a 200 ms delay from both 410 handlers.
     * Finishing is skipped when the activity is already gone or finishing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 不刷新页面，直接退出
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    // Returning true marks message 1 as consumed; any other what value falls
                    // through to false so the default handling still applies.
                    return true;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            showSoftInput = getArguments().getBoolean(keyShowSoft);
        }

        //查找并绑定Activity里的View
        bindActivityViews();

        initPresenter();
        //加载数据
        loadIdeaDetail(Integer.parseInt(contentId));

        contentList = (ListView) listView.getRefreshableView();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (headerLayout == null) return;
                // Once the header has scrolled more than 48 dp off the top, the plain title is
                // swapped for the author's avatar and nickname. For example, at density 3 the
                // threshold is 144 px, so a header top of -150 px shows the avatar row.
                int top = Math.abs(headerLayout.getTop());
                int height = DensityUtil.dp2px(getContext(), 48);
                if (top > height) {
                    titleTextView.setVisibility(View.GONE);
                    titleAvatarLayout.setVisibility(View.VISIBLE);
                    // The care button follows the avatar row only while the viewer neither follows
                    // the author nor is the author.
                    if (!followedOrSelf)
                        careButton.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleAvatarLayout.setVisibility(View.GONE);
                    if (!followedOrSelf)
                        careButton.setVisibility(View.GONE);
                }
            }
        });
        setCallback(new BaseCmtFragment.CmtActionCallback() {
            @Override
            public void showPictures(View view, int position, ImageBean imageBean,
                                     ArrayList<ImageBean> imageList) {
                // A preview opens only for a non-empty image list. The tapped view's parent is
                // handed to the activity before PicturePreviewActivity starts.
                if (imageBean != null && imageList != null && imageList.size() > 0) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (getActivity() instanceof IdeaDtlActivity) {
                        ((IdeaDtlActivity) getActivity()).setNineGridLayoutParent(parent);
                    }
                    PicturePreviewActivity.start(getActivity(), position, imageList, view, true);
                }
            }

            @Override
            public void onMoreHotClick(String contentId, CmtNumBean bean, CmtType cmtType) {
                if (!TextUtils.isEmpty(contentId)) {
                    // With no count bean, the hot list opens with a count of 0.
                    int num = bean == null ? 0 : bean.getHotCommentNum();
                    HotCmtListActivity.start(getActivity(), contentId, num, cmtType);
                }
            }

            @Override
            public void onCmtClick(String cmtId, CmtType cmtType) {
                // The comment id is parsed as an int, so a non-numeric id throws here.
                NewCmtDetailActivity.start(IdeaDtlFragment.this.getActivity(), Integer.parseInt(cmtId), 0, 1, cmtType);
            }

            @Override
            public void onCmtDeleted(String cmtId) {

            }
        });

        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // fragment's view setup.
        LoginManager.getInstance().addListener(loginListener);
    }

    public void bindActivityViews() {
        // Every activity view reference and its click wiring depend on the host being
        // IdeaDtlActivity; any other host leaves them all null.
        if (getActivity() instanceof IdeaDtlActivity) {
            shareButton = ((IdeaDtlActivity) getActivity()).getMoreButton();
            titleAvatarLayout = ((IdeaDtlActivity) getActivity()).getTitleAvatarLayout();
            avatarView = ((IdeaDtlActivity) getActivity()).getAvatarView();
            nicknameView = ((IdeaDtlActivity) getActivity()).getNicknameView();
            careButton = ((IdeaDtlActivity) getActivity()).getCareButton();
            titleTextView = ((IdeaDtlActivity) getActivity()).getTitleView();
            editLayout = ((IdeaDtlActivity) getActivity()).getEditLayout();

            titleAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks count only while the avatar row is actually shown and the idea has
                    // loaded.
                    if (titleAvatarLayout.getVisibility() == View.VISIBLE) {
                        if (ideaBean == null) return;
                        UserTimelineActivity.start(getActivity(), ideaBean.getUserId());
                    }
                }
            });
            careButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ideaBean == null || careButton.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // toggleFollow is asynchronous, so getIsFollow still holds the state from
                    // before the request. A value of 0 therefore means a follow is being sent and
                    // is reported as "follow".
                    toggleFollow(ideaBean);

                    if (ideaBean.getIsFollow() == 0) {
                        reportFollow(ideaBean.getUserId(), "follow", "标题栏");
                    } else {
                        reportFollow(ideaBean.getUserId(), "unfollow", "标题栏");
                    }
                }
            });
        }
    }

    public void toggleFollow(final QstnItemBean bean) {
        if (bean == null) return;
        // Without a login, the login screen opens with codes 29 and 0, and no follow request is
        // made.
        if (!VopenApp.isLogin()) {
            //未登录
            LoginActivity.start(getActivity(), 29, 0);
        } else {
            final boolean followed = bean.getIsFollow() == 1;
            // The request code is 1 to follow and 2 to unfollow. For example, a bean with isFollow
            // 1 sends 2.
            int like = followed ? 2 : 1;
            CommunityApi.CommunityCallback callback = new CommunityApi.CommunityCallback() {
                @Override
                public void onSuccess(NetResponse resp) {
                    // followed is captured when the request is built, so the branch always matches
                    // the action that was sent even if the bean changes before the reply.
                    if (!followed) {
                        //关注成功
                        ToastUtil.showToast("关注成功");
                        bean.setIsFollow(1);
                        if (careButton != null) {
                            careButton.showFollowed();
                        }
                        if (itemView != null) {
                            itemView.updateFollowState(bean);
                        }
                        // Other screens are told about the new follow through EventBus, with the
                        // author id as payload.
                        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_ADD_CARE, bean.getUserId()));
                    } else {
                        //取消关注
                        ToastUtil.showToast("取消关注");
                        bean.setIsFollow(0);
                        if (careButton != null) {
                            careButton.showUnfollowed();
                        }
                        if (itemView != null) {
                            itemView.updateFollowState(bean);
                        }
                        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CANCEL_CARE, bean.getUserId()));
                    }
                }

                @Override
                public void onFailure(NetResponse resp) {
                    String errMsg = getActivity().getResources()
                            .getString(R.string.net_close_error);
                    // A code of -1 shows the local network error string; any other failure code
                    // shows the server's message.
                    ToastUtil.showToast(resp.code != -1 ? resp.msg : errMsg);
                }
            };
            communityApi.changeFollow(bean.getUserId(), like, callback);
        }
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void login(String userName, String nickName, int ntesFlag, Bundle extras) {
            // If the idea was already shown but no presenter exists, one is created after login so
            // later vote and delete calls have a target.
            if (ideaBean != null && presenter == null)
                initPresenter();
        }

        @Override
        public void logout() {

        }
    };

    @Override
    public void onDestroy() {
        // The listener is removed before the superclass teardown so no login callback reaches a
        // destroyed fragment.
        LoginManager.getInstance().removeListener(loginListener);
        super.onDestroy();
    }

    @Override
    public List<View> getExtraViews() {
        // The single extra view is the header layout. getHeaderLayout builds it on demand, so this
        // works whether it runs before or after showIdea.
        List<View> headers = new ArrayList<>();
        headers.add(getHeaderLayout());
        return headers;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Pull-to-refresh is turned off; comments are refreshed through CmtEvent and share reloads
        // instead.
        if (listView != null)
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public LinearLayout getHeaderLayout() {
        if (headerLayout == null) {
            // AbsListView.LayoutParams are used because the layout is added as a list header, not
            // inside an ordinary ViewGroup.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerLayout = new LinearLayout(getActivity());
            headerLayout.setLayoutParams(params);
            headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        return headerLayout;
    }

    protected void initPresenter() {
        presenter = new IdeaDtlPresenter(this);
    }

    protected void loadIdeaDetail(int id) {
        // A presenter is created here if initPresenter has not run yet, so loading never calls
        // through null.
        if (presenter == null) {
            presenter = new IdeaDtlPresenter(this);
        }

        presenter.loadIdea(id);
    }

    @Override
    public void showIdea(QstnItemBean bean) {
        // The bean is stored even when null, and loadData runs in either case, so comments load
        // even if the idea itself failed to bind.
        ideaBean = bean;
        if (bean != null) {
            bindHeader(bean);
            bindItemView(bean);
            bindEditLayout(bean);
        }
        // Comment loading starts only here, because shouldLoadOnCreate returns false.
        loadData();
    }

    /**
     * 绑定header上的头像和昵称
     */
    public void bindHeader(QstnItemBean bean) {
        if (shareButton != null) {
            // The share button appears only once an idea has been bound, so it is never shown
            // without a bean to share.
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFromButton(bean);
                }
            });
        }
        // The viewer counts as followed if isFollow is 1 or their user id equals the author's.
        // TextUtils.equals treats two nulls as equal and a single null as different.
        followedOrSelf = bean.getIsFollow() == 1
                || TextUtils.equals(UserManager.getUserId(), bean.getUserId());
        // This only hides the care button; when the flag is false, the scroll listener decides
        // visibility.
        if (followedOrSelf && careButton != null) {
            careButton.setVisibility(View.GONE);
        }
        if (avatarView != null) {
            ImageLoader.load(avatarView, bean.getUserAvatar());
        }
        if (nicknameView != null) {
            nicknameView.setText(bean.getUserName());
        }
    }

    /**
     * 设置编辑区点击事件
     */
    public void bindEditLayout(final QstnItemBean bean) {
        if (editLayout == null || bean == null)
            return;

        // The like, collect and share counters come straight from the bean, which is why every
        // state change calls this method again.
        editLayout.setLikeState(bean.isVote(), bean.getLikeCount());
        editLayout.setCollectState(bean.isFollowIdea(), bean.getFollowCount());
        editLayout.setShareCount(bean.getShareCount());
        editLayout.setListener(new CmtEditLayout.CmtEditListener() {
            @Override
            public void onCommentClick() {
                openCommentBox();
            }

            @Override
            public void onLikeClick() {
                // The like click is reported before the login check, so it is counted even when
                // the user is sent to log in.
                reportLikeClick();
                voteIdea(bean);
            }

            @Override
            public void onCollectClick() {
                collectIdea(bean);
            }

            @Override
            public void onShareClick() {
                //底部编辑区的分享按钮
                showShareExtras = false;
                // showShareExtras is cleared first so prepareShareBean builds the bean without an
                // allow list or delete option.
                reportShare();
                shareIdea(bean);
            }
        });
    }

    private void voteIdea(QstnItemBean bean) {
        if (bean == null)
            return;

        // The presenter is created if needed before the login check; a missing login still returns
        // without voting.
        if (presenter == null) {
            initPresenter();
        }

        if (!VopenApp.isLogin()) {
            LoginActivity.start(getActivity());
            return;
        }

        // An isVote of 0 adds a vote and anything else removes it. The result arrives in
        // onVoteAdded, onVoteRemoved or onLikeError.
        if (bean.getIsVote() == 0) {
            presenter.addVote(bean.getId());
        } else {
            presenter.removeVote(bean.getId());
        }
    }

    private void collectIdea(final QstnItemBean bean) {
        if (bean == null) return;

        if (!VopenApp.isLogin()) {
            LoginActivity.start(getActivity(), 30, 0);
            return;
        } else {
            // The request code is 1 to collect when isFollowIdea is 0 and 2 to uncollect
            // otherwise. It is reported before the request, so failed attempts are also counted.
            int collect = bean.getIsFollowIdea() == 0 ? 1 : 2;
            if (collect == 1) {
                reportCollect("collect");
            } else if (collect == 2) {
                reportCollect("uncollect");
            }
            CommunityApi.CommunityCallback callback = new CommunityApi.CommunityCallback() {
                @Override
                public void onSuccess(NetResponse resp) {
                    if (collect == 1) {
                        bean.setIsFollowIdea(1);
                        // The local count moves by one without reloading, for example 4 followers
                        // becoming 5.
                        bean.setFollowCount(bean.getFollowCount() + 1);
                        ToastUtil.showToast("收藏成功");
                    } else {
                        bean.setIsFollowIdea(0);
                        int count = bean.getFollowCount() - 1;
                        // The count is kept at zero or above. For example, 0 minus 1 gives -1,
                        // which is stored as 0.
                        count = count >= 0 ? count : 0;
                        bean.setFollowCount(count);
                        ToastUtil.showToast("取消收藏成功");
                    }
                    EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_COLLECT_QSTN, null));
                    // Rebinding refreshes the collect icon and count and reattaches the click
                    // listener to the same bean.
                    bindEditLayout(bean);
                }

                @Override
                public void onFailure(NetResponse resp) {
                    // Failures are ignored once the fragment is no longer resumed or detached,
                    // because getActivity is needed for the error string.
                    if (!isResumed() || getActivity() == null) return;
                    String errMsg = getActivity().getResources()
                            .getString(R.string.net_close_error);
                    ToastUtil.showToast(resp.code != -1 ? resp.msg : errMsg);
                }
            };
            communityApi.changeCollect(bean.getId(), collect, bean.type, callback);
        }
    }

    public void shareIdea(final QstnItemBean bean) {
        // When ideaBean is null, prepareShareBean returns without touching shareBean. The null
        // check below therefore fires only if no share bean was ever built.
        prepareShareBean();

        if (shareBean == null) {
            ToastUtil.showToast(R.string.net_close_error);
            return;
        }

        ShareSource source = ShareSource.COMMUNITY_IDEA_DTL;
        // The helper is built once and reused. Its source is reset on every share because
        // setSource is called each time.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity(),
                    getActivity().getSupportFragmentManager(), source);
        }
        shareHelper.setSource(source);
        if (showShareExtras) {
            // For the title bar share, the dialog's delete entry calls followAuthor, which asks to
            // confirm and then deletes the idea.
            shareHelper.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onDeleteClick(ShareBean sb) {
                    followAuthor(bean);
                }

                @Override
                public void onShareStart(ShareBean sb) {

                }

                @Override
                public void onShareSuccess(ShareBean sb) {

                }

                @Override
                public void onShareFailed(ShareBean sb) {

                }
            });
            shareBean.contentId = this.contentId;
            shareBean.pm = "互动区";
            shareBean.pt = "想法详情页";
        } else {
            shareBean.pm = "标题栏";
            shareBean.pt = "想法详情页";
            shareBean.contentId = this.contentId;
        }
        // The content type 211 matches the type used in every analytics report of this page.
        shareHelper.setContentInfo(211, "", shareBean.link, -1);

        shareBean.type = 37;
        // typeId carries the idea's own id, while contentId carries the page's content id string.
        shareBean.typeId = String.valueOf(bean.getId());

        shareBean.contentType = 211;
        shareBean.shareType = ShareType.IDEA_DTL_SHARE;
        shareHelper.share(shareBean);
    }

    private void prepareShareBean() {
        if (ideaBean == null)
            return;

        shareBean = new ShareBean();
        // An allow list is built only for the title bar share. The "delete" entry is added only
        // when the viewer's user id equals the idea author's.
        if (showShareExtras) {
            shareBean.shareFrom = ShareConstants.FROM_IDEA_DETAIL;
            shareBean.shareAllow = new ArrayList<>();
            shareBean.shareAllow.add("wechat");
            shareBean.shareAllow.add("sina");
            shareBean.shareAllow.add("qq");
            shareBean.shareAllow.add("internal");
            shareBean.shareAllow.add("yixin");
            if (ideaBean != null && TextUtils.equals(ideaBean.getUserId(), UserManager.getUserId())) {
                shareBean.shareAllow.add("delete");
            }
        }
        shareBean.img_url = AppConfig.getShareImageUrl();
        shareBean.img_open_url = ideaBean.getImageUrl();
        // The share link is the fixed base URL with the idea id appended.
        shareBean.link = ApiUrls.URL_IDEA_SHARE_LINK + ideaBean.getId();
        // The description uses the logged-in viewer's nickname, not the author's, and falls back
        // to "TA" when it is empty, giving "点击查看 TA 分享的想法".
        shareBean.desc = "点击查看 " + (!TextUtils.isEmpty(UserManager.getNickname()) ? UserManager.getNickname() : "TA") + " 分享的想法";
        shareBean.title = "这个想法不错";
        shareBean.weiboName = ideaBean.getUserName();
        shareBean.weiboDesc = null;
    }

    /**
     * 点击分享按钮分享
     */
    private void shareFromButton(QstnItemBean bean) {
        // The flag must be set before shareIdea, because both prepareShareBean and shareIdea read
        // it.
        showShareExtras = true;
        shareIdea(bean);
    }

    /**
     * 删自己的想法
     */
    private void followAuthor(final QstnItemBean bean) {
        String title = getResources().getString(R.string.community_del_idea_tips);
        String postBtn = getResources().getString(R.string.community_del_idea_ok);
        String negBtn = getResources().getString(R.string.community_del_idea_cancel);
        // Only onSure goes on to deleteIdea. Both buttons dismiss the dialog themselves.
        DialogUtil.showConfirmDialog(getActivity(), "", title, postBtn, negBtn, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                deleteIdea(bean);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void deleteIdea(final QstnItemBean bean) {
        // Without a presenter the delete request is silently dropped.
        if (presenter == null || bean == null)
            return;

        presenter.deleteIdea(bean.getId());
    }

    @Override
    public void onDeleteError(int from, String msg) {
        // A 410 result means the idea is already gone. The page shows that status, hides the share
        // button and closes itself 200 ms later.
        if (from == 410) {
            //已经删掉了
            ToastUtil.showToast(R.string.community_idea_has_been_deleted);
            if (loadingView != null) {
                loadingView.showStatus(0, R.string.community_idea_has_been_deleted,
                        -1);
            }

            if (getActivity() instanceof IdeaDtlActivity) {
                ImageView shareButton = ((IdeaDtlActivity) getActivity()).getMoreButton();
                if (shareButton != null) {
                    shareButton.setVisibility(View.GONE);
                }
            }
            handler.sendEmptyMessageDelayed(1, 200);
        } else if (isAdded()) {
            String errMsg = getResources().getString(R.string.net_close_error);
            ToastUtil.showToast(from == -1 ? errMsg : msg);
            if (loadingView != null)
                loadingView.showRetry();
        }
    }

    @Override
    public void onDeleteSuccess(int id) {
        ToastUtil.showToast(R.string.community_del_idea_success);
        // finish does not stop this method, so the delete event is still posted after the activity
        // starts closing.
        getActivity().finish();
        EventBus.getDefault().post(
                new IdeaDetailEvent(EventMessage.EventType.EVENT_DEL_IDEA_DTL, null));
    }

    public void openCommentBox() {
        reportCommentBox("互动区", "评论框");
        CmtReplyActivity.gotoActivityForResult(getActivity(), "", CmtType.COMMUNITY_IDEA,
                contentId, "", "", false, 10002, "评论列表页");
    }

    @Override
    public void onCollectError(int from, String msg) {
        // A -1 means a local network failure; any other code shows the server's message as given.
        switch (from) {
            case -1:
                ToastUtil.showToast(R.string.net_close_error);
                break;

            default:
                ToastUtil.showToast(msg);
                break;
        }
    }

    @Override
    public void onVoteAdded(int id) {
        //成功后就直接将赞+1,取消赞后就-1
        if (ideaBean == null) return;
        // Local state changes only when the ids match and the idea was not yet voted. A repeated
        // callback therefore cannot add twice; for example, 5 likes become 6 once. The event is
        // posted in every case.
        if (ideaBean.getId() == id && ideaBean.getIsVote() == 0) {
            ideaBean.setIsVote(1);
            ideaBean.setLikeCount(ideaBean.getLikeCount() + 1);
            bindEditLayout(ideaBean);
        }
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_ADD, id));
    }

    @Override
    public void onVoteRemoved(int id) {
        //成功后就直接将赞+1,取消赞后就-1
        if (ideaBean == null) return;
        if (ideaBean.getId() == id && ideaBean.getIsVote() == 1) {
            ideaBean.setIsVote(0);
            int count = ideaBean.getLikeCount() - 1;
            // The like count never goes below zero. For example, a count of 0 stays 0 after
            // removal.
            count = count >= 0 ? count : 0;
            ideaBean.setLikeCount(count);
            bindEditLayout(ideaBean);
        }

        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_DEL, id));
    }

    @Override
    public void onLikeError(int from, String msg) {
        // A -1 uses the local network error string; any other value shows the message from the
        // response.
        String errMsg = getResources().getString(R.string.net_close_error);
        ToastUtil.showToast(from == -1 ? errMsg : msg);
    }

    @Override
    public void onCommentCountChanged(CmtNumBean bean) {
        // The superclass handles its own count display first. Only then is the answer count
        // mirrored into ideaBean.
        super.onCommentCountChanged(bean);
        if (bean == null || ideaBean == null) return;
        ideaBean.setAnswerCount(bean.getCommonCommentNum());
        List<Integer> objects = new ArrayList<>();
        objects.add(Integer.parseInt(contentId));
        objects.add(bean.getCommonCommentNum());
        // The payload is a two-element list of the idea id and the new common comment count, such
        // as [123, 7].
        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_CMT_CHANGE, objects));
    }

    @Override
    public void onLoadError(int from, String msg) {
        // Only the inherited error handling runs; no idea-specific recovery is added.
        super.onLoadError(from, msg);
    }

    @Override
    public void onCommentError(int from, String msg) {
        // Only a 410 result is handled: the toast is shown and the page closes after 200 ms. Other
        // comment errors produce nothing here.
        if (from == 410) {
            //已经删掉了
            ToastUtil.showToast(R.string.community_idea_has_been_deleted_comment);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    public void bindItemView(final QstnItemBean bean) {
        // The item view and its listener are created once. Later showIdea calls, such as the
        // reload after a share, only rebind the new bean.
        if (itemView == null) {
            itemView = new IdeaItemView(getContext());
            itemView.setCollapseContent(false);
            itemView.setOnActionListener(new QstnItemView.ActionListener() {
                @Override
                public void onContentClick(QstnItemBean bean) {
                    if (PicturePreviewActivity.isResumed) return;
                }

                @Override
                public void onImageClick(QstnItemBean bean, View view, int position, ImageBean imageBean, ArrayList<ImageBean> imageData) {
                    if (bean == null || imageBean == null || imageData == null || imageData.size() <= 0) {
                        return;
                    }

                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (getActivity() instanceof IdeaDtlActivity) {
                        ((IdeaDtlActivity) getActivity()).setNineGridLayoutParent(parent);
                    }
                    PicturePreviewActivity.start(getActivity(), position, imageData, view, true);
                }

                @Override
                public void onVote(QstnItemBean bean, boolean vote) {
                }

                @Override
                public void onAvatarClick(QstnItemBean bean) {
                    if (bean != null) {
                        UserTimelineActivity.start(getActivity(), bean.getUserId());
                    }
                }

                @Override
                public void onNameClick(QstnItemBean bean) {
                    if (bean != null) {
                        UserTimelineActivity.start(getActivity(), bean.getUserId());
                    }
                }

                @Override
                public void onFollowClick(QstnItemBean bean) {
                    if (bean != null) {
                        toggleFollow(bean);
                        // As in the title bar button, isFollow still holds the pre-request state
                        // here, so 0 is reported as "follow".
                        if (bean.getIsFollow() == 0) {
                            reportFollow(bean.getUserId(), "follow", "创作者区");
                        } else {
                            reportFollow(bean.getUserId(), "unfollow", "创作者区");
                        }
                    }
                }
            });
        }
        LinearLayout headerLayout = getHeaderLayout();
        // The item view is detached before being added again, because adding a view that already
        // has a parent throws IllegalStateException on reloads.
        headerLayout.removeAllViews();
        headerLayout.addView(itemView);
        itemView.bind(null, bean, "");

        if (showSoftInput) {
            //打开评论框
            openCommentBox();
            // The flag is cleared so that reloads of the idea do not reopen the comment box.
            showSoftInput = false;
        }
    }

    public void onEventMainThread(ShareEvent event) {
        // Only share results marked "ok" count, and only once an idea has loaded.
        if (ideaBean == null || event == null || !"ok".equals(event.result))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("id", ideaBean.getId() + "");
        String url = ApiUrls.URL_IDEA_SHARE_REPORT;
        NetworkCallback callBack = new NetworkCallback() {
            @Override
            public void onPreExecute(int idx) {

            }

            @Override
            public void networkCallBack(int idx, Bundle response, NetResponse resp) {
                // The idea reloads whatever the response says. That reload runs showIdea and
                // loadData again, picking up the new share count.
                loadIdeaDetail(Integer.parseInt(contentId));
            }

            @Override
            public void onCancelled(int idx) {

            }
        };
        NetworkManager.getInstance().startRequest(callBack, 0, null, url, params, null);
    }

    @Override
    public void onEventMainThread(CmtEvent event) {
        super.onEventMainThread(event);
        if (event == null)
            return;

        // Comments are refreshed only for ADD events that carry either a comment or a detail list
        // bean.
        if ((event.getCmtBean() != null || event.getCmtDetailListBean() != null)
                && event.type == CmtEvent.Type.ADD) {
            getPresenter(cmtType).refresh(contentId);
        }
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Returning false defers comment loading until showIdea calls loadData, so the header is
        // bound first.
        return false;
    }

    /**
     * Every report below uses the same page tag, and all except the follow and like reports use
     * type "211".
     */
    public void reportFollow(String follow_id, String action, String pm) {
        FOLLOWXBean bean = new FOLLOWXBean();
        bean.follow_id = follow_id;
        bean.action = action;
        bean._pt = "想法详情页";
        bean._pm = pm;
        GalaxyReporter.report(bean);
    }

    public void reportCommentBox(String pm, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.id = contentId + "";
        bean.type = "211";
        bean._pt = "想法详情页";
        bean._pm = pm;
        bean.tag = tag;
        GalaxyReporter.report(bean);
    }

    public void reportShare() {
        SHAREBean bean = new SHAREBean();
        bean.id = contentId + "";
        bean.type = "211";
        bean._pm = "互动区";
        bean._pt = "想法详情页";
        GalaxyReporter.report(bean);
    }

    public void reportCollect(String action) {
        COLLECTBean bean = new COLLECTBean();
        bean._pt = "想法详情页";
        bean._pm = "互动区";
        bean.id = contentId + "";
        bean.action = action;
        bean.type = "211";
        GalaxyReporter.report(bean);
    }

    public void reportLikeClick() {
        IDEADINGBean bean = new IDEADINGBean();
        bean._pt = "想法详情页";
        bean._pm = "互动区";
        // contentId is assigned directly here, while the other reports build the id by string
        // concatenation.
        bean.id = contentId;
        GalaxyReporter.report(bean);
    }
}
