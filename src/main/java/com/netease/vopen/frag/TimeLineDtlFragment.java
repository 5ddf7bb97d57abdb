/*
 * Shows one timeline post with its comment list, and lets the user comment, reply, delete their
 * own comments and like the post or a comment. onCreateView reads the post id, builds the views
 * once, then requests the post detail and the first comment page through NetManager. Each request
 * carries an integer token, and networkCallBack switches on that token to update the header, the
 * adapter and the shared fields. The click handlers and the callback share four fields: the post
 * bean, the paging cursor, the reply target and the in-flight vote flag. On most requests a 410
 * response shows a deleted notice and finishes the activity after a delay.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.CmtListAdapter;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.PictureViewActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.NewsCmtBean;
import com.netease.vopen.constants.ApiConstants;
import com.netease.vopen.event.TimelineEvent;
import com.netease.vopen.user.account.AccountManager;
import com.netease.vopen.net.NetManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.util.DialogUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.log.AppLogger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.galaxy.GalaxyLogger;
import com.netease.vopen.util.galaxy.bean.TIEPOSTBean;
import com.netease.vopen.video.free.FreeVideoRouter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.ListFooterView;
import com.netease.vopen.view.TabListView;
import com.netease.vopen.view.TimeLineHeaderView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshTabListView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 动态详情页
 */
@Deprecated
public class TimeLineDtlFragment extends BaseFragment implements NetworkCallback {

    /**
     * Argument key for the int post id read in onCreateView.
     */
    public static String timeLineIdKey = "key_time_line_id";

    /**
     * Argument key for a boolean; when true, bindTimeLine opens the comment input once the post is
     * shown.
     */
    public static String showSoftKey = "key_time_line_show_soft";

    private int timeLineId;

    private boolean showSoftInput;

    /**
     * Kept across view recreation, so onCreateView can return the same inflated tree instead of
     * inflating again.
     */
    private View rootView = null;

    private PullToRefreshTabListView cmtListView = null;
    private TextView sendButton = null;
    private EditText inputEditText = null;
    private RelativeLayout cmtContentLayout = null;
    private TimeLineHeaderView headerView = null;
    private ListFooterView footerView = null;
    private LoadingView loadingView;
    private CmtListAdapter cmtAdapter = null;

    /**
     * Paging cursor from the last comment-list response. An empty value means there is no further
     * page, and requestCommentPage sends it back to fetch the next page.
     */
    private String lastCmtId;

    /**
     * Null until the detail request succeeds; the header, vote handling and post reporting all
     * read it.
     */
    private TimelineBean timeLine = null;

    /**
     * Comment being replied to; null means the next send is a top-level comment without toUserId.
     */
    private NewsCmtBean replyTarget = null;

    /**
     * True from onPreExecute of a vote or cancel-vote request until its callback, so a second tap
     * on the like icon is ignored meanwhile.
     */
    private boolean requesting = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read and views built only on the first call; later calls reuse rootView
        // and its current state.
        if (rootView == null) {
            timeLineId = getArguments().getInt(timeLineIdKey);
            showSoftInput = getArguments().getBoolean(showSoftKey);
            rootView = inflater.inflate(R.layout.news_dtl_layout, container, false);
            initViews(rootView);
        }
        // A reused root may still be attached to the previous container, so it must be removed or
        // adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);

