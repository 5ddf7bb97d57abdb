/*
 * Shows a chat-style feedback screen backed by the local feedback table and keeps it in step with
 * the server. On create it loads the stored rows through a CursorLoader, or first inserts a
 * welcome row when the table is empty. It also starts a 1.5 s DelayedRunner task that asks for
 * staff replies once a feedback id exists. Sending depends on feedbackId: while it is not positive
 * the text goes out as a new feedback, and afterwards as a reply to it. networkCallBack turns each
 * result into a stored row, whether the send succeeded or failed, and each successful insert
 * starts a loader so the adapter shows the new data.
 */
package com.netease.vopen.feature.feedback;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.feedback.FeedbackRecordDao;
import com.netease.vopen.feature.feedback.api.DelayedRunner;
import com.netease.vopen.feature.feedback.api.FeedbackApi;
import com.netease.vopen.feature.feedback.beans.FeedBackChatBean;
import com.netease.vopen.feature.feedback.beans.FeedBackReplyBean;
import com.netease.vopen.feature.feedback.beans.ReplyListBean;
import com.netease.vopen.feature.feedback.beans.UserFeedbackBean;
import com.netease.vopen.feature.feedback.beans.UserReplyBean;
import com.netease.vopen.feature.feedback.nos.NosModel;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * 使用新的意见反馈功能模块
 * 
 */
public class FeedbackNewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, NetworkCallback {

    // 被点击后隐藏软键盘的View
    private View hideImmView;
    // EditText输入框，TextView显示文本个数
    private EditText sendEdit;
    private TextView editNumText;
    // ListView的Adapter
    private FeedbackMessageAdapter adapter;
    // 根View，发送TextView，输入Layout布局
    private View rootView;
    private TextView sendTextView;
    private LinearLayout sendLayout;
    private LinearLayout feedbackLayout;
    private TextView feedbackTextView;
    // 反馈列表ListView
    private ListView feedbackListView;
    // 定时任务操作类
    private DelayedRunner replyPoller;
    // 统计worker回复次数
    private int replyCount;
    // 客户端日志ID
    private String clientId;
    /**
     * Set in onCreate to the logged-in user's id, or to the literal "NoLoginUser" when nobody is
     * logged in.
     */
    private String userId;

    private int screenHeight = 0;
    /**
     * How far the root view's bottom edge must grow in one layout pass to count as the keyboard
     * closing. setupViews sets it to a third of the display height.
     */
    private int keyboardThreshold = 0;
    /**
     * Server id of the feedback accepted in this session. The initial -1000, like any value <= 0,
     * means none yet: a send then creates a new feedback and reply polling requests nothing. It is
     * set from the answer to REQUEST_FEEDBACK_ID.
     */
    private int feedbackId = -1000;

    /**
     * These ids are used both to start requests and to route their results in networkCallBack.
     * Before starting a request, each sender cancels any earlier request with the same id.
     */
    protected static final int REQUEST_WORKER_REPLY_ID = 1001;
    protected static final int REQUEST_FEEDBACK_ID = 1002;
    protected static final int REQUEST_REPLY_ID = 1003;

