/*
 * Runs a one-to-one private chat with one peer, whose id, name and photo come from the fragment
 * arguments. The screen shows a pull-to-refresh message list fed by two IMManager callbacks:
 * historyListener receives older pages and prepends them, and newMessageListener appends live
 * messages from the peer. A typed message is added to the adapter and stored through ChatDao and
 * MsgListDao as SENDING, then posted to the server. networkCallBack then marks it SU or FAIL.
 * unreadCount and isAtBottom are shared by the scroll, keyboard and message listeners, and decide
 * whether to jump to the end or show a new-message tip. The listeners are registered in
 * onCreateView and removed in onDestroyView.
 */
package com.netease.vopen.feature.im;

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

import androidx.appcompat.widget.Toolbar;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.feature.im.adapter.MessageAdapter;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.im.beans.MessageSendBean;
import com.netease.vopen.im.beans.SendResultBean;
import com.netease.vopen.feature.im.callback.IMMessageListener;
import com.netease.vopen.feature.im.callback.IMMessagesListener;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.types.MessageStatus;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.HeightChangedLayout;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageFragmentNew extends BaseFragment implements View.OnClickListener, NetworkCallback {

    /**
     * Inflated once and kept across view recreations, so the adapter and view listeners are wired
     * only the first time onCreateView runs.
     */
    private View contentView = null;
    private HeightChangedLayout rootLayout = null;
    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private TextView sendButton = null;
    private TextView newMessageTip = null;

    private EditText messageInput = null;

    private String userId;
    private String userName;
    private String userPhoto;
    private Toolbar toolbar;

    private MessageAdapter adapter;
    private List<IMMessage> messages;

    /**
     * Number of peer messages that arrived while the list was not at its end. It is reset to 0
     * whenever the list is moved to, or settles on, its last row.
     */
    private int unreadCount = 0;

    /**
     * Recomputed on every scroll callback; newMessageListener reads it to choose between following
     * the new message and showing the tip.
     */
    private boolean isAtBottom = true;

    /**
     * Stores the peer data under the keys that readArguments reads back. It starts the host
     * activity from the application context, which is why MessageNewActivity.start adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void open(String userId, String name, String photo) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("user_name", name);
        bundle.putString("user_photo", photo);
        MessageNewActivity.start(VopenApplicationLike.context(), bundle, MessageFragmentNew.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On later calls the cached view is reused as is, and readArguments and initViews are
        // skipped.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.nim_message_fragment_new, container, false);
            readArguments();
            initViews(contentView);
        }

        // A reused view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        updateTitle();

        // Opening the chat marks this peer's stored messages as read.
        ChatDao.getInstance().markReadByUid(userId);

        // Registered on every onCreateView and removed in onDestroyView, so each view lifetime
        // adds and removes exactly one pair.
        IMManager.getInstance().addListener(newMessageListener);
        IMManager.getInstance().addHistoryListener(userId, historyListener);

        // The first page arrives asynchronously through historyListener, not as a return value.
        loadInitialMessages();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceUtil.hideKeyboard(getContext(), messageInput);
        // Marking read again on pause also covers messages that arrived while the screen was open.
        ChatDao.getInstance().markReadByUid(userId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMManager.getInstance().removeHistoryListener(userId, historyListener);
        IMManager.getInstance().removeListener(newMessageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar is set up only when the host is a BaseActivity, and the layout must then contain
     * toolbar_actionbar or this throws.
     */
    private void initViews(View rootView) {
        if (getActivity() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getActivity();
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_actionbar);
            if (toolbar == null) {
                throw new IllegalStateException(
                        "Toolbar_actionbar toolbar has not be found in layout,be sure you have define toolbar in the layout");
            }

            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setBackgroundResource(activity.getActionBarBg());
            toolbar.setNavigationIcon(R.drawable.left_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBack(v);
                }
            });
            toolbar.setTitleTextAppearance(activity, R.style.TitleTextStyle);
        }

        rootLayout = (HeightChangedLayout) rootView.findViewById(R.id.root_view);
        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
                // When the keyboard opens, the list jumps to its last row so the newest message
                // stays visible above the input.
                refreshListView.getRefreshableView().setSelection(adapter.getCount() - 1);
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKetbordHide() {

            }
        });

        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.messageListView);
        // With TRANSCRIPT_MODE_NORMAL the list follows added data only when its last row is
        // already visible.
        refreshListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down asks for 20 messages older than the first adapter row. With an
                // empty adapter the anchor is null, which is the same request loadInitialMessages
                // makes.
                IMMessage firstMessage = null;
                if (adapter.getCount() > 0) {
                    firstMessage = adapter.getMessage(0);
                }
                IMManager.getInstance().loadMessages(userId, firstMessage, 20);
            }
        });
        messages = new ArrayList<>();
        adapter = new MessageAdapter(getActivity());
        // A resend passes the same message object back through sendMessage, which resets it to
        // SENDING before posting it again.
        adapter.setMessageClickListener(new MessageAdapter.OnMessageResendListener() {
            @Override
            public void onResend(IMMessage message) {
                sendMessage(message);
            }
        });

        refreshListView.setAdapter(adapter);

        sendButton = (TextView) rootView.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        messageInput = (EditText) rootView.findViewById(R.id.editTextMessage);
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.showKeyboard(v.getContext(), messageInput);
            }
        });

        newMessageTip = (TextView) rootView.findViewById(R.id.chat_new_msg);
        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtil.hideKeyboard(getContext(), messageInput);
                refreshListView.getRefreshableView().setSelection(adapter.getCount() - 1);
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
            }
        });

        refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Scrolling that stops on the last row counts as having seen the new messages, so
                // the tip is cleared.
                if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    unreadCount = 0;
                    newMessageTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at its end when the last visible row is the last row. For
                // example, firstVisibleItem 10 + visibleItemCount 5 == totalItemCount 15 gives
                // true.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }
            }
        });

        refreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one because the pull-to-refresh list puts a header row before the
                // adapter rows, so list position 1 maps to adapter index 0.
                IMMessage message = adapter.getMessage(position - 1);
                showMessageMenu(message);
                return true;
            }
        });

        // 点击消息列表，收起键盘
        refreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtil.hideKeyboard(getContext(), messageInput);
                // Returning false leaves the touch unconsumed, so scrolling and long-press still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * With no arguments, userId, userName and userPhoto all stay null.
     */
    private void readArguments() {
        if (getArguments() == null) {
            return;
        }
        userId = getArguments().getString("user_id");
        userName = getArguments().getString("user_name");
        userPhoto = getArguments().getString("user_photo");
    }

    private void updateTitle() {
        getActivity().setTitle(userName);
    }

    private void loadInitialMessages() {
        // Marks the peer's conversation-list entry read, then requests the newest 20 messages with
        // no anchor.
        MsgListDao.getInstance().updateReadStatusByUid(userId, ReadStatus.READ);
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
        switch (item.getItemId()) {
            //个人中心
            case R.id.home_page:
                IntentLauncher.startUserHomePage(getActivity(), userId, null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse data) {
        // Only request id 5, the send posted by sendMessage, is handled; the report request (id 6)
        // has no branch here.
        if (requestId == 5) {
            switch (data.code) {
                case 200:
                    // The bundle holds the IMMessage that sendMessage attached, and on success it
                    // is stored with the server-returned id in place of the local random mid.
                    SendResultBean resultBean = data.parse(SendResultBean.class);
                    IMMessage msgSend = (IMMessage) bundle.getSerializable("msg_bean");
                    msgSend.setStatus(MessageStatus.SU);
                    adapter.notifyDataSetChanged();
                    ChatDao.getInstance().updateSendStatus(msgSend, resultBean.id, MessageStatus.SU);
                    break;
                // A 403 and every other code are handled alike: the message is marked FAIL under
                // its local mid and the server's message text is shown.
                case 403:
                    IMMessage msgSend2 = (IMMessage) bundle.getSerializable("msg_bean");
                    msgSend2.setStatus(MessageStatus.FAIL);
                    adapter.notifyDataSetChanged();
                    ChatDao.getInstance().updateSendStatus(msgSend2, msgSend2.getMid(), MessageStatus.FAIL);
                    ToastUtil.showShortToast(data.message);
                    break;
                default:
                    IMMessage msgSend3 = (IMMessage) bundle.getSerializable("msg_bean");
                    msgSend3.setStatus(MessageStatus.FAIL);
                    adapter.notifyDataSetChanged();
                    ChatDao.getInstance().updateSendStatus(msgSend3, msgSend3.getMid(), MessageStatus.FAIL);
                    ToastUtil.showShortToast(data.message);
                    break;
            }
        }

    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            // Input that is empty after trimming is rejected with a toast, and nothing is stored
            // or sent.
            if (TextUtil.isEmpty(messageInput.getText().toString().trim())) {
                ToastUtil.showShortToast(R.string.msg_empty);
                return;
            }

            // save to db
            IMMessage msgObj = buildMessage();
            // The message appears in the list as SENDING before the network call, so the user sees
            // it at once.
            adapter.addMessage(msgObj);
            ChatDao.getInstance().saveMessage(msgObj);

            // save message list
            IMMessage msgObj2 = buildMessage();
            // A second object is built because the conversation-list row must show the peer's
            // photo and name. The chat copy keeps the sender's own photo and name from
            // buildMessage.
            msgObj2.setPhoto(userPhoto);
            msgObj2.setUsername(userName);
            MsgListDao.getInstance().saveOrUpdate(msgObj2);

            // Both buildMessage calls read the input box, so it is cleared only after them.
            sendMessage(msgObj);

            messageInput.setText("");

            refreshListView.getRefreshableView().setSelection(adapter.getCount() - 1);
            unreadCount = 0;
            newMessageTip.setVisibility(View.GONE);
        }
    }

    // 构造消息体
    private IMMessage buildMessage() {
        MessageSendBean msgBean = new MessageSendBean();
        msgBean.setUserId(userId);
        msgBean.setType("1");
        msgBean.setContent(messageInput.getText().toString());

        IMMessage msgObj = new IMMessage();
        msgObj.setReadStatus(ReadStatus.READ);
        // The random mid identifies the message locally until a successful send replaces it with
        // the server id.
        msgObj.setMid(DeviceUtil.getRandomInt());
        msgObj.setStatus(MessageStatus.SENDING);
        msgObj.setFromUserId(LoginUserInfo.getUserId());
        msgObj.setContent(msgBean.getContent());
        // Creation time in milliseconds; historyListener compares these values to decide the order
        // of a loaded page.
        msgObj.setDbCreateTime(new Date().getTime());
        msgObj.setToUserId(userId);
        msgObj.setPhoto(LoginUserInfo.getPhoto());
        msgObj.setUsername(LoginUserInfo.getUsername());

        return msgObj;
    }

    // 发送消息
    public void sendMessage(IMMessage message) {
        message.setStatus(MessageStatus.SENDING);
        adapter.notifyDataSetChanged();

        String url = ApiEndpoints.notesSendUrl;
        Bundle bundle = new Bundle();
        // The message travels with the request so networkCallBack can update the same object when
        // the response arrives.
        bundle.putSerializable("msg_bean", message);
        NetworkManager.getInstance().post(this, 5, bundle, url, buildSendParams(message), new HashMap<String, String>());
    }

    /**
     * Builds the send form fields from the message's parentId, content and type value, plus a
     * signature over those same values.
     */
    public HashMap<String, String> buildSendParams(IMMessage message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("parentId", message.getParentId() + "");
        params.put("content", message.getContent());
        params.put("type", message.getMsgType().value() + "");
        params.put("sign", signMessage(message));
        return params;
    }

    /**
     * Report fields use the message's mid as typeId, so a message not yet confirmed by the server
     * is reported under its local random id.
     */
    public HashMap<String, String> buildReportParams(IMMessage message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("typeId", message.getMid() + "");
        params.put("content", message.getContent());
        params.put("reportType", "1");
        return params;
    }

    /**
     * Joins userId, parentId, content, type value and the literal send with #, then hashes the
     * result with MD5. For example, userId u1, parentId 0, content hi and type 1 give
     * u1#0#hi#1#send.
     */
    public String signMessage(IMMessage message) {
        String str = userId + "#" + message.getParentId() + "#" + message.getContent() + "#" + message.getMsgType().value() + "#"
                + "send";
        UiLog.logInfo("md5", str);
        return HashUtils.md5(str);
    }


    /**
     * Receives pages of older messages for this peer and puts them in front of the current list.
     * It then ends the refresh spinner and restores the scroll position.
     */
    final IMMessagesListener historyListener = new IMMessagesListener() {
        @Override
        public void onMessagesLoaded(List<IMMessage> messages) {
            // Makes each page oldest-first before prepending it. Times 300, 200, 100 are reversed
            // to 100, 200, 300, and pages of zero or one message are left as they are.
            if (messages.size() >= 2) {
                IMMessage startMsg = messages.get(0);
                IMMessage endMsg = messages.get(messages.size() - 1);
                if (startMsg.getDbCreateTime() > endMsg.getDbCreateTime()) {
                    Collections.reverse(messages);
                }
            }
            adapter.prependMessages(messages);
            final List<IMMessage> loaded = messages;
            // Ending the refresh is posted to a later pass of the main loop instead of being done
            // inside this callback.
            new Handler().post(new Runnable() {
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            });
            //刷新后定位原刷新的位置
            refreshListView.getRefreshableView().post(new Runnable() {
                public void run() {
                    // After n rows are prepended, the row that was first sits at n plus the
                    // header. For example, 20 loaded rows puts it at position 21, shown dimen_30
                    // below the top.
                    refreshListView.getRefreshableView().setSelectionFromTop(loaded.size() + 1, (int) getResources().getDimension(R.dimen.dimen_30));
                }
            });
        }

        @Override
        public void onLoadFinished() {
            new Handler().post(new Runnable() {
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            });
        }
    };

    IMMessageListener newMessageListener = new IMMessageListener() {
        @Override
        public void onMessage(IMMessage message) {
            // Every live message reaches this listener, so messages from anyone other than this
            // peer are ignored.
            if (!message.getFromUserId().equals(userId)) {
                return;
            }
            MsgListDao.getInstance().updateReadStatusByUid(message.getUid(), ReadStatus.READ);

            adapter.addMessage(message);
            // When the list is at its end, it follows the new message. Otherwise the counter
            // rises, so a third unseen message shows the tip with the count 3.
            if (isAtBottom) {
                refreshListView.getRefreshableView().setSelection(adapter.getCount() - 1);
                unreadCount = 0;
                newMessageTip.setVisibility(View.GONE);
            } else {
                newMessageTip.setText((++unreadCount) + "条新消息");
                newMessageTip.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows a dialog with copy and report actions for a long-pressed message. The report action
     * and its divider are hidden when the message was sent by the logged-in user.
     */
    private void showMessageMenu(final IMMessage message) {
        DialogTool.showCustomDialog(getActivity(), R.layout.message_dialog_layout, new DialogTool.OnDialogCreatedListener() {
            @Override
            public void onCreated(final Dialog dialog) {
                TextView copy =((TextView)dialog.findViewById(R.id.copy));
                TextView report =((TextView)dialog.findViewById(R.id.report));

                if (message.getFromUserId().equals(LoginUserInfo.getUserId())) {
                    report.setVisibility(View.GONE);
                    dialog.findViewById(R.id.line_id).setVisibility(View.GONE);
                }

                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtil.isEmpty(message.getContent())) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                // Android versions before Honeycomb lack ClipData, so the older
                                // setText call is used there.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    clipboard.setText(message.getContent());
                                } else {
                                    clipboard.setPrimaryClip(ClipData.newPlainText("label", message.getContent()));
                                }
                                ToastUtil.showLongToast(R.string.share_copy_link_su);
                            }
                        }
                        // The dialog closes whether or not anything was copied.
                        dialog.dismiss();
                    }
                });

                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 举报
                        String url = ApiEndpoints.reportPostUrl;
                        HashMap<String, String> header = null;

                        HashMap<String, String> params = buildReportParams(message);

                        // Posted as request 6 with no bundle; networkCallBack has no branch for
                        // it, so the confirmation toast is shown regardless of the server's
                        // answer.
                        NetworkManager.getInstance().post(MessageFragmentNew.this, 6, null,
                                url, params, header);
                        ToastUtil.showLongToast(R.string.msg_report);

                        dialog.dismiss();
                    }
                });

            }
        });
    }


}
