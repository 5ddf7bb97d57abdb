/*
 * Shows a pull-to-refresh list of received-vote messages loaded from ApiUrls.MESSAGE_VOTE_LIST,
 * and routes taps on a row to a user page, a delete popup or a detail screen picked by the
 * message's dynamic type. Deletion runs from showDeletePopup, which stores selectedMessage,
 * through a confirm dialog to MessagePresenter, whose success callback removes the matching row
 * from dataList. Exposure tracking shares one per-item begin time: it is stamped when a row is
 * attached while the page is shown, or when the fragment is shown. When the row detaches or the
 * fragment is hidden, an EVBean carrying the elapsed time is queued on EvTracker and the begin
 * time is reset to 0. Hiding the fragment also uploads the queued events.
 */
package com.netease.vopen.mymessage.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshRecyclerviewFragment;
import com.netease.vopen.mymessage.adapter.MessageVoteAdapter;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.mymessage.callback.MessageCenterCallback;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.mymessage.beans.MessageNumberBean;
import com.netease.vopen.mymessage.beans.MsgVoteBean;
import com.netease.vopen.mymessage.presenter.MessagePresenter;
import com.netease.vopen.mymessage.view.MessageCommentBaseView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.newcmt.ui.NewCmtDetailActivity;
import com.netease.vopen.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.timeline.ui.TimeLineDtlActivity;
import com.netease.vopen.timeline.ui.UserTimelineActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.EvTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.wminutes.ui.rank.StudyRankActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

//点赞消息
public class MessageVoteFragment extends BasePullToRefreshRecyclerviewFragment<MsgVoteBean> implements MessageCenterCallback,MessageCommentBaseView.OnActionListener{

    public static MessageVoteFragment newInstance() {
        return new MessageVoteFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_vote;
    }