    /**
     * Starts the screen with a plain Intent that carries no extras.
     */
    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_new_1);

        // 检查用户是否登录
        if (LoginHelper.isLoggedIn()) {
            userId = LoginUserInfo.getUserId();
        } else {
            userId = "NoLoginUser";
        }

        // 初始化View
        initViews();
        // 初始化View设置
        setupViews();
        // 加载反馈信息
        loadFeedbacks();
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        rootView = findViewById(R.id.feed_back_root);
        feedbackListView = (ListView) findViewById(R.id.feedback_list_view);
        feedbackTextView = (TextView) findViewById(R.id.feedback_tv);
        sendEdit = (EditText) findViewById(R.id.feedback_send_edit);
        sendTextView = (TextView) findViewById(R.id.feedback_send_tv);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        sendLayout = (LinearLayout) findViewById(R.id.feedback_send_layout);
        editNumText = (TextView) findViewById(R.id.feedback_edit_num);
        hideImmView = findViewById(R.id.feed_back_hideimm);
    }

    /**
     * 初始化ListView及其Adapter,键盘收起监听事件,内容点击事件设置
     */
    private void setupViews() {

        // The list stays hidden behind the loading dialog until the 500 ms delay in loadFeedbacks
        // shows it.
        feedbackListView.setVisibility(View.INVISIBLE);

        // 以屏幕高度的三分之一作为键盘收起的判定阈值
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Example: a display 1920 px tall gives a threshold of 640 px.
        keyboardThreshold = screenHeight / 3;

        // 监听布局变化判断键盘收起，收起时切回反馈Layout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // An oldBottom of 0 marks the first layout, which is ignored. Only a jump
                    // larger than the threshold switches the screen back to the feedback button.
                    // Example with a 640 px threshold: bottom moving from 1100 to 1800 is a 700 px
                    // jump and qualifies.
                    if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
                        UiLog.logInfo("FeedbackNewActivity", "键盘收起");

                        // 切换到反馈Layout
                        feedbackLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        // 输入反馈内容按钮
        feedbackTextView.setOnClickListener(this);

        // EditText内容监听事件，显示已输入字数
        sendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300, for example "12/300". This only displays
                // the count.
                editNumText.setText(s.length() + "/300");
            }
        });

        // 发送反馈
        sendTextView.setOnClickListener(this);

        // The adapter starts with no cursor; rows arrive later through onLoadFinished.
        adapter = new FeedbackMessageAdapter(this, null);

        // 聊天列表点击事件，隐藏输入法软键盘
        feedbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 隐藏软键盘
                hideKeyboard();
            }
        });

        feedbackListView.setAdapter(adapter);

        // 透明背景点击事件
        hideImmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // 显示可取消的加载框
        showDialogLoadingCancelable(getString(R.string.detail_loading_msg));
    }

    /**
     * 初始化反馈聊天列表
     */
    private void loadFeedbacks() {

        // Joins the device id and the current time in milliseconds with an underscore. The same
        // value is sent as logClientId with a new feedback and is used again for the log upload
        // after a successful send.
        clientId = DeviceInfo.getDeviceIdFromGalaxy() + "_" + System.currentTimeMillis();

        // 异步检查本地数据库是否有历史反馈记录
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FeedbackRecordDao dao = FeedbackRecordDao.getInstance();
                return dao.getCount() != 0;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            // The continuation runs on the UI thread because it calls the LoaderManager or starts
            // the insert that later reloads the list.
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                // The result is true when the table holds at least one row.
                if (task != null && task.getResult()) {
                    // 本地有反馈历史记录，那么开始加载本地反馈
                    getSupportLoaderManager().initLoader(0, null, FeedbackNewActivity.this);
                } else {
                    // 本地数据库没有历史反馈记录，那么直接插入默认的第一条客户端提示
                    int feedId = -100;
                    // feedId -100 together with contentType 3 marks the welcome tip.
                    // networkCallBack uses type 1 for the user's feedback and type 2 for the
                    // user's replies. The insert starts a loader afterwards, so the tip appears on
                    // screen.
                    int contentType = 3;
                    int replyId = 0;
                    int status = 1;
                    String content = "欢迎提交您的意见和建议，相关同学收到消息后会第一时间回复您。";
                    long submitTime = System.currentTimeMillis();
                    // 插入默认第一条提示信息
                    insertFeedbackBean(feedId, contentType, replyId, content, status, submitTime);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

        // 1.5s定时轮询消息
        startReplyPolling();

        // 延迟展示内容
        new Handler().postDelayed(new Runnable() {
            // Runs after a fixed 500 ms, whether or not the loader has delivered rows yet.
            @Override
            public void run() {
                // 数据加载完毕之后显示内容
                feedbackListView.setVisibility(View.VISIBLE);
                // 隐藏加载中
                stopDialogLoading();
            }
        }, 500);
    }

    /**
     * Handler定时轮询任务
     */
    private void startReplyPolling() {
        // The handler posts to the main looper, so requestWorkerReply and the request it starts
        // run on the UI thread.
        replyPoller = new DelayedRunner(new Handler(getMainLooper()));
        Runnable task = new Runnable() {
            @Override
            public void run() {
                FeedbackApi.logDebug("FeedbackNewActivity", "----------sendFeedBackReply：handler 1.5s 定时轮询任务----------");
                requestWorkerReply();
            }
        };
        // The task first runs after 1500 ms. Whether it repeats, and what the false argument
        // selects, is decided inside DelayedRunner.
        replyPoller.post(task, 1500L, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        FeedbackApi.logDebug("FeedbackNewActivity", "onCreateLoader: id = " + id);
        // Queries all FeedbackRecordDao.columns through its content URI, ordered by feedback_time
        // with the oldest first, so new messages appear at the bottom.
        return new CursorLoader(this, FeedbackRecordDao.getContentUri(), FeedbackRecordDao.columns, null, null, "feedback_time ASC");
    }

    // 加载数据完成通知Adapter更新UI
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        FeedbackApi.logDebug("FeedbackNewActivity", "onLoadFinished: ");
        if (adapter != null) {
            // Every finished load, from whichever loader id, replaces the cursor the adapter
            // shows.
            adapter.swapCursor(data);
        }
    }

    // 清空cursor
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        FeedbackApi.logDebug("FeedbackNewActivity", "onLoaderReset: ");
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.feedback_tv:
            // view切换，键盘弹出
            feedbackLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
            // Focus goes to the input field before the keyboard is toggled open.
            sendEdit.requestFocus();
            showKeyboard();
            break;

        case R.id.feedback_send_tv:
            // 提交编辑反馈内容
            String content = sendEdit.getText().toString().trim();
            // Emoji are removed before the length check. Example: "ok😀" becomes "ok" and passes
            // the two-character minimum, while "a😀" becomes "a" and shows the toast.
            content = filterEmoji(content);
            if (TextUtil.isEmpty(content) || content.length() < 2) {
                Toast.makeText(this, R.string.feedbackpage_no_feedback_message, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            feedbackLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
            hideKeyboard();
            OpenEventRecorder.trackEvent(this, "fp_send", null);
            // 清空文本框
            sendEdit.setText("");
            // 隐藏透明背景
            hideImmView.setVisibility(View.GONE);

            // feedbackId <= 0 means no feedback has been accepted on this screen yet. The first
            // send therefore creates one, and later sends reply to it.
            if (feedbackId <= 0) {
                // 发送新反馈信息
                sendUserFeedback(content, clientId);
            } else {
                // 发送已有反馈回复信息
                sendUserReply(feedbackId, content);
            }

            break;
        default:
            break;
        }
    }

    /**
     * 发送新反馈信息
     */
    private void sendUserFeedback(String content, String logClientId) {
        FeedbackApi.logDebug("FeedbackNewActivity", "doSendUserFeedBack: ");
        FeedbackApi.logDebug("FeedbackNewActivity", "content = " + content + " logClientId = " + logClientId);
        try {

            String tagCode = "message_suggestion";
            UserFeedbackBean userFeedbackBean = UserFeedbackBean.getUserFeedbackBean(content, logClientId, tagCode);
            String paramsJson = userFeedbackBean.toJson();
            // The bean's JSON is encrypted with FeedbackApi.encrypt, and the result is sent as the
            // request body.
            String params = FeedbackApi.encrypt(paramsJson, "FEEDBACK_ENCRYPT_KEY_PLACEHOLDER");

            // Cancels any earlier new-feedback request before starting this one.
            NetworkManager.getInstance().cancel(this, REQUEST_FEEDBACK_ID);

            String url = FeedbackApi.ADD_URL;
            Bundle bundle = new Bundle();
            // This Bundle comes back in networkCallBack, which needs content to store the message
            // as sent or as failed.
            bundle.putString("content", content);
            bundle.putString("logClientId", logClientId);
            bundle.putString("tagCode", tagCode);

            FeedbackApi.logDebug("FeedbackNewActivity", "params = " + params);
            FeedbackApi.logDebug("FeedbackNewActivity", "url = " + url);

            // The result returns to this activity's networkCallBack under REQUEST_FEEDBACK_ID.
            NetworkManager.getInstance().startBodyRequest(this, REQUEST_FEEDBACK_ID, bundle, url, null, null, null, null, null, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送已有反馈回复信息
     */
    private void sendUserReply(int feedbackId, String content) {
        try {
            UserReplyBean userReplyBean = UserReplyBean.getUserReplyBean(feedbackId, content);
            String paramsJson = userReplyBean.toJson();
            String params = FeedbackApi.encrypt(paramsJson, "FEEDBACK_ENCRYPT_KEY_PLACEHOLDER");

            NetworkManager.getInstance().cancel(this, REQUEST_REPLY_ID);

            String url = FeedbackApi.ADD_FEEDBACK_URL;
            Bundle bundle = new Bundle();
            // feedbackId and content come back in networkCallBack to build the stored reply row.
            bundle.putInt("feedbackId", feedbackId);
            bundle.putString("content", content);

            FeedbackApi.logDebug("FeedbackNewActivity", "params = " + params);
            FeedbackApi.logDebug("FeedbackNewActivity", "url = " + url);

            NetworkManager.getInstance().startBodyRequest(this, REQUEST_REPLY_ID, bundle, url, null, null, null, null, null, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取worker回复数据
     */
    private void requestWorkerReply() {
        FeedbackApi.logDebug("FeedbackNewActivity", "sendFeedBackReply: mFeedbackId = " + feedbackId);

        // Polling does nothing until a new feedback has been accepted and feedbackId has been set.
        if (feedbackId > 0) {
            NetworkManager.getInstance().cancel(this, REQUEST_WORKER_REPLY_ID);

            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("fids", String.valueOf(feedbackId));

            String url = FeedbackApi.REPLY_LIST_URL;

            FeedbackApi.logDebug("FeedbackNewActivity", "params = " + String.valueOf(feedbackId));
            FeedbackApi.logDebug("FeedbackNewActivity", "url = " + url);

            // No Bundle is sent with this request. The result handler decides whether to write by
            // comparing the list size with replyCount.
            NetworkManager.getInstance().startRequest(this, REQUEST_WORKER_REPLY_ID, null, url, null, mapParams);
        }
    }

    // 上传日志
    private void reportSendLog() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uploads the log under clientId, the same value that was sent as logClientId,
                    // 100 ms after being posted to the main looper.
                    NosModel.sendLogFileToNos("", clientId);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertFailedMessage(int contentType, String content) {
        // A failed send is stored with feedId 0 and status 2, keeping the text the user typed. A
        // successful send is stored with the real feedback id and status 1.
        int feedId = 0;
        int replyId = 0;
        int sendStatus = 2;
        long submitTime = System.currentTimeMillis();
        insertFeedbackBean(feedId, contentType, replyId, content, sendStatus, submitTime);
    }

    // 保存内容到本地数据库，并刷新聊天界面
    private void insertFeedbackBean(final int feedId, final int contentType, final int replyId, final String content, final int status, final long time) {
        FeedbackApi.logDebug("FeedbackNewActivity", "insertFeedbackBean: ");

        // The row is built and inserted on a background task. The continuation then runs on the UI
        // thread and reloads the list.
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                FeedBackChatBean chatBean = new FeedBackChatBean();
                chatBean.setFeedBackId(feedId).setFeedBackType(contentType).setFeedBackReplyId(replyId).setFeedBackContent(content).setFeedBackStatus(status)
                        .setFeedBackTime(time);

                FeedbackApi.logDebug("FeedbackNewActivity", "chatBean: " + chatBean.toString());

                FeedbackRecordDao.FeedbackRecord feedbackRecord = chatBean.toRecord();
                FeedbackRecordDao dao = FeedbackRecordDao.getInstance();
                dao.insertRecord(feedbackRecord);
                return true;
            }
        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) throws Exception {
                if (task != null && task.getResult()) {
                    // 保存本地成功之后，再加载本地
                    startLocalLoader();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 开始本地加载数据库
     */
    private void startLocalLoader() {
        FeedbackApi.logDebug("FeedbackNewActivity", "startLocalLoader: ");
        Random rand = new Random();
        // A random id from 0 to 9999 makes initLoader create a new CursorLoader and run a new
        // query instead of returning an existing loader. If an id repeats, initLoader returns the
        // loader that already has that id.
        int requestID = rand.nextInt(10000);

        getSupportLoaderManager().initLoader(requestID, null, this);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the input panel and restores the feedback button. Only a back press
        // with the panel hidden leaves the page.
        if (sendLayout.hasWindowFocus() && sendLayout.isShown() && sendLayout.getVisibility() == View.VISIBLE) {
            sendLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            return;
        }

        super.onBackPressed();
    }

    /**
     * 处理从服务器获取的反馈回复信息
     */
    @Override
    public void networkCallBack(int requestId, Bundle bnd, NetResponse response) {

        // A null response is dropped, so the text is stored neither as sent nor as failed.
        if (response == null) {
            return;
        }

        // Each case stores a row for the outcome. A non-200 code or an unsuccessful body keeps the
        // typed text as a failed row of the matching type.
        switch (requestId) {
        case REQUEST_REPLY_ID:
            // 用户反馈已有消息回复消息
            try {
                FeedbackApi.logDebug("FeedbackNewActivity", "user reply, result:" + response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads back the values that sendUserReply put in the Bundle.
            int upFeedId = bnd.getInt("feedbackId");
            String uReplyContent = bnd.getString("content");
            if (response.code == 200) {
                FeedBackReplyBean feedBackReplyBean = response.parse(FeedBackReplyBean.class);
                if (feedBackReplyBean != null && feedBackReplyBean.isSuccessful()) {

                    // 回复消息成功
                    int newId = upFeedId;
                    // contentType 2 marks a user reply. The row keeps the id of the feedback it
                    // answers and is stored with status 1.
                    int contentType = 2;
                    int replyId = 0;
                    long submitTime = System.currentTimeMillis();
                    insertFeedbackBean(newId, contentType, replyId, uReplyContent, 1, submitTime);
                    break;
                } else {
                    // 回复消息失败，处理策略
                    int contentType = 2;
                    insertFailedMessage(contentType, uReplyContent);
                    break;
                }
            } else {
                // 网络请求失败，处理策略
                int contentType = 2;
                insertFailedMessage(contentType, uReplyContent);
                break;
            }

        case REQUEST_FEEDBACK_ID:
            // 用户新反馈消息
            try {
                FeedbackApi.logDebug("FeedbackNewActivity", "feedback, result: " + response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String sendContent = bnd.getString("content");
            bnd.getString("logClientId");

            if (response.code == 200) {

                FeedBackReplyBean feedBackReplyBean = response.parse(FeedBackReplyBean.class);
                if (feedBackReplyBean != null && feedBackReplyBean.isSuccessful()) {

                    // 反馈成功
                    feedbackId = feedBackReplyBean.item;
                    // From here on feedbackId holds the server's id. Later sends become replies,
                    // and the polling task starts requesting staff replies.
                    int newId = feedbackId;
                    int contentType = 1;
                    int replyId = 0;
                    long submitTime = System.currentTimeMillis();
                    insertFeedbackBean(newId, contentType, replyId, sendContent, 1, submitTime);
                    // The log upload follows only a successful new feedback, not a reply.
                    reportSendLog();
                    break;
                } else {
                    // 处理策略
                    int contentType = 1;
                    insertFailedMessage(contentType, sendContent);
                    break;
                }
            } else {
                // 处理策略
                int contentType = 1;
                insertFailedMessage(contentType, sendContent);
                break;
            }

        case REQUEST_WORKER_REPLY_ID:
            // 已有反馈worker消息回复
            try {
                FeedbackApi.logDebug("FeedbackNewActivity", "worker reply, result: " + response.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response.code == 200) {

                // Declared final so the background task below can read fdReplyList.
                final ReplyListBean replyListBean = response.parse(ReplyListBean.class);
                if (replyListBean != null && replyListBean.isSuccessful() && replyListBean.fdReplyList != null && !replyListBean.fdReplyList.isEmpty()
                        && replyListBean.fdReplyList.size() != replyCount) {

                    FeedbackApi.logDebug("FeedbackNewActivity", "worker reply, insert db");
                    // replyCount changes only when the server's list size differs. Example: with
                    // replyCount 0 and two replies returned, replyCount becomes 2, the replies are
                    // inserted and the list reloads. A later poll returning 2 is skipped, and one
                    // returning 3 inserts again.
                    replyCount = replyListBean.fdReplyList.size();

                    // 异步把回复结果更新到本地数据库
                    Task.callInBackground(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            FeedbackRecordDao recordDao = FeedbackRecordDao.getInstance();
                            // The boolean returned by insertReplies decides whether the list is
                            // reloaded.
                            return recordDao.insertReplies(replyListBean.fdReplyList);
                        }
                    }).continueWith(new Continuation<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) throws Exception {
                            if (task != null && task.getResult()) {
                                startLocalLoader();
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onCancelled(int requestID) {
    }

    @Override
    public void onPreExecute(int requestID) {
    }

    /**
     * 销毁此Activity，取消定时轮询任务和网络请求，并关闭Cursor
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消定时任务以及网络请求
        if (replyPoller != null) {
            // Stops the reply polling task, so no new poll starts after the screen is gone.
            replyPoller.cancelAll();
        }
        // Cancels every outstanding request that has this activity as its callback.
        NetworkManager.getInstance().cancelAll(this);

        // 释放adapter cursor，防止游标泄漏
        if (adapter != null && adapter.getCursor() != null) {
            // Closes the cursor the adapter last held.
            adapter.getCursor().close();
        }
    }

    /**
     * 隐藏输入键盘方法
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that contains sendEdit.
        imm.hideSoftInputFromWindow(sendEdit.getWindowToken(), 0);
    }

    /**
     * 显示输入键盘方法
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard only when the
        // keyboard is currently hidden.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        scrollToBottom();
    }

    /**
     * ListView滚动到底部
     */
    private void scrollToBottom() {
        try {
            if (adapter != null && adapter.getCount() > 0) {
                // Targets an index past the last row so the list scrolls to its end.
                feedbackListView.smoothScrollToPosition(adapter.getCount() + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否有emoji字符
     * 
     * @param source
     * @return 含有非法字符时返回true
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char that isValidChar rejects. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 过滤emoji 或者 其他非文字类型的字符
     * 
     * @param source
     * @return
     */
    public static String filterEmoji(String source) {

        // When no char is rejected, the original string is returned as it is.
        if (!containsEmoji(source)) {
            // 不含Emoji表情
            UiLog.logInfo("FeedbackNewActivity", "不含Emoji表情");
            return source;// 如果不包含，直接返回
        }
        UiLog.logInfo("FeedbackNewActivity", "包含Emoji表情");
        // 到这里铁定包含
        StringBuilder buf = null;

        int len = source.length();

        // Each UTF-16 char is tested on its own, so both halves of an emoji's surrogate pair
        // (0xD800 to 0xDFFF) are dropped. Example: "hi😀" keeps 'h' and 'i' and returns "hi".
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (isValidChar(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }

        if (buf == null) {
            return null;// 全部为非法字符时返回null
        }

        if (buf.length() == len) {
            return source;
        } else {// 这里的意义在于尽可能少的toString，因为会重新生成字符串
            return buf.toString();
        }

    }

    private static boolean isValidChar(char codePoint) {
        // Accepts NUL, tab, LF, CR, the range 0x20 to 0xD7FF and the range 0xE000 to 0xFFFD.
        // Surrogates, 0xFFFE and 0xFFFF fall outside these ranges and are rejected.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
