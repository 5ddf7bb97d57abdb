/*
 * Shows a paged, pull-to-refresh list of comment notifications and loads pages through a
 * MessagePresenter, which answers through the MessageCenterCallback methods. pageCursor drives
 * paging: a full load resets it to empty, an empty cursor when a result arrives marks a first page
 * that replaces the list, and the returned cursor is stored for the next load-more. Row actions
 * from the adapter open a popup toolbar or a detail screen chosen by the message's dynamic type.
 * Exposure time per row is stamped when a row attaches or the fragment shows, and is turned into
 * EV events when the row detaches or the fragment hides.
 */
package com.netease.vopen.mymessage.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.cmt.scmt.CmtReplyActivity;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.mymessage.callback.MessageCenterCallback;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.mymessage.beans.MessageCommentListBean;
import com.netease.vopen.mymessage.beans.MessageNumberBean;
import com.netease.vopen.mymessage.presenter.MessagePresenter;
import com.netease.vopen.mymessage.adapter.MessageVoteAdapter;
import com.netease.vopen.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.feature.mymessage.view.MessageCommentToolBar;
import com.netease.vopen.prefs.account.AccountPrefs;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.timeline.ui.TimeLineDtlActivity;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.EVTrackable;
import com.netease.vopen.util.galaxy.EvTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the presenter's callback and as the adapter's row action listener, so every change
 * to the list state happens inside this one object.
 */
public class MessageCommentFragment extends BaseFragment implements MessageCenterCallback, MessageCommentBaseView.OnActionListener {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    /**
     * The adapter is built over this same list instance, so each change here must be followed by a
     * notify call before it reaches the screen. The tracking code casts every element to
     * MessageCommentListBean.
     */
    protected ArrayList<IMessageList> messages = new ArrayList<>();
    private MessageVoteAdapter adapter;
    /**
     * An empty value means the next request asks for the first page; after each successful load it
     * is replaced with nextCursor.
     */
    private String pageCursor;
    private LoadingView loadingView;
    private MessagePresenter presenter;
    private MessageCommentToolBar toolBar;
    private PullToRefreshAdapter wrapperAdapter;
    private ViewGroup rootView;
    /**
     * Set only by a user pull, so the success toast appears for pull refreshes but not for
     * retry-button loads or refreshData calls. Every success or failure clears it.
     */
    private boolean isRefreshing = false;

    public static MessageCommentFragment newInstance() {
        Bundle args = new Bundle();
        MessageCommentFragment fragment = new MessageCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.message_center_comment_layout, container, false);
        // initPresenter runs before initViews so the presenter already exists when any listener
        // set up there triggers a load.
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
            public void onMessageReplyClick(View view, IMessageList message, Map<String, IMessageList> replies) {

                /**
                 * 回复数据
                 */
                if (message.getMsgCommentId() == 0) {
                    CmtReplyActivity.gotoActivityForResult(MessageCommentFragment.this.getActivity(),
                            message.getMsgId() + "", CmtType.FREEVIDEO, "", "", "", true,
                            100, "消息评论列表页");
                } else {
                    CmtReplyActivity.gotoActivityForResult(MessageCommentFragment.this.getActivity(),
                            message.getMsgCommentId() + "", CmtType.FREEVIDEO, "", message.getMsgId() + "",
                            "", true, 100, "消息评论列表页");
                }
                toolBar.dismiss();
            }

            @Override
            public void onMessageGotoDetailClick(View view, IMessageList message, Map<String, IMessageList> replies) {

                /**
                 * 前往详情
                 */
                if (message.getMsgCommentId() == 0) {
                    NewCmtDetailActivity.start(MessageCommentFragment.this.getContext(), message.getMsgId(), 0, 3);
                } else {
                    NewCmtDetailActivity.start(MessageCommentFragment.this.getContext(), message.getMsgCommentId(), message.getMsgId(), 3);
                }
                toolBar.dismiss();
            }