    /**
     * Created in setupViews; delete results come back to this fragment through its
     * MessageCenterCallback methods.
     */
    MessagePresenter presenter;
    @Override
    protected void setupViews() {
        super.setupViews();
        presenter = new MessagePresenter(this);
        // Both callbacks treat a begin time above zero as "exposure running". The first callback
        // stamps it, and the second emits an event and clears it.
        recyclerView.a(new RecyclerView.OnChildAttachStateChangeListener(){
            @Override
            public void a(View itemView) {
                // Rows attached while the page is not shown get no start time, so their later
                // detach emits nothing.
                if (isShowed) {// 当前页曝光
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    if (params instanceof RecyclerView.LayoutParams) {
                        int offset = ((RecyclerView.LayoutParams) params).f();
                        // The offset read from the layout params is used as an index into
                        // dataList, so it is bounds-checked before use.
                        if (offset < dataList.size()) {
                            MsgVoteBean item = dataList.get(offset);
                            item.setEVBeginTime(System.currentTimeMillis());
                        }
                    }
                }
            }

            @Override
            public void b(View itemView) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int offset = ((RecyclerView.LayoutParams) params).f();
                    if (offset < dataList.size()) {
                        MsgVoteBean item = dataList.get(offset);
                        // Emits only if timing was started; the reset below runs regardless, so a
                        // second detach cannot report the same interval twice.
                        if (item.getEVBeginTime() > 0) {
                            // 只要有退出的就曝光
                            EVBean info = buildExposureEvent(item, offset);
                            EvTracker.getInstance().addEvent(info);
                        }
                        item.setEVBeginTime(0);
                    }
                }
            }
        });
    }

    @Override
    protected void loadInitialData() {

    }

    public void refreshData(){
        requestData(true);
    }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter gets dataList and this fragment as its action listener, so row taps arrive
        // at the onMessageComment* methods below.
        final MessageVoteAdapter messageAdapter = new MessageVoteAdapter(getActivity(), dataList);
        messageAdapter.setOnActionListener(this);
        return messageAdapter;
    }
    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic List<MsgVoteBean> type at runtime for
        // Gson parsing, here and in onDataLoaded.
        return new TypeToken<List<MsgVoteBean>>() {
        }.getType();
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.MESSAGE_VOTE_LIST;
    }

    @Override
    protected void showNoData() {
        loadingView.showStatus(9, R.string.message_center_vote_no_data, 0);
        // After the status view switches to its no-data state, its message text is centred.
        TextView textView = (TextView) loadingView.findViewById(R.id.nodata_msg);
        textView.setGravity(Gravity.CENTER);
    }
    @Override
    protected Map<String, String> getRequestParams() {
        return null;
    }
    @Override
    protected void onDataLoaded(Bundle bundle, NetResponse response) {
        // The success toast is shown only when cursor is empty; loads made with a cursor set skip
        // it.
        if(TextUtils.isEmpty(cursor)) {
           showRefreshSuccess(R.string.refresh_suc);
        }
        // The response is parsed again here only to stamp evRefreshTime on each item; that value
        // later becomes the event id in buildExposureEvent. A null result is skipped.
        List<MsgVoteBean> list = response.parseList(getResponseType());
        if(list != null) {
            for (MsgVoteBean item : list) {
                item.evRefreshTime = System.currentTimeMillis();
            }
        }
    }

    private void showRefreshSuccess(final int textResourceId) {
        // The toast is pinned to the top; its vertical offset is the toolbar_height dimension plus
        // 56 passed through DensityUtil.dpToPx.
        ToastUtil.showCustomToast(R.layout.toast_refresh_suc, Gravity.TOP, 0, getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height) + DensityUtil.dpToPx(getContext(), 56), new ToastUtil.ToastViewCallback() {
            @Override
            public void onViewInflated(View view) {
                TextView tv = (TextView) view.findViewById(R.id.content_tv);
                tv.setText(textResourceId);
            }
        });
    }

    /**
     * Set as the click listener on the popup's content view. It closes the popup first, so the
     * confirm dialog does not open with the popup still on screen.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            DialogUtil.showConfirmDialog(getActivity(), "是否删除该条通知", "删除", "再想想", new DialogUtil.DialogCallback() {
                @Override
                public void onSure(Dialog dialog) {
                    // Guards against selectedMessage having been cleared already. The outcome
                    // arrives later via onDeleteMessageSuccess or onDeleteMessageFailed.
                    if(selectedMessage != null) {
                        presenter.deleteMessage(3,String.valueOf(selectedMessage.getMessageId()),0);
                    }
                    dialog.dismiss();
                    // Both dialog outcomes clear the selection, so a later dialog cannot act on an
                    // old message.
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


    /**
     * Built lazily on first use and reused afterwards; only its anchor and the selected message
     * change between shows.
     */
    PopupWindow popupWindow;
    /**
     * Holds the message from the time the popup is shown until the confirm dialog is answered.
     */
    IMessageList  selectedMessage;
    private void showDeletePopup(IMessageList message, View anchorView) {
        if(popupWindow == null) {
            popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.setFocusable(true);
            View  v = getActivity().getLayoutInflater().inflate(R.layout.msg_vote_del_pop_layout,null);
            popupWindow.setContentView(v);
            v.setOnClickListener(deleteClickListener);
            v.setFocusable(true);
        }
        selectedMessage = message;
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        // measure(0,0) passes an unspecified measure spec, so the content view reports its natural
        // width before it has been laid out.
        popupWindow.getContentView().measure(0,0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        // Example: screen 1080px, popup 300px gives 540 - 150 = 390. A popup 1200px wide gives 540
        // - 600 = -60, which Math.abs turns into 60. The y offset of -40dp lifts the popup up over
        // the anchor.
        int offsetX = screenWidth/2 - popWidth/2;
        popupWindow.showAsDropDown(anchorView,Math.abs(offsetX),DensityUtil.dpToPx(getActivity(),-40));
    }

    @Override
    public void onMessageCommentRootClick(IMessageList message, View anchorView) {
        showDeletePopup(message, anchorView);
        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "获赞TAB页面", "获赞空白区"));
    }

    @Override
    public void onMessageCommentAvatarClick(IMessageList message) {
        UserTimelineActivity.start(getActivity(),message.getUserId());
        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "获赞TAB页面", "头像"));
    }

    @Override
    public void onMessageCommentNameClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentDelClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentExpandChanged(IMessageList message, boolean isExpand) {

    }

    @Override
    public void onMessageCommentPicClick(IMessageList message) {

    }

    @Override
    public void onMessageCommentContentClick(IMessageList message) {
        GalaxyReporter.reportEntry(new ENTRYXBean(String.valueOf(message.getMessageId()), String.valueOf(message.getType()), "我的消息页", "获赞TAB页面", "评论内容区"));

        // getDynamicId and getDynamicTypeId are strings parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException.
        switch (message.getDynamicType()) {
            case 4:
            case 8:
            case 20:
            case 21:
            case 25:
                TimeLineDtlActivity.launchShowingKeyboard(getContext(), Integer.parseInt(message.getDynamicId()), false);
                break;
            case 33:
            case 34:
                IdeaDtlActivity.startWithoutComment(getContext(), Integer.parseInt(message.getDynamicTypeId()),false);
                break;
            case 38:
            case 39:
                // The context is cast to MyMessageActivity, so this branch and the default branch
                // need that activity as host; any other host throws ClassCastException.
                ShortVideoActivity.start((MyMessageActivity) getContext(),6, message.getContentId());
                break;
            case 100:
                // Within dynamic type 100, message type 42 opens the idea page; every other
                // message type opens the question page, using the same post id.
                if (message.getMessageType()==42){
                    IdeaDtlActivity.startWithoutComment(getContext(),message.getPostInfoId(),false);
                }else {
                    QstnDtlActivity.start(getActivity(),message.getPostInfoId());
                }
                break;
            case 101:
                QstnDtlActivity.start(getActivity(),message.getPostInfoId());
                break;
            case 102:
                // A zero getCommentCommentId opens the comment by its own id with 0 as the second
                // id. Otherwise the nested id goes first and getCommentId second.
                if(message.getCommentCommentId() == 0) {
                    NewCmtDetailActivity.start(getContext(),message.getCommentId(),0, 2);
                } else {
                    NewCmtDetailActivity.start(getContext(),message.getCommentCommentId(),message.getCommentId(),2);
                }
                break;
            case 104:
                StudyRankActivity.start(getContext(),0);
                break;
            default:
                VActionManager.performAction((MyMessageActivity) getContext(), message);
        }

    }

    @Override
    public void onMessageListLoaded(List<IMessageList> list, String cursor, int hasMore) {

    }

    @Override
    public void onMessageListError(int result, String msg) {

    }

    @Override
    public void onDeleteMessageSuccess(int result, String messageId, int voteType) {
        if (dataList != null && dataList.size() > 0) {
            // This is a linear search comparing ids as strings. Only the first match is removed,
            // and the break stops iteration right after the remove, which avoids a
            // ConcurrentModificationException from the for-each loop.
            for (MsgVoteBean item : dataList) {
                if (String.valueOf(item.getMessageId()).equals(messageId)) {
                    dataList.remove(item);
                    break;
                }
            }
        }
        // Runs whether or not a matching row was found.
        adapter.g();
    }

    @Override
    public void onDeleteMessageFailed(int result, String msg) {
        // On failure the row stays in the list; selectedMessage was already cleared when the
        // dialog closed.
        ToastUtil.showToast("删除失败");
    }

    @Override
    public void onMessageNumberLoaded(MessageNumberBean messageNumber) {

    }

    @Override
    public void onMessageNumberError(int result, String msg) {

    }

    /**
     * Builds the event from values stamped earlier on the item. id is evRefreshTime, which stays 0
     * if the item never went through onDataLoaded.
     */
    private EVBean buildExposureEvent(MsgVoteBean item, int position) {
        EVBean info = new EVBean();
        info.column = "推荐";
        info.ids = null;
        info.offsets = String.valueOf(position);
        info.id = String.valueOf(item.evRefreshTime);
        info.types = "获赞";
        info.layout_types = "D";
        // Duration in milliseconds: begin 1000 and now 4500 give "3500".
        info.dus = String.valueOf(System.currentTimeMillis() - item.evBeginTime);
        info._pk = "";
        info._pt = "我的消息页";
        info._pm = "获赞TAB页面";
        return info;
    }
    public void startVisibleExposure() {
        if (recyclerView != null) {
            // The cast requires a LinearLayoutManager; any other manager throws
            // ClassCastException.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(manager!=null) {
                int firstOffset = manager.p();
                int lastOffset = manager.q();
                for (int i = 0; i < dataList.size(); i++) {
                    MsgVoteBean item = dataList.get(i);
                    // Indices from firstOffset to lastOffset inclusive get a fresh start time. A
                    // start time already running inside that range is overwritten, and items
                    // outside it are left unchanged.
                    if (i >= firstOffset && i <= lastOffset) {
                        item.setEVBeginTime(System.currentTimeMillis());
                    }
                }

            }
        }
    }

    /**
     * Emits one event for every item that has a start time, then clears its start time.
     */
    private void stopExposure() {
        for (int i = 0; i < dataList.size(); i++) {
            MsgVoteBean item = dataList.get(i);
            if (item.getEVBeginTime() > 0) {
                // The list index i is reported as the event's offset.
                EVBean info = buildExposureEvent(item, i);
                EvTracker.getInstance().addEvent(info);
            }
            item.setEVBeginTime(0);
        }
    }

    @Override
    protected void onFragShow() {
        // Starts timing the rows in the range computed by startVisibleExposure; rows attached
        // later are stamped by the attach listener.
        startVisibleExposure();
    }

    @Override
    protected void onFragHidden(long duration) {
        // stopExposure runs before upload so that the events it just queued are part of this
        // upload.
        stopExposure();
        EvTracker.getInstance().upload();
    }
}
