/*
 * Shows the user's comment notifications as a paged list in a pull-to-refresh RecyclerView, loaded
 * through MessageCommentPresenter, which reports back through the MyMessageCallback methods here.
 * A load calls loadComments, then requestComments, then the presenter with the current pageToken;
 * onMessageCommentSu merges the page into the shared commentList and stores the next token, and an
 * empty token means the first page. Tapping an item either opens a popup toolbar for reply, detail
 * or delete, or opens a detail screen chosen by the item's dynamic type. Exposure timing is kept
 * on each bean: a begin time is set when a row attaches or the fragment shows, and an EV event is
 * queued when the row detaches or the fragment hides.
 */
package com.netease.vopen.feature.mymessage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.feature.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.feature.mymessage.adapter.MessageCommentAdapter;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.feature.mymessage.beans.MessageCommentListBean;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.mymessage.callback.MyMessageCallback;
import com.netease.vopen.feature.mymessage.controller.MessageCommentPresenter;
import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.feature.mymessage.view.MessageCommentToolBar;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.timeline.ui.TimeLineDtlActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCommentFragment extends BaseFragment implements MyMessageCallback,
        MessageCommentBaseView.OnActionListener {
    private ViewGroup rootView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private MessageCommentAdapter adapter;
    private MessageCommentToolBar toolBar;
    /**
     * Shared by the adapter, the paging logic and the exposure tracking. Every element is cast to
     * MessageCommentListBean in several places, so the list must hold only that type.
     */
    protected ArrayList<IMessageList> commentList = new ArrayList<>();

    private PullToRefreshAdapter wrapperAdapter;

    private MessageCommentPresenter presenter;

    /**
     * Token for the next page. Empty or null means the next response is the first page, which
     * replaces the list instead of appending to it.
     */
    private String pageToken;
    /**
     * Set only by the pull gesture, so the refresh-success toast appears for pulls and not for
     * retries or reloads. It is cleared on both success and error.
     */
    private boolean isRefreshing = false;

    /**
     * Sets an empty arguments bundle; the fragment reads no arguments.
     */
    public static MessageCommentFragment newInstance() {
        Bundle args = new Bundle();
        MessageCommentFragment fragment = new MessageCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.message_center_comment_layout, container, false);
        // The presenter is created before the views, so it exists before any listener set up in
        // initViews can reach requestComments.
        initPresenter();
        initViews();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.msg_usr_clean, menu);
    }


    private void initViews() {
        toolBar = new MessageCommentToolBar(getActivity());
        toolBar.setOnMessageCommentClickListener(new MessageCommentToolBar.OnMessageCommentClickListener() {
            @Override
            public void onMessageReplyClick(View v, IMessageList message, Map<String, IMessageList> paramsMap) {
                // A comment id of 0 means the notice is about a top-level item, so only the
                // message id is passed. Otherwise the comment id goes first and the message id
                // goes in the fourth slot, with request code 100 and a fixed source label.
                if (message.getMsgCommentId() == 0) {
                    CmtReplyActivity.gotoActivityForResult(getActivity(), message.getMsgId() + "", CmtType.FREEVIDEO,
                            "", "", "", true, 100, "消息评论列表页");
                } else {
                    CmtReplyActivity.gotoActivityForResult(getActivity(), message.getMsgCommentId() + "",
                            CmtType.FREEVIDEO, "", message.getMsgId() + "", "", true, 100, "消息评论列表页");
                }
                toolBar.dismiss();
            }

            @Override
            public void onMessageGotoDetailClick(View v, IMessageList message, Map<String, IMessageList> paramsMap) {
                // Uses the same id rule as the reply branch, with mode 3 for this entry point.
                if (message.getMsgCommentId() == 0) {
                    NewCmtDetailActivity.start(getContext(), message.getMsgId(), 0, 3);
                } else {
                    NewCmtDetailActivity.start(getContext(), message.getMsgCommentId(), message.getMsgId(), 3);
                }
                toolBar.dismiss();
            }

            @Override
            public void onMessageDeleteClick(View v, final IMessageList msg, Map<String, IMessageList> paramsMap) {
                if (toolBar != null)
                    toolBar.dismiss();

                // Deletion happens only on confirm. Both buttons close the dialog themselves.
                DialogTool.showCloseableDialog(getContext(), "是否删除该条评论通知？", null, "删除", "取消", new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        deleteComment(msg.getMessageType(), msg.getMessageId());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        loadingView = rootView.findViewById(R.id.loading_view);
        // Retry always does a full reload from the first page.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments(true);
            }
        });
        refreshView = rootView.findViewById(R.id.message_comment_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The flag is set before loading so that onMessageCommentSu can tell a pull from other
        // first-page loads.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                isRefreshing = true;
                loadComments(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        recyclerView = refreshView.getRefreshableView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MessageCommentAdapter(getContext(), commentList);
        adapter.setOnActionListener(this);
        // The wrapper adapter is what the RecyclerView holds, so refreshAdapter notifies the
        // wrapper and not the inner adapter.
        wrapperAdapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View itemView) {
                // Timing starts only while the fragment is shown. Rows that attach while it is
                // hidden get their timing from startEvTiming when it is shown again.
                if (isShowed) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    if (params instanceof RecyclerView.LayoutParams) {
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) params;
                        int position = lp.getViewLayoutPosition();
                        // Positions at or beyond the list size have no bean behind them and are
                        // skipped.
                        if (position < commentList.size()) {
                            MessageCommentListBean listBean = (MessageCommentListBean) commentList.get(position);
                            listBean.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View itemView) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) params;
                    int position = lp.getViewLayoutPosition();
                    if (position < commentList.size()) {
                        MessageCommentListBean listBean = (MessageCommentListBean) commentList.get(position);
                        long evBeginTime = listBean.getEVBeginTime();
                        // A begin time of 0 means timing never started or was already flushed.
                        // Example: a row attached at 1000 ms and detached at 4000 ms queues an
                        // event with a duration of "3000".
                        if (evBeginTime > 0) {
                            EVBean evBean = buildEvBean(listBean, position);
                            EVManager.getInstance().addEvent(evBean);
                        }
                        // The reset keeps flushEvTiming from reporting the same visible period a
                        // second time.
                        listBean.setEVBeginTime(0);
                    }
                }
            }
        });
    }

    /**
     * Sends the id as a string with zeros in the other arguments. The matching row is removed
     * later in onMessageDeleteSu, not here.
     */
    private void deleteComment(int type, int messageId) {
        presenter.deleteMessage(0, messageId + "", 0);
        toolBar.dismiss();
    }

    protected void loadComments(boolean isReload) {
        // A reload restarts paging from an empty token and turns load-more back on. The spinner
        // shows only when nothing is on screen, so a pull-to-refresh keeps the old rows visible.
        if (isReload) {
            pageToken = "";
            if (refreshView != null) {
                refreshView.enableLoadMore();
            }
            if (commentList.size() == 0) {
                showLoading();
            }
        }
        requestComments(pageToken);
    }

    protected void showLoading() {
        loadingView.showLoading();
    }

    protected void showContent() {
        loadingView.hide();
    }

    protected void showEmpty() {
        // Shows status 7 with the no-comment text; -1 is passed for the last argument.
        loadingView.showStatus(7, R.string.message_center_comment_no_comment, -1);
    }

    protected void showError() {
        loadingView.showError();
    }

    /**
     * Puts the wrapper back if the RecyclerView has no adapter; otherwise it notifies the wrapper
     * so its own rows refresh too.
     */
    public void refreshAdapter() {
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void reload() {
        loadComments(true);
    }

    protected void updateList(List<IMessageList> cmtlist, boolean clearAll) {
        // When clearAll is set the old rows are dropped even if the new batch is null. A null
        // batch on an append leaves the list as it was.
        if (clearAll) {
            commentList.clear();
        }
        if (null != cmtlist) {
            // New beans are stamped with their load time before they are added. That stamp later
            // becomes the id in EV events and the rid in RCC events.
            markEvRefreshTime(cmtlist);
            commentList.addAll(cmtlist);
        }
        if (commentList.size() == 0) {
            showEmpty();
        } else {
            showContent();
        }
        refreshAdapter();
    }

    protected void requestComments(String pageToken) {
        presenter.loadMoreComments(pageToken);
    }

    private void initPresenter() {
        presenter = new MessageCommentPresenter(this);
    }

    @Override
    public void onMessageCommentSu(List<IMessageList> list, String nextPageToken, int count) {
        // Responses that arrive after the fragment has detached are dropped, because the views and
        // the context may be gone.
        if (!(this.isAdded() && getActivity() != null)) {
            return;
        }
        if (TextUtils.isEmpty(pageToken) && isRefreshing) {
            showRefreshSuccessToast(R.string.refresh_suc);
        }
        isRefreshing = false;
        // Only a positive count is stored in AppCache, so a zero count leaves the stored value
        // unchanged.
        if (count > 0) {
            AppCache.setStoreMessageState(count);
        }
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);

        // The list must be updated before pageToken is overwritten, because clearAll depends on
        // the token this request used. Example: a reload sends "" and gets "abc" back, so the list
        // is replaced and load-more stays on. The next call sends "abc" and appends. A reply
        // carrying "" then turns load-more off.
        updateList(list, TextUtils.isEmpty(pageToken));
        pageToken = nextPageToken;
        if (TextUtils.isEmpty(pageToken)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    private void showRefreshSuccessToast(final int contentId) {
        // The toast is pinned to the top, offset down by the toolbar height plus 56dp. The text is
        // set once the layout is inflated.
        ToastUtil.showCustomToast(R.layout.toast_refresh_suc, Gravity.TOP, 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height) + DeviceUtil.dpToPx(getContext(), 56),
                new ToastUtil.ViewCallback() {
                    @Override
                    public void onInflated(View view) {
                        TextView contentTv = view.findViewById(R.id.content_tv);
                        contentTv.setText(contentId);
                    }
                });
    }

    @Override
    public void onGetMessageNumberSu(MessageNumberBean messageNumberBean) {

    }

    @Override
    public void onGetMessageNumberErr(int code, String msg) {

    }

    @Override
    public void onMessageCommentErr(int code, String msg) {
        if (!(this.isAdded() && getActivity() != null)) {
            return;
        }
        isRefreshing = false;
        refreshView.onRefreshComplete();
        // Code 200 is handled as "no messages": the list is cleared and the empty state is shown
        // instead of an error.
        if (code == 200) { //没有消息
            commentList.clear();
            adapter.notifyDataSetChanged();

            showEmpty();
        } else {
            // Other codes mark the load as failed and show a toast. Code -1 uses the network error
            // string; other codes show the server message.
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
            ToastUtil.showShortToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
            // Rows that are already loaded stay visible, so the error page appears only when the
            // list is empty.
            if (commentList.size() == 0)// 没有数据就显示错误页面
                showError();
        }
    }

    @Override
    public void onMessageDeleteSu(int code, String msg, int msgReplyId) {
        ToastUtil.showShortToast(R.string.message_center_comment_delete_su);

        //删除成功以后刷新页面显示

        if (commentList != null && commentList.size() > 0) {
            for (IMessageList item : commentList) {
                // The msg argument is compared with each message id as a string, so it must carry
                // the deleted id. Only the first match is removed, and the break stops the
                // for-each loop right after the remove, which would otherwise throw
                // ConcurrentModificationException.
                if (String.valueOf(item.getMessageId()).equals(msg)) {
                    commentList.remove(item);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageDeleteErr(int code, String msg) {
        ToastUtil.showShortToast(R.string.message_center_comment_delete_error);
    }

    @Override
    public void onMessageCommentRootClick(IMessageList message, View anchor) {
        reportRccEvent(message);
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(message.getMessageId()),
                String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "评论文本区"));
        // Example at density 2 with a 100px anchor: the two offsets are 70 and 60, and voff is
        // 170. The popup then sits 60px to the right, and its top is 70px above the anchor's top,
        // because showAsDropDown measures from the anchor's bottom.
        int xoff = DeviceUtil.dpToPx(getContext(), 35);
        int yoff = DeviceUtil.dpToPx(getContext(), 30);
        int voff = anchor.getHeight() + xoff;
        toolBar.showAsDropDown(anchor, yoff, -voff);
        // Data is set after the popup is shown, so each tap fills it with the tapped message.
        toolBar.setData(message, null);
    }

    @Override
    public void onMessageCommentPicClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentNameClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentDelClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentAvatarClick(IMessageList message) {
        reportRccEvent(message);
        GalaxyBean bean = GalaxyBean.obtain();
        bean.setColumn(getFragOuterColumn());
        bean.setRecPt(getFragCurrentPt());
        IntentLauncher.startUserHomePage(getActivity(), message.getUserId(), bean);
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "头像"));
    }

    @Override
    public void onMessageCommentExpandChanged(IMessageList message, boolean expanded) {
        if (message == null) {
            return;
        }
        // Only collapsing scrolls, back to the item, because a shrinking row can leave its start
        // above the viewport.
        if (!expanded) {
            int contentPosition = commentList.indexOf(message);
            recyclerView.scrollToPosition(contentPosition);
        }
    }

    @Override
    public void onMessageCommentContentClick(IMessageList message) {
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(message.getMessageId()),
                String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "评论内容区"));
        reportRccEvent(message);

        // The same galaxy bean carrying the column and page point is passed to whichever detail
        // screen is opened.
        GalaxyBean bean = GalaxyBean.obtain();
        bean.setColumn(getFragOuterColumn());
        bean.setRecPt(getFragCurrentPt());
        switch (message.getDynamicType()) {
            // Timeline types parse getDynamicId as an int, so a non-numeric id throws
            // NumberFormatException.
            case 8:
            case 21:
            case 25: {
                TimeLineDtlActivity.start(getContext(), Integer.parseInt(message.getDynamicId()), false, bean);
                break;
            }
            // These types open the idea detail screen using getDynamicTypeId instead of the
            // dynamic id.
            case 33:
            case 34: {
                IdeaDtlActivity.start(getContext(), Integer.parseInt(message.getDynamicTypeId()), false, bean);
                break;
            }
            // Type 100 opens a question when the post content type is 125, and an idea otherwise.
            // Type 101 always opens a question.
            case 100: {
                if (message.getPostInfoContentType() == 125) {
                    QstnDtlActivity.gotoQstnDtlActivity(getActivity(), message.getPostInfoId(), bean);
                } else {
                    IdeaDtlActivity.start(getContext(), message.getPostInfoId(), false, bean);
                }
                break;
            }
            case 101: {
                QstnDtlActivity.gotoQstnDtlActivity(getActivity(), message.getPostInfoId(), bean);
                break;
            }
            // Uses the same id rule as the toolbar, with mode 2. A comment-comment id of 0 opens
            // the top-level comment.
            case 102: {//评论
                if (message.getCommentCommentId() == 0) {
                    NewCmtDetailActivity.start(getContext(), message.getCommentId(), 0, 2);
                } else {
                    NewCmtDetailActivity.start(getContext(),
                            message.getCommentCommentId(), message.getCommentId(), 2);
                }
                break;
            }
            default: {
                // Any other type falls to VActionManager. The context is cast to
                // MyMessageActivity, so this branch needs that activity as the host.
                if (message instanceof MessageCommentListBean) {
                    ((MessageCommentListBean) message).setBeanOuterGalaxy(bean);
                }
                VActionManager.performAction((MyMessageActivity) getContext(), message);
                break;
            }
        }
    }


    /**
     * Each bean gets its own currentTimeMillis call, so items in one batch can differ by a few
     * milliseconds. Only beans that are both MessageCommentListBean and EVTimeTracker are stamped.
     */
    protected void markEvRefreshTime(List<IMessageList> cmtlist) {
        if (cmtlist != null && !cmtlist.isEmpty()) {
            Iterator<IMessageList> itrs = cmtlist.iterator();
            while (itrs.hasNext()) {
                IMessageList next = itrs.next();
                if (next instanceof MessageCommentListBean && next instanceof EVTimeTracker) {
                    ((EVTimeTracker) next).setEVRefreshTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * The event id is the bean's load stamp and not a content id. The offset is the row position,
     * and the duration is the time since the begin time.
     */
    private EVBean buildEvBean(MessageCommentListBean mbean, int position) {
        EVBean evBean = new EVBean();
        evBean.column = getFragOuterColumn();
        evBean._pt = getFragCurrentPt();
        evBean._pm = "评论TAB页面";
        evBean._rec_pt = getFragPrePt();
        evBean.ids = null;
        evBean.offsets = String.valueOf(position);
        evBean.id = String.valueOf(mbean.getEVRefreshTime());
        evBean.types = "评论";
        evBean.layout_types = "D";
        evBean.dus = String.valueOf(System.currentTimeMillis() - mbean.getEVBeginTime());
        evBean._pk = "";
        return evBean;
    }

    /**
     * Restarts timing for items already on screen when the fragment becomes visible again, since
     * no attach event fires for them. The range includes both firstPosi and lastPosi.
     */
    public void startEvTiming() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstPosi = layoutManager.findFirstVisibleItemPosition();
                int lastPosi = layoutManager.findLastVisibleItemPosition();
                // The whole list is walked and cast, but only the visible range gets a begin time.
                // When no row is visible, both positions are -1 and nothing is set.
                for (int i = 0; i < commentList.size(); i++) {
                    MessageCommentListBean listBean = (MessageCommentListBean) commentList.get(i);
                    if (i >= firstPosi && i <= lastPosi) {
                        listBean.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Sends one event for every loaded item whose timing has started, then resets each begin time
     * to 0.
     */
    private void flushEvTiming() {
        for (int i = 0; i < commentList.size(); i++) {
            MessageCommentListBean listBean = (MessageCommentListBean) commentList.get(i);
            // Beans whose timing never started are skipped but still reset, which keeps every
            // begin time at 0 while the fragment is hidden.
            if (listBean.getEVBeginTime() > 0) {
                EVBean evBean = buildEvBean(listBean, i);
                EVManager.getInstance().addEvent(evBean);
            }
            listBean.setEVBeginTime(0);
        }
    }

    private void reportRccEvent(IMessageList bean) {
        // Any exception, such as a failed cast to MessageCommentListBean, is caught and printed,
        // so a reporting error never stops the click handling that follows. The offset is the list
        // index, or -1 if the bean is not in the list.
        try {
            RCCBean rccBean = new RCCBean();
            rccBean.column = getFragOuterColumn();
            rccBean._pt = getFragCurrentPt();
            rccBean._pm = "评论TAB页面";
            rccBean.id = bean.getContentId();
            rccBean.offset = String.valueOf(commentList.indexOf(bean));
            rccBean.rid = String.valueOf(((MessageCommentListBean) bean).getEVRefreshTime());
            rccBean.type = String.valueOf(bean.getType());
            rccBean.pay_type = "free";
            rccBean.layout_type = "H";
            rccBean._pk = "";
            GalaxyReporter.reportRcc(rccBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragShow() {
        // Needed because rows already on screen fire no attach event when the fragment becomes
        // visible again.
        startEvTiming();
    }

    @Override
    protected void onFragHidden(long duration) {
        // Flushing comes first, so the events it queues are included in the send.
        flushEvTiming();
        EVManager.getInstance().sendToGalaxy();
    }
}