        // If the post was already loaded, it is rebound from memory rather than fetched again.
        if (timeLine != null) {
            bindTimeLine();
        } else {
            loadTimeLine();
        }
        refreshComments();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds and wires all views once. The list gets the post header, the comment adapter and a
     * load-more listener that fetches the next cursor page, and the input bar's buttons drive
     * send, reply and keyboard hiding.
     */
    private void initViews(View rootView) {
        inputEditText = (EditText) rootView.findViewById(R.id.editTextMessage);
        headerView = new TimeLineHeaderView(VopenApp.context);
        cmtListView = (PullToRefreshTabListView) rootView.findViewById(R.id.cmt_list);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Load-more starts enabled; updateListState turns it off once the cursor runs out.
        cmtListView.enableLoadMore();
        // Pull-to-refresh is off; only load-more paging at the bottom is used.
        cmtListView.setMode(PullToRefreshBase.Mode.DISABLED);
        cmtListView.setCanResize(false);
        cmtListView.setOnLoadMoreListener(new PullToRefreshTabListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                requestCommentPage();
            }
        });
        cmtAdapter = new CmtListAdapter(VopenApp.context);
        // Avatar taps open that commenter's timeline; like taps go through likeComment.
        cmtAdapter.setActionListener(new CmtListAdapter.CmtActionListener() {
            @Override
            public void onAvatarClick(NewsCmtBean cmtBean) {
                EventTracker.onEvent(VopenApp.context, "ddp_portrait_click ", null);
                UserTimelineActivity.launch(getActivity(), "" + cmtBean.getUserId());
            }

            @Override
            public void onLikeClick(NewsCmtBean cmtBean) {
                EventTracker.onEvent(VopenApp.context, "ddp_commentLike ", null);
                likeComment(cmtBean);
            }
        });

        ((TabListView) cmtListView.getRefreshableView()).addHeaderView(headerView);
        cmtListView.setAdapter(cmtAdapter);

        cmtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id rather than the position. The bounds check drops any id that
                // does not map to a comment in the adapter, so such taps do nothing.
                int index = (int) id;
                if (index < 0 || index >= cmtAdapter.getCount()) return;

                replyTarget = cmtAdapter.getComment(index);

                // Tapping someone else's comment opens a reply to it; tapping one's own comment
                // asks to delete it instead.
                if (!replyTarget.getUserId().equals(AccountManager.getUserId())) {
                    showCommentInput();
                    EventTracker.onEvent(VopenApp.context, "ddp_reply_click ", null);
                } else {
                    confirmDeleteComment(replyTarget.getCommentId());
                }
            }
        });


        ((TabListView) cmtListView.getRefreshableView()).setOnTabChangeListener(new TabListView.TabChangeListener() {

            @Override
            public void onShowTab() {

            }

            @Override
            public void onHideTab() {

            }
        });

        ((TabListView) cmtListView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DensityUtil.hideKeyboard(getContext(), inputEditText);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        cmtContentLayout = (RelativeLayout) rootView.findViewById(R.id.cmt_content);
        cmtContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
            }
        });
        sendButton = (TextView) rootView.findViewById(R.id.send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(VopenApp.context, "uddp_comment_click", null);
                // Blank input shows a toast and sends nothing.
                if (StringUtils.isEmpty(inputEditText.getText().toString())) {
                    ToastUtils.showToast(R.string.cmt_empty);
                    return;
                }
                // replyTarget decides whether this is a reply. The post report is logged right
                // after the request is issued, not after it succeeds.
                sendComment(replyTarget);
                reportPost();
            }
        });
        // Built here but attached only by updateListState, once the last page has been reached.
        footerView = new ListFooterView(VopenApp.context);
        if (null != loadingView) {
            // Retry reloads both the post and the comments, since either request may have failed.
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTimeLine();
                    refreshComments();
                }
            });
        }
        // Tapping the frame around the input closes the input and the keyboard.
        rootView.findViewById(R.id.cmt_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCommentInput();
            }
        });
    }

    /**
     * Message 1 finishes the hosting activity. It first checks that the activity is still present
     * and not already finishing, because the message arrives two seconds later.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                return true;
            }
            return false;
        }
    });

    private void showDeletedAndFinish() {
        ToastUtils.showToast(R.string.time_line_has_been_deleted);
        // The 2000 ms delay leaves time for the toast to be read before the screen closes.
        handler.sendEmptyMessageDelayed(1, 2 * 1000);
    }

    /**
     * Pushes the loaded post into the header and attaches its action listener, skipping a null
     * post. It is called on each detail load, so the listener is replaced each time.
     */
    private void bindTimeLine() {
        if (timeLine != null) {
            headerView.setNewsData(timeLine);
            headerView.setOnTimeLineBaseAction(new TimeLineBaseView.OnActionListener() {
                @Override
                public void onTimeLineRootClick(TimelineBean timeLineBean) {

                }

                @Override
                public void onTimeLineNameClick(TimelineBean timeLineBean) {

                }

                @Override
                public void onTimeLineAvatarClick(TimelineBean timeLineBean) {
                    UserTimelineActivity.launch(getActivity(), timeLineBean.getUserId());
                }

                @Override
                public void onTimeLineDelClick(TimelineBean timeLineBean) {
                }

                @Override
                public void onTimeLineCmtClick(TimelineBean timeLineBean) {
                    showCommentInput();
                    // Clearing the target makes the next send a top-level comment on the post.
                    replyTarget = null;
                }

                @Override
                public void onTimeLineUpClick(LottieAnimationView upIcon, TimelineBean timeLineBean) {
                    // isVote 0 means not yet liked, so the tap likes; any other value cancels the
                    // like.
                    if (!requesting) {
                        if (timeLine.getIsVote() == 0) {
                            EventTracker.onEvent(VopenApp.context, "uddp_like", null);
                            likeTimeLine();
                        } else {
                            EventTracker.onEvent(VopenApp.context, "uddp_cancleLike", null);
                            cancelLikeTimeLine();
                        }
                    }
                }

                @Override
                public void onTimeLineExpandChanged(TimelineBean timeLineBean, boolean shouldExpand) {

                }

                @Override
                public void onTimeLinePicClick(TimelineBean timeLineBean) {
                    // Opens only the first image of the post.
                    PictureViewActivity.launch(getActivity(),
                            ((TimelineBean.UserPhotoBean) timeLineBean.getImgList().get(0)).getImgUrl());
                }

                @Override
                public void onTimeLineContentClick(TimelineBean timeLineBean) {
                    FreeVideoRouter.openTimelineContent(getActivity(), timeLineBean);
                }
            });

            if (showSoftInput) showCommentInput();
        }
    }

    /**
     * Runs before a request is sent: vote and cancel-vote set the busy flag, and the detail
     * request shows the loading state.
     */
    @Override
    public void onPreExecute(int token) {
        switch (token) {
            case 3: // vote
                requesting = true;
                break;
            case 9: // cancel vote
                requesting = true;
                break;
            case 10: // timeline detail
                if (null != loadingView) {
                    loadingView.showLoading();
                }
                break;
        }
    }

    @Override
    public void networkCallBack(int token, Bundle startParams, NetResponse result) {
        // Across tokens, 430 opens the warning page, 410 means the post is gone, and -1 gets a
        // generic error toast.
        switch (token) {
            case 2: // send comment
                switch (result.code) {
                    case 200:
                        try {
                            NewsCmtBean bean = result.parse(NewsCmtBean.class);
                            // A response without a target user was a top-level comment, otherwise
                            // a reply, and each is tracked under its own event.
                            if (StringUtils.isEmpty(bean.getToUserId())) {
                                EventTracker.onEvent(VopenApp.context, "uddp_commentSend ", null);
                            } else {
                                EventTracker.onEvent(VopenApp.context, "ddp_replySend ", null);
                            }
                            cmtAdapter.addComment(bean);
                            inputEditText.setText("");
                            // The header's comment count is raised locally by one instead of
                            // refetching the post, so 4 becomes 5.
                            timeLine.setCommentCount(timeLine.getCommentCount() + 1);
                            headerView.setNewsData(timeLine);
                            headerView.invalidate();
                            hideCommentInput();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(R.string.news_send_cmt_err);
                        }
                        break;
                    case 430:
                        BrowserActivity.launch(getActivity(), ApiConstants.WARNING_PAGE_URL);
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    case -1:
                        ToastUtils.showToast(R.string.news_send_cmt_err);
                        break;
                    default:
                        ToastUtils.showToast(result.message);
                        break;
                }
                break;
            case 3: // vote
                switch (result.code) {
                    case 200:
                        // Builds a comment bean from the request params; only its side effect of
                        // resetting replyTarget to null remains.
                        buildLocalComment(null, startParams, 0);
                        timeLine.setIsVote(1);
                        timeLine.setVoteCount(timeLine.getVoteCount() + 1);
                        headerView.setNewsData(timeLine);
                        headerView.invalidate();
                        // Tells listeners on the event bus that this post gained a like.
                        EventBus.getDefault().post(new TimelineEvent
                                (TimelineEvent.Type.UP_ADD, timeLineId, 0));
                        break;
                    case 430:
                        BrowserActivity.launch(getActivity(), ApiConstants.WARNING_PAGE_URL);
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    case -1:
                        ToastUtils.showToast(R.string.news_send_cmt_err);
                        break;
                    default:
                        if (TextUtils.isEmpty(result.message)) {
                            ToastUtils.showToast(R.string.news_send_cmt_err);
                        } else {
                            ToastUtils.showToast(result.message);
                        }
                        break;
                }
                // Cleared for every outcome, so the like icon responds again.
                requesting = false;
                break;
            case 9: // cancel vote
                switch (result.code) {
                    case 200:
                        timeLine.setIsVote(0);
                        timeLine.setVoteCount(timeLine.getVoteCount() - 1);
                        headerView.setNewsData(timeLine);
                        EventBus.getDefault().post(new TimelineEvent
                                (TimelineEvent.Type.UP_DEL, timeLineId, 0));
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    case -1:
                        ToastUtils.showToast(R.string.network_error);
                        break;
                    default:
                        ToastUtils.showToast(R.string.network_error);
                        break;
                }
                requesting = false;
                break;
            case 10: // timeline detail
                switch (result.code) {
                    case 200:
                        // A 200 whose body parses to null is treated like a deleted post.
                        TimelineBean bean = result.parse(TimelineBean.class);
                        if (bean != null) {
                            timeLine = bean;
                            bindTimeLine();
                            if (null != loadingView) {
                                loadingView.showContent();
                            }
                        } else {
                            showDeletedAndFinish();
                        }
                        break;
                    case 410:
                        if (null != loadingView) {
                            loadingView.showMessage(R.string.time_line_has_been_deleted, false, false);
                        }
                        showDeletedAndFinish();
                        break;
                    default:
                        if (null != loadingView) {
                            loadingView.showError();
                        }
                        break;
                }
                break;
            case 1: // comment list
                switch (result.code) {
                    case 200:
                        List<NewsCmtBean> cmtList = result.parse(new TypeToken<List<NewsCmtBean>>() {
                        }.getType());
                        // The new cursor replaces the old one before updateListState reads it to
                        // decide whether more pages exist.
                        lastCmtId = result.cursor;
                        // Pages are appended, so rows from earlier pages stay.
                        cmtAdapter.addComments(cmtList);
                        updateCommentListState(1);
                        AppLogger.logDebug("NewsCmtFragment", "" + cmtList.size());
                        break;
                    default:
                        // Marks load-more as failed; the cursor is unchanged, so the same page can
                        // be requested again.
                        cmtListView.setLoadFinish(PullToRefreshTabListView.LoadState.ERR);
                        break;
                }
                break;
            case 8: // delete comment
                switch (result.code) {
                    case 200:
                        ToastUtils.showToast(R.string.pc_delete_time_line_comment_tips_suc);
                        // The id comes from the request bundle, not the response; -1 means it is
                        // missing and no row is removed.
                        int commentId = startParams.getInt("commentId", -1);
                        if (commentId != -1) {
                            cmtAdapter.removeComment(commentId);
                        }
                        break;
                    case 410:
                        showDeletedAndFinish();
                        break;
                    default:
                        ToastUtils.showToast(R.string.pc_delete_time_line_comment_tips_failed);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int token) {

    }

    private void loadTimeLine() {
        String url = String.format(ApiConstants.TIMELINE_DETAIL, timeLineId);
        // Any earlier detail request still pending is cancelled, so only one response updates the
        // header.
        NetManager.getInstance().cancelRequest(this, 10);
        NetManager.getInstance().request(this, 10, null, url);
    }

    private void refreshComments() {
        // With no cursor and rows already shown, every page is loaded and nothing is requested.
        if (StringUtils.isEmpty(lastCmtId) && cmtAdapter.getCount() > 0) return;
        requestCommentPage();
    }

    private void requestCommentPage() {
        // Fills the list URL with the post id, the constants 1 and 1000, and the cursor, which is
        // sent as an empty string for the first page.
        String url = String.format(ApiConstants.TIMELINE_CMT_LIST, timeLineId, 1, StringUtils.isEmpty(lastCmtId) ? "" : lastCmtId, 1000);
        NetManager.getInstance().request(this, 1, null, url);
    }

    /**
     * Makes both the input bar and its frame visible, then focuses the field and raises the
     * keyboard.
     */
    private void showCommentInput() {
        cmtContentLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.VISIBLE);
        showSoftKeyboard(inputEditText);
    }

    private void hideCommentInput() {
        rootView.findViewById(R.id.cmt_frame).setVisibility(View.GONE);
        hideSoftInput();
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        inputEditText.clearFocus();
    }

    private void showSoftKeyboard(EditText inputEditText) {
        inputEditText.requestFocus();
        // Puts the caret after any text already typed, for example after the fifth character of a
        // five-letter draft.
        inputEditText.setSelection(inputEditText.getText().length());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, 0);
    }

    /**
     * Only the confirm button deletes; both buttons dismiss the dialog.
     */
    private void confirmDeleteComment(final int commentId) {
        DialogUtils.showConfirm(getActivity(), R.string.msg_delete_one, 0,
                R.string.sure, R.string.cancel, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        deleteComment(commentId);
                        EventTracker.onEvent(VopenApp.context, "ddp_commentDelete ", null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Posts a comment with type 1; a non-null target adds toUserId so the server records a reply.
     * The params map is also put in the bundle so the callback can read it back.
     */
    private void sendComment(NewsCmtBean cmtBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamicsId", "" + timeLineId);
        params.put("content", inputEditText.getText().toString());
        params.put("type", "" + 1);

        if (cmtBean != null) {
            params.put("toUserId", cmtBean.getUserId());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NetManager.getInstance().post(this, 2, bundle, ApiConstants.TIMELINE_SEND_CMT, params, null);
    }

    private void deleteComment(final int commentId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", String.valueOf(commentId));

        Bundle bundle = new Bundle();
        bundle.putInt("commentId", commentId);
        NetManager.getInstance().post(this, 8, bundle, ApiConstants.TIMELINE_DELETE_CMT, params, null);
    }

    /**
     * Liking uses the send-comment endpoint with type 2 instead of 1. It puts its params in the
     * bundle so the vote callback can read them.
     */
    private void likeTimeLine() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamicsId", "" + timeLineId);
        params.put("type", "" + 2);

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NetManager.getInstance().post(this, 3, bundle, ApiConstants.TIMELINE_SEND_CMT, params, null);
    }

    /**
     * Sends only the post id to the cancel-like endpoint; on success the callback lowers the count
     * by one.
     */
    private void cancelLikeTimeLine() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dynamicsId", String.valueOf(timeLineId));

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        NetManager.getInstance().post(this, 9, bundle, ApiConstants.TIMELINE_CANCEL_LIKE, params, null);
    }

    /**
     * Does nothing for a comment already liked, and only shows a toast when offline.
     */
    private void likeComment(NewsCmtBean cmtBean) {
        if (!cmtBean.getHasUp()) {
            if (!VopenApp.getInstance().isNetworkAvailable()) {
                ToastUtils.showToast(R.string.network_error);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("commentId", "" + cmtBean.getCommentId());
                NetManager.getInstance().post(this, 4, null, ApiConstants.CMT_LIKE, params, null);
                // update the like state locally without waiting for the response
                cmtBean.setHasUp(true);
                cmtBean.setVoteCount(cmtBean.getVoteCount() + 1);
                cmtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires the bundle to hold a String map under "params". It builds a bean stamped with the
     * current user, the current time and zero votes. For example, content "hi" with cmtBean from
     * user A gives a reply to A reading "hi". It also clears replyTarget.
     */
    private NewsCmtBean buildLocalComment(NewsCmtBean cmtBean, Bundle params, int commentId) {
        HashMap<String, String> cmtParams = (HashMap<String, String>) params.getSerializable("params");
        NewsCmtBean cmt = new NewsCmtBean();

        cmt.setCommentId(commentId);
        cmt.setContent(cmtParams.get("content"));
        cmt.setPublishTime(new Date().getTime());
        cmt.setUserName(VopenApp.getUserName());
        cmt.setUserId(VopenApp.getUserId());
        cmt.setType(1);
        cmt.setVoteCount(0);
        cmt.setUserAvatar(AccountManager.getAvatar());

        if (cmtBean != null) {
            cmt.setToUserId(cmtBean.getUserId());
            cmt.setToUserName(cmtBean.getUserName());
        }

        replyTarget = null;

        return cmt;
    }

    /**
     * Only a value of 1 refreshes the paging state; the comment-list callback always passes 1.
     */
    private void updateCommentListState(int commentCount) {
        if (commentCount == 1){
            updateListState();
        }
    }

    /**
     * 设置刷新列表状态
     */
    private void updateListState() {
        // An empty cursor means the last page was reached, so load-more is turned off and the
        // footer is shown. The footer is removed before being added, so repeated calls never add
        // it twice.
        if (StringUtils.isEmpty(lastCmtId)) {
            cmtListView.disableLoadMore();
            ((TabListView) cmtListView.getRefreshableView()).removeFooterView(footerView);
            ((TabListView) cmtListView.getRefreshableView()).addFooterView(footerView);
        } else {
            // With a cursor left, the footer is taken away and load-more is reset to success, so
            // the next scroll can fetch the next page.
            cmtListView.enableLoadMore();
            ((TabListView) cmtListView.getRefreshableView()).removeFooterView(footerView);
            cmtListView.setLoadFinish(PullToRefreshTabListView.LoadState.SU);
        }

    }

    /**
     * True only when logged in with a non-empty user id that equals the loaded post's owner id;
     * false while the post is not loaded.
     */
    private boolean isOwnTimeLine() {
        if (VopenApp.isLogin()) {
            String userId = AccountManager.getUserId();
            if (!TextUtils.isEmpty(userId) && timeLine != null)
                if (userId.equals(timeLine.getUserId())) {
                    return true;
                }
        }
        return false;
    }

    private void reportPost() {
        // Skipped until the post detail has loaded, since the type comes from it.
        if (timeLine != null) {
            TIEPOSTBean bean = new TIEPOSTBean();
            bean.id = String.valueOf(timeLineId);
            bean.type = String.valueOf(timeLine.getType());
            bean.action = "post";
            bean.post_type = "普通跟帖";
            bean._pt = "个人主页";
            // The page label depends on whether the post belongs to the current user.
            bean._pm = isOwnTimeLine() ? "我的动态" : "TA的动态";
            GalaxyLogger.logPost(bean);
        }
    }

}
