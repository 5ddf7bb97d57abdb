/*
 * Shows a one-to-one chat with the peer given in the fragment arguments. History pages for that
 * peer arrive through messageListener and are prepended; live messages arrive through imListener
 * and are appended. The send button builds a local message, stores it, posts it with request id 5,
 * and updates its status when networkCallBack receives the reply. Both listeners are registered in
 * onCreateView and removed in onDestroyView, and the scroll listener keeps atBottom, which decides
 * whether an incoming message scrolls the list to the end or raises the unread tip instead.
 */
package com.netease.vopen.im;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.feature.im.adapter.MessageAdapter;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.im.beans.MessageSendBean;
import com.netease.vopen.im.beans.SendResultBean;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.im.callback.IMMessageListener;
import com.netease.vopen.feature.im.callback.IMMessagesListener;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.HeightChangedLayout;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener, NetworkCallback {

    private String userId;
    private String userName;
    private String userPhoto;
    private View rootView = null;
    private PullToRefreshListView messageList;
    private HeightChangedLayout heightChangedLayout = null;
    private List<IMMessage> messages;
    private MessageAdapter adapter;
    private TextView sendButton = null;
    private TextView newMessageTip = null;
    private EditText inputEditText = null;
    /**
     * Count of incoming messages that arrived while the list was scrolled up; every jump to the
     * last row resets it to 0 and hides the tip.
     */
    private int unreadCount = 0;
    /**
     * Maintained by onScroll; true when the last row is visible. imListener reads it to choose
     * between scrolling and showing the tip.
     */
    private boolean atBottom = true;
    private LoadingView loadingView;


    final IMMessagesListener messageListener = new IMMessagesListener() {

        // Receives a page of history for this peer. The list is reversed in place before it is
        // prepended, so the caller's list object changes too.
        @Override
        public void onMessagesLoaded(final List<IMMessage> messages) {
            // 将list倒转
            Collections.reverse(messages);
            adapter.prependMessages(messages);
            // new Handler() binds to the calling thread's Looper, which defers the end of the
            // refresh animation until after this callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    messageList.onRefreshComplete();
                }
            });
            messageList.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    // Positions in the refreshable ListView run one ahead of adapter indexes,
                    // which is also why the long-click handler subtracts 1. size()+1 is therefore
                    // the row that was first before the load: with 20 loaded, position 21 (adapter
                    // index 20) is pinned dimen_30 from the top, so the view does not jump.
                    messageList.getRefreshableView().setSelectionFromTop(messages.size() + 1, (int) getResources().getDimension(R.dimen.dimen_30));
                }
            });
        }

        @Override
        public void onLoadFinished() {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    messageList.onRefreshComplete();
                }
            });
        }
    };

    IMMessageListener imListener = new IMMessageListener() {
        @Override
        public void onMessage(IMMessage message) {
            // Only messages from the open conversation's peer are handled; messages from anyone
            // else are ignored here.
            if (message.getFromUserId().equals(userId)) {
                // The conversation is on screen, so its list entry is marked read at once.
                MsgListDao.getInstance().updateReadStatusByUid(message.getUid(), ReadStatus.READ);
                adapter.addMessage(message);

                if (atBottom) {
                    messageList.getRefreshableView().setSelection(adapter.getCount() - 1);
                    unreadCount = 0;
                    newMessageTip.setVisibility(View.GONE);
                } else {
                    // For example, two messages arriving while scrolled up give unreadCount 2 and
                    // the tip "2条新消息".
                    unreadCount++;
                    newMessageTip.setText(unreadCount + "条新消息");
                    newMessageTip.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public MessageFragment() {
        super();
    }

    /**
     * Packs the peer's id, name and photo under the keys loadArguments reads, and opens this
     * fragment inside SigFragmentActivity from the application context.
     */
    public static void start(String id, String name, String photo) {
        Bundle data = new Bundle();
        data.putString("user_id", id);
        data.putString("user_name", name);
        data.putString("user_photo", photo);
        SigFragmentActivity.startFragment(VopenApp.appContext, data, MessageFragment.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's life and built only once. On later calls it
        // is first detached from its old parent, since a View can have only one parent.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
            loadArguments();
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        updateTitle();
        // Registered on every onCreateView and removed in onDestroyView, so the pairs stay
        // balanced; each new view also re-requests the latest 20 messages.
        IMManager.getInstance().addListener(imListener);
        IMManager.getInstance().addHistoryListener(userId, messageListener);
        loadMessages();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMManager.getInstance().removeHistoryListener(userId, messageListener);
        IMManager.getInstance().removeListener(imListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        heightChangedLayout = (HeightChangedLayout) view.findViewById(R.id.root_view);
        // Opening the keyboard shrinks the layout, so the list moves to its last row and the
        // unread tip is cleared.
        heightChangedLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
                messageList.getRefreshableView().setSelection(adapter.getCount() - 1);
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKetbordHide() {

            }
        });
        messageList = (PullToRefreshListView) view.findViewById(R.id.messageListView);
        // NORMAL transcript mode scrolls to new rows on a data change only when the last row is
        // already visible.
        messageList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down asks for 20 messages older than the current first one. With an
                // empty adapter the anchor is null, the same request loadMessages makes on open.
                IMMessage firstMsg = null;
                if (adapter.getCount() > 0)
                    firstMsg = adapter.getMessage(0);
                IMManager.getInstance().loadMessages(userId, firstMsg, 20);
            }
        });

        messages = new ArrayList<IMMessage>();
        adapter = new MessageAdapter(getActivity());
        // A failed message is resent through sendMessage with the same object, so its status and
        // bubble update in place.
        adapter.setMessageClickListener(new MessageAdapter.OnMessageResendListener() {
            @Override
            public void onResend(IMMessage msg) {
                sendMessage(msg);
            }
        });
        messageList.setAdapter(adapter);

        sendButton = (TextView) view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        inputEditText = (EditText) view.findViewById(R.id.editTextMessage);
        newMessageTip = (TextView) view.findViewById(R.id.chat_new_msg);
        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftInput(getContext(), inputEditText);
                messageList.getRefreshableView().setSelection(adapter.getCount() - 1);
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
            }
        });
        messageList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When scrolling stops on the last row, the user has seen the new messages, so the
                // count and tip are cleared.
                if (i == SCROLL_STATE_IDLE) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        unreadCount = 0;
                        newMessageTip.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // First visible plus visible count equals the total only when the last row is on
                // screen. For example, 5 + 10 == 15 sets atBottom, while 4 + 10 < 15 clears it.
                if (i + i1 == i2) {
                    atBottom = true;
                } else {
                    atBottom = false;
                }

            }
        });

        messageList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i counts the list header, so i - 1 is the adapter index; returning true
                // consumes the long press.
                final IMMessage message = adapter.getMessage(i - 1);
                showMessageMenu(message);
                return true;
            }
        });
        messageList.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ScreenUtils.hideSoftInput(getContext(), inputEditText);
                // Returning false lets the list still handle the touch and scroll after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void loadArguments() {
        // With no arguments, userId, userName and userPhoto stay null.
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            userName = getArguments().getString("user_name");
            userPhoto = getArguments().getString("user_photo");
        }
    }

    private void updateTitle() {
        getActivity().setTitle(userName);
    }

    private void loadMessages() {
        // 防止之前消息是未读状态
        MsgListDao.getInstance().updateReadStatusByUid(userId, ReadStatus.READ);

        // A null anchor requests the newest page of 20; the results arrive through
        // messageListener.
        IMManager.getInstance().loadMessages(userId, null, 20);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.recent_list_user_page, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onMenuSelect;
        switch (item.getItemId()) {
            case R.id.home_page:
                // userId + "" turns a null id into the text "null" rather than passing null.
                PCFriendsHomePageActivity.start(getActivity(), userId + "");
                onMenuSelect = true;
                break;
            default:
                onMenuSelect = super.onOptionsItemSelected(item);
                break;
        }
        return onMenuSelect;
    }


    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle callbackArgs, NetResponse data) {
        // Request 5 is the send made by sendMessage; the report request 6 falls to default and its
        // reply is ignored.
        switch (requestId) {
            case 5:
                switch (data.status) {
                    case 200:
                        // On success the message is marked SU, and its stored row is updated with
                        // the id from the response.
                        SendResultBean result = data.parse(SendResultBean.class);
                        IMMessage msgBean = (IMMessage) callbackArgs.getSerializable("msg_bean");
                        msgBean.setStatus(MessageStatus.SU);
                        adapter.notifyDataSetChanged();
                        ChatDao.getInstance().updateSendStatus(msgBean, result.id.intValue(), MessageStatus.SU);

                        break;
                    case 403:
                        // A 403 also shows the server's message as an error toast, while other
                        // failures stay silent. Both keep the locally generated mid in storage.
                        msgBean = (IMMessage) callbackArgs.getSerializable("msg_bean");
                        msgBean.setStatus(MessageStatus.FAIL);
                        adapter.notifyDataSetChanged();
                        ChatDao.getInstance().updateSendStatus(msgBean, msgBean.getMid().intValue(), MessageStatus.FAIL);
                        ToastUtil.showError(data.message);
                        break;
                    default:
                        msgBean = (IMMessage) callbackArgs.getSerializable("msg_bean");
                        msgBean.setStatus(MessageStatus.FAIL);
                        adapter.notifyDataSetChanged();
                        ChatDao.getInstance().updateSendStatus(msgBean, msgBean.getMid().intValue(), MessageStatus.FAIL);
                        break;

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_layout:
                ScreenUtils.hideSoftInput(getContext(), inputEditText);
                break;
            case R.id.send:
                // Whitespace-only input is rejected, but the text that is sent is not trimmed.
                if (StringUtils.isEmpty(inputEditText.getText().toString().trim())) {
                    ToastUtil.showError(R.string.msg_empty);
                } else {
                    // Both messages are built from the current input, so the box must be cleared
                    // only after them, as is done below.
                    IMMessage msg = buildOutgoingMessage();
                    adapter.addMessage(msg);
                    ChatDao.getInstance().saveMessage(msg);
                    // A separate object with its own generated mid. Its photo and name are the
                    // peer's, go to the conversation list (MsgListDao), and do not change the bubble on screen.
                    IMMessage otherMsg = buildOutgoingMessage();
                    otherMsg.setPhoto(userPhoto);
                    otherMsg.setUsername(userName);
                    MsgListDao.getInstance().saveOrUpdate(otherMsg);
                    // Posted after the local save, so the bubble shows SENDING until
                    // networkCallBack updates it.
                    sendMessage(msg);
                    inputEditText.setText("");
                    messageList.getRefreshableView().setSelection(adapter.getCount() - 1);
                    unreadCount = 0;
                    newMessageTip.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void sendMessage(IMMessage msg) {

        // Status is reset to SENDING so a resent message shows progress again. The bundle carries
        // the message so networkCallBack can mark its outcome.
        msg.setStatus(MessageStatus.SENDING);
        adapter.notifyDataSetChanged();
        String url = ApiUrls.SEND_MESSAGE;
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg_bean", msg);
        NetworkManager.getInstance().post(this, 5, bundle, url, buildSendParams(msg), new HashMap<String, String>());
    }

    private IMMessage buildOutgoingMessage() {
        MessageSendBean sendBean = new MessageSendBean();
        sendBean.setUserId(userId);
        sendBean.setType("1");
        sendBean.setContent(inputEditText.getText().toString());
        IMMessage bean = new IMMessage();
        bean.setReadStatus(ReadStatus.READ);
        // A random local id that stands for the message in storage until networkCallBack passes
        // the server id to ChatDao.
        bean.setMid(DeviceUtil.getRandomInt());
        bean.setStatus(MessageStatus.SENDING);
        // The sender is the logged-in user's email, which showMessageMenu compares against to hide
        // the report option.
        bean.setFromUserId(VopenApp.getUserEmail());
        bean.setContent(sendBean.getContent());
        bean.setDbCreateTime(new Date().getTime());
        bean.setToUserId(userId);
        bean.setPhoto(LoginUserInfo.getUserPhoto());
        bean.setUsername(VopenApp.getUserNickname());
        return bean;
    }

    /**
     * These values must match what signMessage hashes, since sign is computed from the same
     * parentId, content and type.
     */
    public HashMap<String, String> buildSendParams(IMMessage msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("parentId", msg.getParentId() + "");
        params.put("content", msg.getContent());
        params.put("type", msg.getMsgType().value() + "");
        params.put("sign", signMessage(msg));
        return params;
    }

    public HashMap<String, String> buildReportParams(IMMessage msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("typeId", msg.getMid() + "");
        params.put("content", msg.getContent());
        params.put("reportType", "1");
        return params;
    }

    public String signMessage(IMMessage msg) {
        // Joins userId, parentId, content, type value and the literal "send" with '#', e.g.
        // "u1#0#hi#1#send", and returns its MD5 via HashUtils. The unhashed string is logged at
        // debug level.
        String originalSource = userId + "#" + msg.getParentId() + "#" + msg.getContent()
                + "#" + msg.getMsgType().value() + "#send";
        Logger.debug("md5", originalSource);
        return HashUtils.md5(originalSource);
    }

    private void showMessageMenu(final IMMessage message) {
        DialogTool.showCustomDialog(getActivity(), R.layout.message_dialog_layout, new DialogTool.OnDialogCreatedListener() {
            @Override
            public void onCreated(final Dialog dialog) {
                TextView copy = (TextView) dialog.findViewById(R.id.copy);
                TextView report = (TextView) dialog.findViewById(R.id.report);
                // For the user's own messages, the report option and its divider line are hidden.
                if (message.getFromUserId().equals(VopenApp.getUserEmail())) {
                    report.setVisibility(View.GONE);
                    dialog.findViewById(R.id.line_id).setVisibility(View.GONE);
                }
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!StringUtils.isEmpty(message.getContent())) {
                            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cmb != null) {
                                // Before Honeycomb only the older text-only setText exists; later
                                // versions use a plain-text ClipData. The dialog closes whether or
                                // not anything was copied.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    cmb.setText(message.getContent());
                                } else {
                                    cmb.setPrimaryClip(ClipData.newPlainText("label", message.getContent()));
                                }
                                ToastUtil.showSuccess(R.string.comment_copy_success);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = ApiUrls.REPORT_MESSAGE;
                        // Request 6 carries no callback args, and the success toast shows at once
                        // without waiting for the reply.
                        NetworkManager.getInstance().post(MessageFragment.this, 6, null, url, buildReportParams(message), null);
                        ToastUtil.showSuccess(R.string.msg_report);
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
