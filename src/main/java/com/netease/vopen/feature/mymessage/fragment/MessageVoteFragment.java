/*
 * Shows the list of "获赞" messages in a pull-to-refresh list, lets the user open the liked content
 * or delete a message, and reports click and exposure analytics. Data comes from the base class's
 * paged request to the like-list endpoint, and MessageVoteAdapter renders it and sends row actions
 * back through the OnActionListener callbacks. Exposure tracking keeps state on each MsgVoteBean:
 * a begin time is stamped when a row attaches or the fragment is shown. A duration event is built
 * when the row detaches or the fragment is hidden, and the begin time is then reset to zero.
 * Deletion goes from row click to popup to confirm dialog to presenter, and the presenter's
 * success callback removes the row.
 */
package com.netease.vopen.feature.mymessage.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.feature.mymessage.adapter.MessageVoteAdapter;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.feature.mymessage.callback.MyMessageCallback;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.feature.mymessage.beans.MsgVoteBean;
import com.netease.vopen.feature.mymessage.controller.MessageCommentPresenter;
import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.feature.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.feature.newplan.ui.activity.PlanRankActivity;
import com.netease.vopen.feature.timeline.ui.TimeLineDtlActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 获赞列表
 */
public class MessageVoteFragment extends BasePullToRefreshRecyclerViewFragment<MsgVoteBean>
        implements MyMessageCallback, MessageCommentBaseView.OnActionListener {

    /**
     * Created in setupViews and passed this fragment as its callback; the delete dialog relies on
     * it being set before any row can be clicked.
     */
    MessageCommentPresenter messagePresenter;
    PopupWindow deletePopup;
    /**
     * Message chosen in showDeletePopup and waiting for confirmation; both dialog buttons reset it
     * to null so a later confirm cannot delete a stale item.
     */
    IMessageList selectedMessage;
    /**
     * Shared by the popup's content view; closes the popup first so it does not stay over the
     * confirm dialog.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deletePopup != null && deletePopup.isShowing()) {
                deletePopup.dismiss();
            }
            DialogTool.showSelectDialog(getActivity(), "是否删除该条通知", "删除", "再想想",
                    new DialogTool.OnSureCancelListener() {
                        @Override
                        public void onSure(Dialog dialog) {
                            if (null != selectedMessage) {
                                // The presenter reports back through onMessageDeleteSu or
                                // onMessageDeleteErr; the id is passed as the string form of
                                // getMessageId, which is the form onMessageDeleteSu compares
                                // against.
                                messagePresenter.deleteMessage(3, String.valueOf(selectedMessage.getMessageId()), 0);
                            }
                            dialog.dismiss();
                            selectedMessage = null;
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            selectedMessage = null;
                        }
                    });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_vote;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Must run after super.setupViews, because the listener below uses the recyclerView field
        // that the base class provides.
        messagePresenter = new MessageCommentPresenter(this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows laid out while the fragment is not shown get no begin time, so their later
                // detach reports nothing; markVisibleItemsBegin stamps them when the fragment
                // appears.
                if (!isShowed) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                    // The position may point past the current list after a refresh or delete
                    // shrinks dataList, so out-of-range positions are skipped instead of throwing.
                    if (position < dataList.size()) {
                        MsgVoteBean msgVoteBean = dataList.get(position);
                        msgVoteBean.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
                    if (position < dataList.size()) {
                        MsgVoteBean msgVoteBean = dataList.get(position);
                        // A begin time of zero means the row was never stamped or was already
                        // reported, so no event is sent for it. For example, a row stamped at 1000
                        // ms and detached at 4000 ms yields dus "3000".
                        if (msgVoteBean.getEVBeginTime() > 0) {
                            EVBean bean = buildEvBean(msgVoteBean, position);
                            EVManager.getInstance().addEvent(bean);
                        }
                        // Reset after reporting so reportAllEvents on hide does not count the same
                        // exposure twice.
                        msgVoteBean.setEVBeginTime(0);
                    }
                }
            }
        });
    }

    /**
     * Forces a fresh request through the base class; this is the way loading is started here,
     * since loadFirstPage below does nothing.
     */
    public void reload() {
        requestData(true);
    }

    @Override
    protected void loadFirstPage() {
    }

    public static MessageVoteFragment newInstance() {
        return new MessageVoteFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter shares the same dataList instance, so removals in onMessageDeleteSu show up
        // after notifyDataSetChanged.
        MessageVoteAdapter msgVoteAdapter = new MessageVoteAdapter(getActivity(), dataList);
        msgVoteAdapter.setActionListener(this);
        return msgVoteAdapter;
    }

    @Override
    protected Type getDataType() {
        // Gson type token that lets response bodies be parsed into a List of MsgVoteBean.
        return new TypeToken<List<MsgVoteBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.messageLikeListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        // The request goes out with no extra parameters beyond whatever the base class adds.
        return null;
    }

    @Override
    protected void showNoData() {
        loadingView.showStatus(9, R.string.message_center_vote_no_data, 0);
        TextView tvDesc = loadingView.findViewById(R.id.nodata_msg);
        // Centers the no-data text, which the shared loading view would otherwise lay out with its
        // own gravity.
        tvDesc.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onResponseReceived(Bundle param, NetResponse response) {
        // The refresh toast is shown only when the base class's cursor is empty, not when a later
        // page arrives.
        if (TextUtils.isEmpty(cursor)) {
            showRefreshToast(R.string.refresh_suc);
        }
        List<MsgVoteBean> msgVoteBeans = (List<MsgVoteBean>) response.parse(getDataType());
        // A body that does not parse leaves the method early, so no refresh time is stamped.
        if (null == msgVoteBeans) {
            return;
        }
        for (MsgVoteBean msgVoteBean : msgVoteBeans) {
            // This time becomes the exposure id in buildEvBean and the rid in reportClickEvent,
            // linking events to the load that produced the items.
            msgVoteBean.evRefreshTime = System.currentTimeMillis();
        }
    }

    private void showRefreshToast(final int textResId) {
        // The toast sits below the toolbar: its y offset is the toolbar height plus 56 dp, turned
        // into pixels for the current screen.
        ToastUtil.showCustomToast(R.layout.toast_refresh_suc, Gravity.TOP, 0, getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height) + DeviceUtil.dpToPx(getContext(), 56), new ToastUtil.ViewCallback() {
            @Override
            public void onInflated(View view) {
                TextView textView = view.findViewById(R.id.content_tv);
                textView.setText(textResId);
            }
        });
    }

    /**
     * The popup is built once and reused; later calls only update selectedMessage and its
     * position.
     */
    private void showDeletePopup(IMessageList msg, View owner) {
        if (deletePopup == null) {
            deletePopup = new PopupWindow();
            deletePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            deletePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            deletePopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            deletePopup.setFocusable(true);
            View view = getActivity().getLayoutInflater().inflate(R.layout.msg_vote_del_pop_layout, null);
            deletePopup.setContentView(view);//设置弹框内容
            view.setOnClickListener(deleteClickListener);
            view.setFocusable(true);
        }
        selectedMessage = msg;
        int windowWidth = DeviceUtil.getWindowWidth(getContext());
        // The content is measured with unspecified specs so its natural width is known before it
        // is first shown.
        deletePopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        deletePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int deleteWidth = deletePopup.getContentView().getMeasuredWidth();
        // The x offset centers the popup on the screen width, for example (1080 / 2) - (300 / 2) =
        // 390 px, and the negative y offset of 40 dp lifts it to overlap the row.
        deletePopup.showAsDropDown(owner, Math.abs((windowWidth / 2) - deleteWidth / 2),
                DeviceUtil.dpToPx(getActivity(), -40));
    }

    @Override
    public void onMessageCommentErr(int errorCode, String msg) {

    }

    @Override
    public void onMessageCommentSu(List<IMessageList> list, String cursor, int type) {

    }

    @Override
    public void onMessageCommentAvatarClick(IMessageList messageItem) {
        // Carries this page's column and current page into the user home page for source
        // attribution.
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        galaxyBean.setColumn(getFragOuterColumn());
        galaxyBean.setRecPt(getFragCurrentPt());
        IntentLauncher.startUserHomePage(getActivity(), messageItem.getUserId(), galaxyBean);
        reportClickEvent(messageItem);
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(messageItem.getMessageId()),
                messageItem.getType() + "",
                "我的消息页",
                "获赞TAB页面",
                "头像"));
    }

    @Override
    public void onMessageCommentContentClick(IMessageList msg) {
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(msg.getMessageId()),
                msg.getType() + "",
                "我的消息页",
                "获赞TAB页面",
                "评论内容区"));
        reportClickEvent(msg);
        GalaxyBean bean = GalaxyBean.obtain();
        bean.setColumn(getFragOuterColumn());
        bean.setRecPt(getFragCurrentPt());
        int dynamicType = msg.getDynamicType();
        // Picks a detail screen by dynamic type; the dynamic type ids used below must be decimal
        // integers, or Integer.parseInt throws NumberFormatException.
        switch (dynamicType) {
            case 4:
            case 8:
            case 20:
            case 21:
            case 25:
                TimeLineDtlActivity.start(getContext(), Integer.parseInt(msg.getDynamicId()), false, bean);
                break;
            case 33:
            case 34:
                IdeaDtlActivity.start(getContext(), Integer.parseInt(msg.getDynamicTypeId()), false, bean);
                break;
            case 100:
                // Under dynamic type 100, message type 42 opens the idea detail and any other
                // message type opens the question detail, both keyed by the post info id.
                if(msg.getMessageType() == 42){
                    IdeaDtlActivity.start(getContext(), msg.getPostInfoId(), false, bean);
                }else{
                    QstnDtlActivity.gotoQstnDtlActivity(getActivity(), msg.getPostInfoId(), bean);
                }
                break;
            case 101:
                QstnDtlActivity.gotoQstnDtlActivity(getActivity(), msg.getPostInfoId(), bean);
                break;
            case 102:
                // A nonzero comment-comment id opens that reply with its parent comment id;
                // otherwise the top comment opens with 0 as the second id.
                if (0 != msg.getCommentCommentId()) {
                    NewCmtDetailActivity.start(getContext(), msg.getCommentCommentId(), msg.getCommentId(), 2);
                } else {
                    NewCmtDetailActivity.start(getContext(), msg.getCommentId(), 0, 2);
                }
                break;
            case 48:
                IntentLauncher.startNoteDetail(getContext(), msg.getNoteId(), bean);
                // Only MsgVoteBean items carry the galaxy bean on to the action handler.
                if (msg instanceof MsgVoteBean) {
                    msg.setBeanOuterGalaxy(bean);
                }
                // Casts the context to MyMessageActivity, so this branch and the default branch
                // need the fragment to be hosted by that activity or a ClassCastException follows.
                VActionManager.performAction(((MyMessageActivity) getContext()), msg);
                break;
            case 104:
                PlanRankActivity.start(getContext(), 0);
                break;
            default:
                // Any type not listed above is handed to VActionManager with the message itself.
                if (msg instanceof MsgVoteBean) {
                    msg.setBeanOuterGalaxy(bean);
                }
                VActionManager.performAction(((MyMessageActivity) getContext()), msg);
                break;
        }
    }

    @Override
    public void onMessageCommentDelClick(IMessageList msg) {

    }

    @Override
    public void onMessageCommentExpandChanged(IMessageList msg, boolean isExpand) {

    }

    @Override
    public void onMessageCommentNameClick(IMessageList messageItem) {

    }

    @Override
    public void onMessageCommentPicClick(IMessageList messageItem) {

    }

    @Override
    public void onMessageCommentRootClick(IMessageList msg, View owner) {
        // A tap on the row's blank area offers deletion instead of navigating.
        showDeletePopup(msg, owner);
        reportClickEvent(msg);
        GalaxyReporter.reportEntryx(new ENTRYXBean(String.valueOf(msg.getMessageId()),
                msg.getType() + "",
                "我的消息页",
                "获赞TAB页面",
                "获赞空白区"));
    }

    @Override
    public void onGetMessageNumberErr(int errorCode, String msg) {

    }

    @Override
    public void onGetMessageNumberSu(MessageNumberBean messageNumberBean) {

    }

    @Override
    public void onMessageDeleteSu(int index, String msgId, int type) {
        // Removes the first item whose message id, as a string, equals msgId; the break matters
        // because removing through the list during iteration would make the next iterator.next()
        // throw ConcurrentModificationException.
        if (dataList != null && dataList.size() > 0) {
            Iterator<MsgVoteBean> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                MsgVoteBean messageItem = iterator.next();
                if (String.valueOf(messageItem.getMessageId()).equals(msgId)) {
                    dataList.remove(messageItem);
                    break;
                }
            }
        }
        // Runs even when no item matched, so the list simply redraws unchanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageDeleteErr(int errorCode, String msg) {
        // The row stays in the list when deletion fails; only a short toast is shown.
        ToastUtil.showShortToast("删除失败");
    }

    /**
     * 曝光 EV
     */
    private EVBean buildEvBean(MsgVoteBean item, int index) {
        // Exposure event for one row: offsets is its list position, id is the load time of its
        // data, and dus is the time in milliseconds since its begin time.
        EVBean evBean = new EVBean();
        evBean.column = getFragOuterColumn();
        evBean._pt = getFragCurrentPt();
        evBean._rec_pt = getFragPrePt();
        evBean.ids = null;
        evBean.offsets = String.valueOf(index);

        evBean.id = String.valueOf(item.evRefreshTime);
        evBean.types = "获赞";
        evBean.layout_types = "D";
        evBean.dus = String.valueOf((System.currentTimeMillis() - item.evBeginTime));

        evBean._pk = "";
        evBean._pm = "获赞TAB页面";
        return evBean;
    }

    /**
     * 点击EV
     */
    private void reportClickEvent(IMessageList msg) {
        // The cast to MsgVoteBean below throws for other IMessageList types; the catch swallows
        // that, so such clicks report nothing rather than crash.
        try {
            RCCBean rccBean = new RCCBean();
            rccBean.column = getFragOuterColumn();
            rccBean._pt = getFragCurrentPt();
            rccBean._pm = "获赞TAB页面";
            rccBean.id = msg.getContentId();
            // indexOf gives -1 when the message is no longer in dataList, and that value is
            // reported as the offset.
            rccBean.offset = String.valueOf(dataList.indexOf(msg));
            MsgVoteBean voteBean = (MsgVoteBean) msg;
            rccBean.rid = String.valueOf(voteBean.getEVRefreshTime());
            rccBean.type = String.valueOf(msg.getType());
            rccBean.pay_type = "free";
            rccBean.layout_type = "H";
            rccBean._pk = "";
            GalaxyReporter.reportRcc(rccBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记屏幕当前可见元素曝光开始时间
     */
    public void markVisibleItemsBegin() {
        if (recyclerView == null) {
            return;
        }
        // Assumes the list uses a LinearLayoutManager; a missing manager or list view makes this a
        // no-op.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // When no row is visible both positions are -1 (NO_POSITION), so no index in the loop
        // matches and nothing is stamped.
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Indices from firstVisiblePosition up to and including lastVisiblePosition get a
        // fresh start time; every other item keeps its old value.
        for (int i = 0; i < dataList.size(); i++) {
            EVTimeTracker msgBean = dataList.get(i);
            if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
                msgBean.setEVBeginTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Reports every item in dataList that has a start time, then clears each start time.
     */
    private void reportAllEvents() {
        // Flushes exposures for every item, not only visible ones; an item whose begin time is
        // zero is skipped but still reset.
        for (int i = 0; i < dataList.size(); i++) {
            MsgVoteBean item = dataList.get(i);
            if (item.getEVBeginTime() > 0) {
                EVBean evBean = buildEvBean(item, i);
                EVManager.getInstance().addEvent(evBean);
            }
            item.setEVBeginTime(0);
        }
    }

    @Override
    protected void onFragShow() {
        // Starts exposure timing for rows already on screen, since their attach events happened
        // while isShowed may have been false.
        markVisibleItemsBegin();
    }

    @Override
    protected void onFragHidden(long timeUsed) {
        // Events are queued first and then sent, so exposures still open when the fragment is
        // hidden are included in the same batch.
        reportAllEvents();
        EVManager.getInstance().sendToGalaxy();
    }
}