            @Override
            public void onMessageDeleteClick(View view, final IMessageList message, Map<String, IMessageList> replies) {
                /**
                 * 删除评论
                 */
                if (toolBar != null) {
                    toolBar.dismiss();
                }
                DialogUtil.showConfirmDialog(getContext(), "是否删除该条评论通知？",
                        "删除", "取消", new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                deleteMessage(message.getMessageType(), message.getMessageId());
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });


            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always reloads from the first page.
                loadData(true);
            }
        });
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.message_comment_refresh_view);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Pull is allowed only from the start of the list; paging forward is handled by the
        // separate load-more listener below.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Marks this load as started by the user so onMessageListLoaded shows the success
                // toast.
                isRefreshing = true;
                loadData(true);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载下一页
                loadData(false);
            }
        });
        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageVoteAdapter(getContext(), messages);
        adapter.setActionListener(this);
        // refreshAdapter notifies this wrapper, while onLoadFailed and onClearSuccess notify the
        // inner adapter directly.
        wrapperAdapter = new PullToRefreshAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Begin times are stamped only while the fragment is showing. Detaches still
                // report, but only for rows whose begin time is above 0.
                if (MessageCommentFragment.this.isShowed) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp instanceof RecyclerView.LayoutParams) {
                        int pos = ((RecyclerView.LayoutParams) lp).f();
                        // Positions at or beyond messages.size() have no bean, so they are
                        // skipped.
                        if (pos < messages.size()) {
                            MessageCommentListBean bean = (MessageCommentListBean) messages.get(pos);
                            bean.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) lp).f();
                    if (pos < messages.size()) {
                        MessageCommentListBean bean = (MessageCommentListBean) messages.get(pos);
                        // A begin time of 0 means the row was never stamped or was already
                        // reported. Resetting it to 0 after reporting stops a later
                        // reportAllEvents from counting the same interval again.
                        if (bean.getEVBeginTime() > 0) {
                            EVBean evBean = buildEvent(bean, pos);
                            EvTracker.getInstance().addEvent(evBean);
                        }
                        bean.setEVBeginTime(0);

                    }
                }
            }
        });
    }


    private void deleteMessage(int messageType, int messageId) {
        // Only the message id is sent; messageType is unused, and the first and third presenter
        // arguments are fixed at 0. The row itself is removed later, in onClearSuccess.
        presenter.clearMessage(0, "" + messageId, 0);
        toolBar.dismiss();
    }


    /**
     * isInit true restarts from the first page. It clears the cursor and re-enables load-more, and
     * it shows the full-screen loading view only when nothing is listed yet, so a refresh over
     * existing rows keeps them visible.
     */
    protected void loadData(boolean isInit) {

        if (isInit) {
            pageCursor = "";
            if (null != refreshView) {
                refreshView.enableLoadMore();
            }
            if (messages.size() == 0) {
                showLoading();
            }
        }
        requestPage(pageCursor);
    }


    protected void showLoading() {
        loadingView.showLoading();
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    protected void showEmptyView() {
        loadingView.showEmpty(7,
                R.string.message_center_comment_no_comment, -1);
    }

    protected void showErrorView() {
        loadingView.showError();
    }

    public void refreshAdapter() {
        // If the wrapper was detached from the RecyclerView it is set again instead of being
        // notified.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wrapperAdapter);
        } else {
            wrapperAdapter.notifyDataSetChanged();
        }

    }

    public void refreshData() {
        loadData(true);
    }

    protected void updateMessages(List<IMessageList> messageList, boolean isClean) {
        // isClean replaces the list, as for a first page; otherwise the page is appended. A null
        // page appends nothing, and a list that is empty after the update shows the empty view.
        if (isClean) {
            messages.clear();
        }
        if (messageList != null) {
            messages.addAll(messageList);
        }
        if (messages.size() == 0) {
            showEmptyView();
        } else {
            hideLoading();
        }
        refreshAdapter();
    }

    protected void requestPage(final String cursor) {
        presenter.loadMessages(cursor);
    }

    private void initPresenter() {
        presenter = new MessagePresenter(this);
    }

    @Override
    public void onMessageListLoaded(List<IMessageList> result, String nextCursor, int totalCount) {

        // Results that arrive after the fragment has left its activity are dropped, because the
        // views, resources and prefs used below need an attached fragment.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // pageCursor still holds the cursor this request used, so an empty value marks a
        // first-page result. It has to be read here and at updateMessages, before it is
        // overwritten with nextCursor.
        if (TextUtils.isEmpty(pageCursor) && isRefreshing) {
            showRefreshSuccessToast(R.string.refresh_suc);
        }
        isRefreshing = false;
        // A total of 0 or less leaves the stored count unchanged.
        if (totalCount > 0) {
            AccountPrefs.setCommentMsgCount(totalCount);
        }
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.SU);
        updateMessages(result, TextUtils.isEmpty(pageCursor));
        pageCursor = nextCursor;
        // An empty next cursor means there are no further pages, so load-more is turned off and
        // only pull-to-refresh remains.
        if (TextUtils.isEmpty(pageCursor)) {
            refreshView.disableLoadMore();
        } else {
            refreshView.enableLoadMore();
        }
    }

    private void showRefreshSuccessToast(final int stringResId) {
        // Places the toast at the top, pushed down by the toolbar height plus 56dp. For example,
        // at density 3 with a 168px toolbar that is 168 + 168 = 336px.
        ToastUtil.showCustomToast(R.layout.toast_refresh_suc, Gravity.TOP, 0,
                getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height) +
                        DensityUtil.dp2px(getContext(), 56), new ToastUtil.ToastViewCallback() {
                    @Override
                    public void bindView(View view) {
                        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
                        contentTv.setText(stringResId);
                    }
                });
    }

    @Override
    public void onMessageNumberLoaded(MessageNumberBean numberBean) {

    }

    @Override
    public void onLoadFailed(int code, String msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        isRefreshing = false;
        refreshView.onRefreshComplete();
        // Code 200 is handled as an empty result: the list is cleared and the empty view shown,
        // with no toast.
        if (code == 200) {
            messages.clear();
            adapter.notifyDataSetChanged();
            showEmptyView();
        } else {
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadFinish.ERR);
            // Code -1 shows a local network-error string, and any other code shows the server
            // message. The error view replaces the list only when nothing is loaded, so a failed
            // load-more keeps the existing rows.
            ToastUtil.showToast(code == -1 ? getResources().getString(R.string.net_close_error) : msg);
            if (messages.size() == 0) {
                showErrorView();
            }
        }

    }

    @Override
    public void onRefreshFailed(int code, String error) {

    }

    @Override
    public void onClearSuccess(int clearId, String msgId, int msgType) {
        ToastUtil.showToast(R.string.message_center_comment_delete_su);
        if (messages != null && messages.size() > 0) {
            // Removes only the first message whose id, compared as a decimal string, equals msgId.
            // The loop breaks right after remove, which avoids the ConcurrentModificationException
            // that continuing the for-each would raise. If nothing matches, the list is unchanged
            // but the adapter is still notified.
            for (IMessageList iMessageList : messages) {
                if (String.valueOf(iMessageList.getMessageId()).equals(msgId)) {
                    messages.remove(iMessageList);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClearFailure(int code, String msg) {
        ToastUtil.showToast(R.string.message_center_comment_delete_error);
    }


    @Override
    public void onMessageCommentRootClick(IMessageList message, View dropView) {
        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "评论文本区"));

        // Moves the toolbar up by the anchor's height plus 35dp. For example, at density 2 with a
        // 100px anchor the offset is -(70 + 100) = -170px, and the horizontal shift is 60px.
        int verticalOffset = -(DensityUtil.dp2px(getContext(), 35) + dropView.getHeight());
        int horizontalOffset = DensityUtil.dp2px(getContext(), 30);
        toolBar.showAsDropDown(dropView, horizontalOffset, verticalOffset);
        // Data is set after the toolbar is shown, with no reply map.
        toolBar.setData(message, null);
    }

    @Override
    public void onMessageCommentAvatarClick(IMessageList message) {
        //点击头像进入时间线
        UserTimelineActivity.start(getActivity(), message.getUserId());

        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "头像"));

    }

    @Override
    public void onMessageCommentNameClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentPicClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentContentClick(IMessageList message) {
        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "评论TAB页面", "评论内容区"));

        // Routes by getDynamicType. Cases 33/34 and 8/25 parse an id string with Integer.parseInt,
        // which throws NumberFormatException if that string is null or is not a decimal integer.
        switch (message.getDynamicType()) {
            case 33:
            case 34:
                IdeaDtlActivity.startWithoutComment(getContext(), Integer.parseInt(message.getDynamicTypeId()), false);
                break;
            case 8:
            case 25:
                TimeLineDtlActivity.launchShowingKeyboard(getContext(), Integer.parseInt(message.getDynamicId()), false);
                break;
            case 38:
            case 39:
                // Casts the context to MyMessageActivity, as the default branch also does, so
                // these paths need that activity as host or a ClassCastException follows.
                ShortVideoActivity.start((MyMessageActivity) getContext(), 6,
                        message.getContentId());
                break;
            case 102:
                // A comment-comment id of 0 opens getCommentId alone; otherwise it opens
                // getCommentCommentId with getCommentId as the second argument.
                if (message.getCommentCommentId() == 0) {
                    NewCmtDetailActivity.start(getContext(), message.getCommentId(), 0, 2);
                } else {
                    NewCmtDetailActivity.start(getContext(), message.getCommentCommentId(), message.getCommentId(), 2);
                }
                break;
            case 100:
                // Post content type 125 opens the question screen and any other type opens the
                // idea screen, both with getPostInfoId.
                if (message.getPostInfoContentType() == 125){
                    QstnDtlActivity.start(getActivity(), message.getPostInfoId());
                } else {
                    IdeaDtlActivity.startWithoutComment(getContext(), message.getPostInfoId(), false);
                }
                break;
            case 101:
                QstnDtlActivity.start(getActivity(),message.getPostInfoId());
                break;
            default:
                VActionManager.performAction((MyMessageActivity) getContext(), message);
        }
    }

    @Override
    public void onMessageCommentExpandChanged(IMessageList message, boolean expand) {
        // Acts only on collapse. indexOf uses equals and returns -1 when the message is no longer
        // in the list, and that value is passed on unchanged.
        if (message != null && !expand) {
            int position = messages.indexOf(message);
            recyclerView.b(position);
        }
    }

    @Override
    public void onMessageCommentDelClick(IMessageList message) {

    }

    /**
     * Builds one exposure event: offsets is the row position, id is the bean's evRefreshTime, and
     * dus is the visible time in ms. For example, a begin time of 10000 and a current time of
     * 12500 give "2500". Callers check evBeginTime > 0 first, because with 0 the duration would be
     * the whole current clock value.
     */
    private EVBean buildEvent(MessageCommentListBean bean, int pos) {
        EVBean ev = new EVBean();
        ev.column = "";
        ev.ids = null;
        ev.offsets = String.valueOf(pos);
        ev.id = String.valueOf(bean.evRefreshTime);
        ev.types = "评论";
        ev.layout_types = "D";
        ev.dus = String.valueOf(System.currentTimeMillis() - bean.evBeginTime);
        ev._pk = "";
        ev._pt = "我的消息页";
        ev._pm = "评论TAB页面";
        return ev;
    }

    /**
     * Only rows inside the layout's two bounds get a new begin time, and rows outside keep
     * whatever they had. Every element is still cast to MessageCommentListBean, even those outside
     * the range.
     */
    public void markVisibleBeginTime() {
        if (recyclerView != null) {
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layout != null) {
                // Items with an index from start up to and including end get a fresh begin time.
                int start = layout.p();
                int end = layout.q();

                for (int i = 0; i < messages.size(); i++) {
                    EVTrackable item = (MessageCommentListBean) messages.get(i);
                    if (i >= start && i <= end) {
                        item.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Reports every loaded row whose timing has started, then clears each begin time.
     */
    private void reportAllEvents() {
        for (int i = 0; i < messages.size(); i++) {
            MessageCommentListBean bean = (MessageCommentListBean) messages.get(i);
            if (bean.getEVBeginTime() > 0) {
                EVBean evBean = buildEvent(bean, i);
                EvTracker.getInstance().addEvent(evBean);
            }
            bean.setEVBeginTime(0);
        }
    }

    @Override
    protected void onFragShow() {
        markVisibleBeginTime();
    }

    @Override
    protected void onFragHidden(long evShowTime) {
        // Pending exposures are queued before flush so that this hide's events go out in the same
        // flush. onFragShow later restarts timing for the rows that are visible then.
        reportAllEvents();
        EvTracker.getInstance().flush();
    }
}
