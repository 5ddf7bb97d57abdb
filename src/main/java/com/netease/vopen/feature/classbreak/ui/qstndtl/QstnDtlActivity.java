/*
 * Shows one class-break question: a header with the question and its topic, a comment list
 * fragment below it, and a bottom bar for reply, vote, follow and share. onCreate registers with
 * EventBus, reads the question and comment ids from the intent, builds the header and fragment,
 * then asks the QstnDetailManager presenter for the detail. The presenter reports back through the
 * QstnDetailCallback methods with an isLocal flag, and only non-local results drive the loading
 * view, the header and the more button. The parsed QstnDetailBean is kept in qstnDetail; vote and
 * follow results change that bean in place and push it back to the bottom bar through
 * updateBottomUI. onDestroy clears the loader and data-manager callbacks and unregisters from
 * EventBus.
 */
package com.netease.vopen.feature.classbreak.ui.qstndtl;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.vopen.R;
import com.netease.vopen.api.ContentUrls;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.event.EventMessage;
import com.netease.vopen.feature.classbreak.beans.ActionBean;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.beans.QstnDetailBean;
import com.netease.vopen.feature.classbreak.community.CommunityDataManager;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDetailEvent;
import com.netease.vopen.feature.classbreak.community.preview.PicturePreviewActivity;
import com.netease.vopen.feature.classbreak.ui.editqstn.EditQstnActivity;
import com.netease.vopen.feature.classbreak.ui.editrply.EditReplyActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.mvp.QstnDetailCallback;
import com.netease.vopen.feature.classbreak.ui.qstndtl.mvp.QstnDetailManager;
import com.netease.vopen.feature.classbreak.ui.qstndtl.view.QstnDetailHeaderView;
import com.netease.vopen.feature.classbreak.ui.qstndtl.view.QstnDetailTopicView;
import com.netease.vopen.feature.classbreak.ui.topicdetail.TopicDetailActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.BaseCmtFragment;
import com.netease.vopen.feature.newcmt.ui.CmtTalkListFragment;
import com.netease.vopen.feature.newcmt.ui.HotCmtListActivity;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.CmtEditLayout;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.popmenu.PopMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QstnDtlActivity extends BaseActivity implements QstnDetailCallback {

    public static final String TAG = "QstnDtlActivity";
    /**
     * Intent extra keys read in initData; each falls back to -1 when the extra is absent.
     */
    public static final String QSTN_ID = "contentId";
    public static final String COMMENT_ID = "commentId";

    /**
     * Page tag passed to setActCurrentPt in onCreate.
     */
    public static final String TAG_PT = "问题详情页";

    protected LoadingView loadingView;

    private ImageView moreButton;

    protected ShareHelper shareHelper;
    protected ShareBean shareBean;

    private QstnDetailBean qstnDetail;

    /**
     * Created with the activity, so initHeader can fill it before initCmtFragment hands its root
     * view to the fragment.
     */
    private QstnDetailTopicView headerView = new QstnDetailTopicView();

    private int contentId;

    /**
     * -1 when the activity was started through the overload without a comment id; it is still
     * passed to the fragment, as the string "-1".
     */
    private int commentId;

    /**
     * Used here only by deleteReply; its listeners are cleared in onDestroy.
     */
    private QstnDetailLoader repository = new QstnDetailLoader();

    /**
     * Created lazily by loadData or doDeleteQstn, with this activity as its callback.
     */
    public QstnDetailManager mPrecenter;

    public CommunityDataManager mDataManager;

    /**
     * Entries are only looked up by position in onItemDelBtnClick and removed in deleteReply.
     */
    protected List<CommentBean> commentList = new ArrayList<>();

    /**
     * Set on each onResume; onStop reports the elapsed time, e.g. resumed at 10,000 ms and stopped
     * at 25,000 ms reports 15,000 ms.
     */
    private long pageStartTime;

    public CmtEditLayout mCmtEditLayout;

    private CmtTalkListFragment talkListFragment;

    /**
     * Leaves out COMMENT_ID, so initData sets commentId to -1.
     */
    public static final void gotoQstnDtlActivity(Context context, int qstnId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, QstnDtlActivity.class);
        intent.putExtra(QSTN_ID, qstnId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    public static final void gotoQstnDtlActivity(Context context, int qstnId, int commentId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, QstnDtlActivity.class);
        intent.putExtra(QSTN_ID, qstnId);
        intent.putExtra(COMMENT_ID, commentId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views, initData must
        // fill contentId and commentId before initCmtFragment copies them into the fragment
        // arguments, and loadData needs loadingView from initViews.
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        EventBus.getDefault().register(this);
        setContentView(R.layout.cb_qstn_dtl_main);
        initData();
        initViews();
        loadData(true, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        doSUBPAGEEvent_QstnDtl(System.currentTimeMillis() - pageStartTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Listeners and callbacks are dropped before super.onDestroy, so results that arrive later
        // are not handed to this activity's cleared state.
        repository.clearListeners();
        if (mDataManager != null) {
            mDataManager.clearCallbacks();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initData() {
        mDataManager = new CommunityDataManager();
        Intent intent = getIntent();
        contentId = intent.getIntExtra(QSTN_ID, -1);
        commentId = intent.getIntExtra(COMMENT_ID, -1);
    }


    private void initViews() {
        mCmtEditLayout = (CmtEditLayout) findViewById(R.id.qstn_edit_cmt_layout);
        mCmtEditLayout.setCmtType(CmtType.ASK);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true, false);
            }
        });

        moreButton = (ImageView) findViewById(R.id.qstn_dtl_more_actionbar);
        // Hidden until a non-local detail result reaches updateMoreButton.
        moreButton.setVisibility(View.GONE);


        // Must run before initCmtFragment, which adds headerView.getRootView() to the fragment's
        // header list.
        initHeader();

        initCmtFragment();


    }

    private void initCmtFragment() {
        talkListFragment = new CmtTalkListFragment();
        talkListFragment.setCallback(new BaseCmtFragment.Callback2() {
            @Override
            public void onTextClick(String text) {
            }

            @Override
            public void onCmtClick(String proId, CmtType type) {
                try {
                    NewCmtDetailActivity.start(QstnDtlActivity.this, Integer.parseInt(proId), 0, 1, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNumUpdate(String proId, CmtNumBean bean, CmtType type) {
                if (TextUtils.isEmpty(proId)) {
                    return;
                }
                int hotCommentNum = bean == null ? 0 : bean.getHotCommentNum();
                HotCmtListActivity.start(QstnDtlActivity.this, proId, hotCommentNum, type);
            }

            @Override
            public void previewImages(View view, int pos, ImageBean imgBean, ArrayList<ImageBean> images) {
                if (view == null || imgBean == null || images == null) {
                    return;
                }
                // The clicked view's parent goes to setNineGridLayoutParent before the preview
                // starts, the same steps the header's image click takes.
                ViewGroup v = (ViewGroup) view.getParent();
                setNineGridLayoutParent(v);
                PicturePreviewActivity.start(QstnDtlActivity.this, pos, images, view, true);
            }
        });

        // The fragment reads the comment type and both ids from these arguments; the ids are
        // passed as strings.
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", CmtType.ASK);
        bundle.putString("content_id", String.valueOf(contentId));
        bundle.putString("current_cmt", String.valueOf(commentId));
        talkListFragment.setArguments(bundle);
        // The header is attached before the transaction commits, so it is in the list when the
        // fragment builds its views.
        talkListFragment.getHeaderViews().add(headerView.getRootView());
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, talkListFragment).commit();
    }

    private void initHeader() {
        headerView.findViews(LayoutInflater.from(this).inflate(R.layout.cb_qstn_dtl_header, null));
        // INVISIBLE keeps the header's layout space while hiding it; handleDetailResponse binds
        // data into it after a 200 response.
        headerView.getRootView().setVisibility(View.INVISIBLE);
        headerView.setListener(new QstnDetailTopicView.TopicListener() {
            @Override
            public void onReplyClicked(QstnDetailBean data) {
                openReplyEditor(data);
            }

            @Override
            public void onTopicClicked(int topicId, String title) {
                TopicDetailActivity.gotoTopicDetailActivity(QstnDtlActivity.this, topicId, title);
            }
        });

        headerView.setHeaderListener(new QstnDetailHeaderView.HeaderListener() {
            @Override
            public void onUserClicked(QstnDetailBean data) {
                openUrl(data.getUserId());
            }

            @Override
            public void onImageClicked(View view, int pos, ImageBean nowImg, ArrayList<ImageBean> images) {
                // A null image or an empty image list is ignored; view is not null-checked here.
                if (nowImg == null || images == null || images.size() <= 0) {
                    return;
                }
                ViewGroup v = (ViewGroup) view.getParent();
                setNineGridLayoutParent(v);
                PicturePreviewActivity.start(QstnDtlActivity.this, pos, images, view, true);
            }

            @Override
            public void onTitleClicked(QstnDetailBean data) {

            }
        });

    }

    /**
     * showLoading controls the spinner, and refresh is passed unchanged to the presenter. The
     * share-success path is the only caller here that passes refresh as true.
     */
    protected void loadData(boolean showLoading, boolean refresh) {
        if (mPrecenter == null) {
            mPrecenter = new QstnDetailManager(this);
        }
        if (showLoading) {
            loadingView.showLoading();
        }
        mPrecenter.requestQstnDetail(contentId, refresh);
    }

    /**
     * Skipped when the layout or the bean is null. The listener is replaced on each call, so the
     * bar's buttons act on the bean passed most recently, which is qstnDetail for every caller in
     * this class.
     */
    public void updateBottomUI(final QstnDetailBean dtlBean) {
        if (mCmtEditLayout != null && dtlBean != null) {
            mCmtEditLayout.setVoteState(dtlBean.isVote(), dtlBean.getLikeCount());
            mCmtEditLayout.setFollowState(dtlBean.isFollow(), dtlBean.getFollowCount());
            mCmtEditLayout.setShareCount(dtlBean.getShareCount());

            mCmtEditLayout.setListener(new CmtEditLayout.CmtEditListener() {
                @Override
                public void onReplyClick() {
                    openReplyEditor(dtlBean);
                }

                @Override
                public void onVoteClick() {
                    toggleVote(dtlBean);
                }

                @Override
                public void onFollowClick() {
                    toggleFollow(dtlBean);
                }

                @Override
                public void onShareClick() {
                    shareQstn();
                }
            });
        }
    }


    /**
     * EventBus calls onEventMainThread on the main thread. Only EDIT_QSTN_EVENT is handled; it
     * reloads the detail with the spinner shown.
     */
    public void onEventMainThread(EventMessage msg) {
        if (msg.type == EventMessage.EventType.EDIT_QSTN_EVENT) {
            loadData(true, false);
        }
    }

    public void onEventMainThread(ShareEvent msg) {
        // Acts only on a share whose action is "ok" and only once a detail is loaded; the question
        // id is posted to classBreakShareUrl.
        if (msg != null && "ok".equals(msg.action) && qstnDetail != null) {
            Map<String, String> param = new HashMap<>();
            param.put("id", qstnDetail.getId() + "");

            String url = ApiEndpoints.classBreakShareUrl;
            NetworkCallback callback = new NetworkCallback() {
                @Override
                public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
                    UiLog.logInfo("share_" + TAG, "分享成功");
                    loadData(true, true);
                }

                @Override
                public void onCancelled(int code) {

                }

                @Override
                public void onPreExecute(int code) {

                }
            };
            NetworkManager.getInstance().post(callback, 0, null, url, param, null);
        }
    }

    private void updateMoreButton(QstnDetailBean qstnDetailBean) {
        // The button is shown only when getIsMyself() is exactly 1; any other value hides it.
        if (qstnDetailBean.getIsMyself() == 1) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.icon_more);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreMenu();
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    private void handleDetailResponse(NetResponse response) {
        // The spinner is hidden first in every case. A non-200 code switches to the error state
        // and returns before the header is bound.
        loadingView.hideLoading();
        if (response.code != 200) {
            loadingView.showError();
            switch (response.code) {
                // -1 shows the generic network error toast.
                case -1:
                    ToastUtil.showShortToast(R.string.net_close_error);
                    break;
                // 410 shows the cb_no_qstn message, hides the more button and removes the
                // bottom-bar listener, so its buttons stop acting.
                case 410:
                    loadingView.showMessage(R.string.cb_no_qstn, false);
                    moreButton.setVisibility(View.GONE);
                    mCmtEditLayout.setListener(null);
                    break;
                default:
                    ToastUtil.showShortToast(response.message);
                    break;
            }
            return;
        }
        // Reached only for code 200; this is the one place the header receives data.
        headerView.bind(qstnDetail);
    }

    private void openUrl(String userId) {
        // A user who is not logged in is sent to login; an empty userId then does nothing. Only
        // the column is copied from the outer galaxy bean.
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(QstnDtlActivity.this);
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            GalaxyBean galaxyBean = GalaxyBean.obtain();
            GalaxyBean galaxyOuterBean = getActOuterGalaxy();
            if (galaxyOuterBean != null) {
                galaxyBean.setColumn(galaxyOuterBean.getColumn());
            }
            IntentLauncher.startUserHomePage(this, userId, galaxyBean);
        }
    }

    private void toggleFollow(final QstnDetailBean qstnDetailBean) {
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(this);
            return;
        }
        int type;
        // 1 is sent to follow when getIsFollow() is 0, and 2 for any other value, to unfollow.
        if (qstnDetailBean.getIsFollow() == 0) {
            type = 1;
        } else {
            type = 2;
        }
        final int followState = type;
        mDataManager.requestFollowStatus(qstnDetailBean.getId(), type,
                1, new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (followState == 1) {
                            qstnDetail.setIsFollow(1);
                            qstnDetail.setFollowCount(qstnDetail.getFollowCount() + 1);
                            ToastUtil.showShortToast("收藏成功");
                        } else {
                            qstnDetail.setIsFollow(0);
                            int curCount = qstnDetail.getFollowCount() - 1;
                            qstnDetail.setFollowCount(curCount >= 0 ? curCount : 0);
                            ToastUtil.showShortToast("取消收藏成功");
                        }
                        // Posted after both follow and unfollow so other screens can react, then
                        // the bar is redrawn from qstnDetail.
                        EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_COLLECT_QSTN, null));
                        updateBottomUI(qstnDetail);
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        // Code -1 shows the generic network error string; any other code shows the
                        // server's message.
                        String errStr = getResources().getString(R.string.net_close_error);
                        ToastUtil.showShortToast(response.code != -1 ? response.message : errStr);
                    }
                });
    }

    /**
     * A null bean returns before the login check.
     */
    private void toggleVote(final QstnDetailBean qstnDetailBean) {
        if (qstnDetailBean == null) {
            return;
        }
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(this);
            return;
        }
        mDataManager.requestLikeStatus(21, qstnDetailBean.getId(),
                new CommunityDataManager.ResultCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        if (qstnDetail == null) {
                            return;
                        }
                        // The direction is chosen from qstnDetail's state when the reply arrives,
                        // not from the request. For example isVote 0 with 5 likes becomes isVote 1
                        // with 6 likes and posts EVENT_VOTE_ADD; the reverse lowers the count,
                        // never below 0, and posts EVENT_VOTE_DEL.
                        if (qstnDetail.getIsVote() == 0) {
                            qstnDetail.setIsVote(1);
                            qstnDetail.setLikeCount(qstnDetail.getLikeCount() + 1);
                            updateBottomUI(qstnDetail);
                            EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_ADD, qstnDetail.getId()));
                        } else {
                            qstnDetail.setIsVote(0);
                            int curLikeCount = qstnDetail.getLikeCount() - 1;
                            qstnDetail.setLikeCount(curLikeCount >= 0 ? curLikeCount : 0);
                            updateBottomUI(qstnDetail);
                            EventBus.getDefault().post(new IdeaDetailEvent(EventMessage.EventType.EVENT_VOTE_DEL, qstnDetail.getId()));
                        }
                    }

                    @Override
                    public void onFailure(NetResponse response) {
                        String errStr = getResources().getString(R.string.net_close_error);
                        ToastUtil.showShortToast(response.code == -1 ? errStr : response.message);
                    }
                });
    }


    /**
     * Requires login; otherwise starts the reply editor for a result with request code 3 and the
     * question id.
     */
    private void openReplyEditor(QstnDetailBean topicData) {
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(this);
            return;
        }
        EditReplyActivity.startForResult(this, 3, topicData.getId());
    }

    private void showMoreMenu() {
        // Actions are matched by actionCode, not by menu position: 3 edits and 0 deletes. The
        // list's initial capacity of 1 simply grows to hold both items.
        final List<ActionBean> actions = new ArrayList<>(1);
        actions.add(new ActionBean(getString(R.string.cb_edit), 3));
        actions.add(new ActionBean(getString(R.string.cb_del), 0));
        new PopMenu.PopMenuBuilder(this).setAnimStyle(R.style.popwin_anim_style).setItems(actions).build().setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu menu, int position) {
                int code = actions.get(position).actionCode;
                switch (code) {
                    case 0:
                        confirmDeleteQstn();
                        break;
                    case 3:
                        EditQstnActivity.startForResult(QstnDtlActivity.this, qstnDetail, 3);
                        break;
                }
                // The menu is dismissed after any item, including one whose code matches no case.
                menu.dismiss();
            }
        }).show();
    }

    /**
     * The presenter reports the outcome through onDeleteQstnDetailSuccess or
     * onDeleteQstnDetailFailure.
     */
    private void doDeleteQstn() {
        if (mPrecenter == null) {
            mPrecenter = new QstnDetailManager(this);
        }
        mPrecenter.deleteQstnDetail(contentId);
    }

    /**
     * Offers a single copy action with code 1. An empty description skips the copy but still
     * dismisses the menu.
     */
    public void onQstnContentBtnClick() {
        final List<ActionBean> actions = new ArrayList<>(1);
        actions.add(new ActionBean(getString(R.string.comment_copy), 1));
        new PopMenu.PopMenuBuilder(this).setAnimStyle(R.style.popwin_anim_style).setItems(actions).build().setItemListener(new PopMenu.PopMenuItemListener() {
            @Override
            public void onItemClick(PopMenu menu, int position) {
                int code = actions.get(position).actionCode;
                switch (code) {
                    case 1:
                        if (TextUtil.isEmpty(qstnDetail.getDescription())) {
                            break;
                        }
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            // Below HONEYCOMB the older setText call is used, otherwise a
                            // plain-text ClipData; the toast shows only when the clipboard service
                            // was found.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                cmb.setText(qstnDetail.getDescription());
                            } else {
                                ClipData mClipData = ClipData.newPlainText("label", qstnDetail.getDescription());
                                cmb.setPrimaryClip(mClipData);
                            }
                            ToastUtil.showLongToast(R.string.share_copy_link_su);
                        }
                        break;
                }
                menu.dismiss();
            }
        }).show();
    }

    private void confirmDeleteQstn() {
        // Shows no title; deletion starts only from onSure, after the dialog is dismissed.
        DialogTool.showConfirmDialog(this, "", getResources().getString(R.string.cb_del_qstn_tip)
                , getResources().getString(R.string.cb_del_ok), getResources().getString(R.string.cb_del_cancel), new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dlg) {
                        dlg.dismiss();
                        doDeleteQstn();
                    }

                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
    }

    public void onItemDelBtnClick(int pos) {
        // A position outside commentList is ignored.
        if (pos >= 0 && pos < commentList.size()) {
            confirmDeleteReply(commentList.get(pos));
        }
    }

    private void confirmDeleteReply(final CommentBean bean) {
        DialogTool.showConfirmDialog(this, "", getResources().getString(R.string.cb_del_qstn_rply_tip)
                , getResources().getString(R.string.cb_del_ok), getResources().getString(R.string.cb_del_cancel), new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dlg) {
                        dlg.dismiss();
                        deleteReply(bean);
                    }

                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }
                });
    }

    private void deleteReply(final CommentBean bean) {
        // Sends the reply's id with 0 through repository.loadComments. On success the bean is
        // removed from commentList by equality, and failures use the same -1 rule as the other
        // handlers.
        repository.loadComments(bean.getId(), 0, new QstnDetailLoader.ResultListener() {
            @Override
            public void onSuccess(NetResponse response) {
                ToastUtil.showShortToast(R.string.cb_del_qstn_success);
                commentList.remove(bean);
            }

            @Override
            public void onFailure(NetResponse response) {
                if (response.code != -1) {
                    ToastUtil.showShortToast(response.message);
                } else {
                    ToastUtil.showShortToast(R.string.net_close_error);
                }
            }
        });
    }


    private void buildShareBean() {
        // With no detail loaded, shareBean is not rebuilt; shareQstn treats a null shareBean as an
        // error.
        if (qstnDetail == null) {
            return;
        }
        shareBean = new ShareBean();
        shareBean.img_url = ContentUrls.getDefaultImageUrl();
        shareBean.img_open_url = qstnDetail.getImageUrl();
        Map<String, String> params = new HashMap<>();
        params.put("qid", String.valueOf(qstnDetail.getId()));
        // The share link is classBreakAskShareUrl with the question id added as the "qid"
        // parameter; img_url is the default image and img_open_url is the question's own image.
        shareBean.link = TextUtil.buildParamString(ApiEndpoints.classBreakAskShareUrl, params);
        shareBean.desc = "期待你的回答-来自网易公开课";
        shareBean.title = qstnDetail.getTitle();
        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    private void shareQstn() {
        // The click is recorded before the bean is built, so it is counted even when sharing then
        // stops.
        OpenEventRecorder.trackEvent(QstnDtlActivity.this, "qp_share_click", null);
        buildShareBean();
        if (shareBean == null) {
            ToastUtil.showShortToast(R.string.net_close_error);
            return;
        }
        if (shareHelper == null) {
            // Created once and reused on later shares.
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.CB_QSTN_DETAIL);
        }
        shareBean.type = 23;
        shareBean.typeId = String.valueOf(qstnDetail.getId());
        shareBean.contentType = 20;
        shareBean.shareType = ShareType.CLASS_BREAK_QSTN;
        // Completion comes back through the ShareEvent handler, which reports the share and
        // reloads the detail.
        shareHelper.share(shareBean);
    }

    public void doSUBPAGEEvent_QstnDtl(long time) {
        // Reports only the time passed in, under fixed page fields.
        SUBPAGEBean mSubpageBean = new SUBPAGEBean();
        mSubpageBean._pt = "提问详情页";
        mSubpageBean.type = "20";
        mSubpageBean.tag = "提问";
        GalaxyReporter.reportSubpage(mSubpageBean, time);
    }

    @Override
    public void onQstnDetailSucess(NetResponse response, boolean isLocal) {
        if (response != null) {
            // qstnDetail is overwritten before the null check, so a parse that yields null also
            // clears the earlier detail and leaves the loading view as it was.
            qstnDetail = response.parse(QstnDetailBean.class);
            if (qstnDetail == null) {return;}
            // Local results only update the bottom bar. Non-local ones also set the more button
            // and run handleDetailResponse, which still checks the response code.
            if (!isLocal) {
                updateMoreButton(qstnDetail);
                handleDetailResponse(response);
            }
            updateBottomUI(qstnDetail);
        } else {
            // A null response shows the empty state, and only when it is not local.
            if (!isLocal) {
                loadingView.showEmpty();
            }
        }
    }

    @Override
    public void onQstnDetailFailure(NetResponse response, boolean isLocal) {
        // Local failures are ignored, so the loading view is left as it was.
        if (!isLocal) {
            handleDetailResponse(response);
        }
    }

    @Override
    public void onDeleteQstnDetailSuccess(int contentId) {
        ToastUtil.showShortToast(R.string.cb_del_qstn_success);
        // Announces the deletion on EventBus, then closes the page.
        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.DEL_QSTN_EVENT, null));
        finish();
    }

    @Override
    public void onDeleteQstnDetailFailure(int contentId, String msg) {
        // A contentId of -1 marks a failure with no server message and shows the generic network
        // error instead of msg.
        if (contentId != -1) {
            ToastUtil.showShortToast(msg);
        } else {
            ToastUtil.showShortToast(R.string.net_close_error);
        }
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean hasUsedCommentList() {
        return true;
    }
}
