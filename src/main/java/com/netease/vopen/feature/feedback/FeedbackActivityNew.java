/*
 * Runs a feedback screen that lists past feedback from a local database, lets the user type a new
 * message, and sends it with a zipped log attached. At startup a background task loads the stored
 * records into the list. At the same time a network request fetches the server's feedback list,
 * which replaces the stored status 1 rows and then starts a config request that may add one more
 * record. Sending has three steps: the log zip is uploaded (REQ_LOG), the fileId it returns is
 * attached to a form post (REQ_SUBMMIT_FEEDBACK), and the post's start and its result each write a
 * local record. All network results arrive in networkCallBack, routed by the request constants,
 * and they share the feedbackContent, deviceInfo and userName fields set earlier.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.api.RequestParamsBuilder;
import com.netease.vopen.adapter.FeedbackCursorAdapter;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feedback.LogFeedbackManager;
import com.netease.vopen.storage.prefs.AudioRedPrefs;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.callback.CommentListener;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.ActivityUtil;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FeedbackActivityNew extends BaseActivity implements NetworkCallback {

    /**
     * Request type ids passed to NetworkManager and matched again in onPreExecute and
     * networkCallBack to route each response to its handling.
     */
    private static final int REQ_CONFIG = 101;
    private static final int REQ_SUBMMIT_FEEDBACK = 102;
    private static final int REQ_CONFIG_NEW = 103;
    private static final int REQ_LOG = 104;

    /**
     * The most recent LoadRecordsTask; its constructor cancels and replaces any unfinished one,
     * and onDestroy cancels it.
     */
    private LoadRecordsTask loadTask;
    private ListView feedbackListView;
    private TextView feedbackTextView;
    private EditText sendEditText;
    private TextView sendTextView;
    private LinearLayout feedbackLayout;
    private LinearLayout sendLayout;
    private TextView editNumText;
    private View rootView;

    private FeedbackCursorAdapter adapter;
    private View hideImmView;
    /**
     * Display height and one third of it, both read in initListeners; a root layout that grows by
     * more than the threshold is taken as the keyboard closing.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;

    /**
     * Typed text plus device details, built on send; submitFeedback posts it and saveLocalRecord
     * stores it, so it must be set before the upload starts.
     */
    private String feedbackContent;
    private String deviceInfo;
    private String userName;

    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivityNew.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_new);
        // A logged-in user is reported by account name; otherwise a fixed placeholder goes into
        // both the device description and the post's contact field.
        if (LoginHelper.isLogin()) {
            userName = LoginUserInfo.getAccount();
        } else {
            userName = "NoLoginUser";
        }

        // Formatted once here and appended to every message sent from this screen.
        deviceInfo = getString(R.string.feedbackpage_desc, Build.MODEL,
                DeviceInfo.getUuid(), Build.VERSION.RELEASE,
                ActivityUtil.getAppInfo(this), userName);

        // Views must be found before listeners attach to them, and the adapter created in
        // initListeners must exist before loadHistory's task delivers a cursor.
        initViews();
        initListeners();
        loadHistory();
    }

    private void initViews() {
        rootView = findViewById(R.id.feed_back_root);
        feedbackListView = (ListView) findViewById(R.id.feedback_list_view);
        feedbackTextView = (TextView) findViewById(R.id.feedback_tv);
        sendEditText = (EditText) findViewById(R.id.feedback_send_edit);
        sendTextView = (TextView) findViewById(R.id.feedback_send_tv);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        sendLayout = (LinearLayout) findViewById(R.id.feedback_send_layout);
        editNumText = (TextView) findViewById(R.id.feedback_edit_num);
        hideImmView = findViewById(R.id.feed_back_hideimm);
    }

    private void initListeners() {
        // The list stays hidden until the history request returns and the delayed runnable in
        // networkCallBack shows it.
        feedbackListView.setVisibility(View.INVISIBLE);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A large growth of the root layout means the soft keyboard was closed
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                        int bottom, int oldLeft, int oldTop, int oldRight,
                        int oldBottom) {
                    // Example: on a 1920 px display the threshold is 640, so a bottom moving from
                    // 1100 to 1800 (a 700 px rise) brings back the feedback bar; zero values from
                    // a first layout pass are ignored.
                    if (oldBottom != 0 && bottom != 0
                            && (bottom - oldBottom > keyboardThreshold)) {
                        Logger.debug("FeedbackActivityNew", "键盘收起");
                        feedbackLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        feedbackTextView.setOnClickListener(this);
        sendEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 300, e.g. 12 typed characters show 12/300; this
                // watcher only displays the count and does not cut the text.
                editNumText.setText(s.length() + "/300");
            }
        });
        sendTextView.setOnClickListener(this);
        // Created with no cursor; LoadRecordsTask supplies one later through changeCursor.
        adapter = new FeedbackCursorAdapter(this, null);

        feedbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                hideKeyboard();
            }
        });

        feedbackListView.setAdapter(adapter);

        hideImmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the feedback bar swaps it for the input panel, the reverse of what the
            // keyboard-close listener and onBackPressed do.
            case R.id.feedback_tv:
                feedbackLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                sendEditText.requestFocus();
                showKeyboard();
                break;
            case R.id.feedback_send_tv:
                // Input is trimmed and has disallowed characters removed before the length check.
                final String editString = filterEmoji(sendEditText.getText()
                        .toString().trim());

                // Example: "ok" passes and starts sending, while "a" or only spaces shows the
                // toast and leaves the panel open.
                if (!StringUtils.isEmpty(editString) && editString.length() >= 2) {
                    feedbackContent = editString + "\n" + deviceInfo;
                    feedbackLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    // Starts the upload chain; the post itself happens only after the log upload
                    // reports back in networkCallBack.
                    uploadLog();
                    EventTracker.onEvent(this, "fp_send", null);
                    // The field is cleared only after feedbackContent has captured the text, so
                    // the pending send is unaffected.
                    sendEditText.setText("");
                    hideImmView.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this,
                            R.string.feedbackpage_no_feedback_message,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void loadHistory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later the local query runs on the app's shared executor; the config
            // request starts at once without waiting for it.
            new LoadRecordsTask().executeOnExecutor(
                    VopenApplicationLike.getExecutor(), new Void[0]);
        } else {
            new LoadRecordsTask().execute(new Void[0]);
        }
        requestConfig();
    }

    /**
     * Stores a server config message as a type 2 record with the current time, and records its
     * value1 as the last seen version so that value is not saved again.
     */
    private void saveFeedbackRecord(ConfigInfo config) {
        FeedbackInfo info = new FeedbackInfo();
        info.id = config.id;
        info.content = config.value;
        info.feedbackTime = System.currentTimeMillis();
        info.status = config.status;
        info.type = 2;
        VopenDbApi.insertFeedback(this, info);
        AudioRedPrefs.putString("feedback_version_key", config.value1);
    }

    /**
     * A record is saved when no version is stored yet or the stored one differs from value1; an
     * equal value saves nothing. Example: stored "3" and value1 "4" add one record and store "4".
     */
    private void checkFeedbackVersion(ConfigInfo config) {
        if (AudioRedPrefs.getString("feedback_version_key") != null) {
            if (!AudioRedPrefs.getString("feedback_version_key").equals(config.value1)) {
                saveFeedbackRecord(config);
            }
        } else {
            AudioRedPrefs.putString("feedback_version_key", config.value1);
            saveFeedbackRecord(config);
        }
    }

    private void requestConfig() {
        // Cancelling first keeps at most one history request of this type in flight.
        NetworkManager.getInstance().cancelRequest(this, REQ_CONFIG);
        NetworkManager.getInstance().startRequest(this, REQ_CONFIG, null,
                RequestParamsBuilder.buildFeedbackListUrl(null, Integer.MAX_VALUE,
                        DeviceInfo.getUuid()));
    }

    protected void uploadLog() {
        uploadLogFile();
    }

    /**
     * Posts the feedback form; fileId is the uploaded log's id, or null when the upload failed, in
     * which case the file fields are left out.
     */
    private void submitFeedback(String fileId) {
        Logger.debug("FeedbackActivityNew", "doFeedBack->" + feedbackContent);
        String userId = DeviceInfo.getUuid();
        String title = ActivityUtil.toTitle(feedbackContent);
        // Joins the display resolution, device model, OS release and app version name with
        // semicolons.
        String resolution = DisplayUtil.getResolution(this) + ";" + Build.MODEL + "/android"
                + Build.VERSION.RELEASE + ";Vopen_Phone/"
                + ActivityUtil.getVersionName(this);

        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("feedbackId", ApiUrls.FEEDBACK_ID);
        requestMap.put("productId", ApiUrls.PRODUCT_ID);
        // Both user fields carry the device UUID; the account name or placeholder goes into
        // contact instead.
        requestMap.put("userName", userId);
        requestMap.put("userId", userId);
        requestMap.put("title", title);
        requestMap.put("content", feedbackContent);
        requestMap.put("resolution", resolution);
        requestMap.put("contact", userName);

        if (fileId != null) {
            requestMap.put("fileId", fileId);
            requestMap.put("fileName", "example_vopen_log.zip");
        }

        // The form is sent with GB2312 encoding; onPreExecute saves the pending record before it
        // goes out.
        NetworkManager
                .getInstance()
                .startPostRequest(this, REQ_SUBMMIT_FEEDBACK, null,
                        "http://feedback.example/ft/commentInner.fb?", requestMap, null,
                        "GB2312");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel and shows the feedback bar again; only when the
        // panel is not showing does the activity handle back as usual.
        if (sendLayout.hasWindowFocus() && sendLayout.isShown()
                && sendLayout.getVisibility() == View.VISIBLE) {
            sendLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void saveLocalRecord(int status) {
        // Called twice per send with the same feedbackContent: once from onPreExecute, and once
        // from the submit result.
        FeedbackInfo info = new FeedbackInfo();
        info.content = feedbackContent;
        info.type = 1;
        info.status = status;
        info.feedbackTime = System.currentTimeMillis();
        // The sending record (status 3) is added; the reply's status then replaces it.
        if (status == 3) {
            VopenDbApi.insertFeedback(this, info);
        } else {
            VopenDbApi.updateFeedback(this, info);
        }
    }

    /**
     * Continues to submitFeedback with or without a fileId; onDestroy removes it from
     * LogFeedbackManager.
     */
    CommentListener logCallback = new CommentListener() {

        @Override
        public void onStringLoaded(int taskId, String fileId) {
            Logger.error("FeedbackActivityNew", "onPostLog");
            submitFeedback(fileId);
        }

        @Override
        public void onPostCommentError(int taskId, int exceptionCode, String infoCode) {
            Logger.error("FeedbackActivityNew", " onPostLogError err");
            submitFeedback(null);
        }

    };

    @Override
    public void onPreExecute(int type) {
        // The submit request's start writes the status 3 record that its result later updates; the
        // history request shows a cancelable loading dialog.
        if (type == REQ_SUBMMIT_FEEDBACK) {
            saveLocalRecord(3);
        } else if (type == REQ_CONFIG) {
            showDialogLoadingCancelable(getString(R.string.detail_loading_msg));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void networkCallBack(int type, Bundle bundle,
            NetResponse result) {
        List<FeedbackInfo> feedbackInfoList;
        switch (type) {
            case REQ_SUBMMIT_FEEDBACK:
                int submitFBStatus = 1;
                // Any occurrence of "true" in the response text counts as success (status 1),
                // otherwise status 2. Example: a body {"result":true} yields 1.
                if (result.data.toString().indexOf("true") == -1) {
                    submitFBStatus = 2;
                }
                saveLocalRecord(submitFBStatus);
                break;
            case REQ_LOG:
                if (result.code == 200) {
                    try {
                        // fileId is read from the JSON body; a missing key or bad JSON throws and
                        // falls through to sending without it.
                        JSONObject json = new JSONObject(result.data.toString());
                        String fileId = json.getString("fileId");
                        submitFeedback(fileId);
                    } catch (Exception e) {
                        submitFeedback(null);
                    }
                } else {
                    // A failed upload still sends the feedback, without an attachment.
                    submitFeedback(null);
                }
                break;
            case REQ_CONFIG:
                if (result.code == 200) {
                    // A successful fetch clears the new-feedback flag.
                    AudioRedPrefs.setHasNewFeedback(false);
                    TypeToken reslutType = new TypeToken<List<FeedbackInfo>>() {
                    };
                    feedbackInfoList = result.parseList(reslutType.getType());
                    // An empty server list shows the hideImmView overlay.
                    if (feedbackInfoList.size() == 0) {
                        hideImmView.setVisibility(View.VISIBLE);
                    }

                    // Old server rows (status 1) are removed and every fetched item is set to
                    // status 1 before insert, so repeated fetches replace those rows instead of
                    // adding copies.
                    VopenDbApi.deleteFeedbackByStatus(this, 1);
                    for (FeedbackInfo feedbackInfo : feedbackInfoList) {
                        feedbackInfo.status = 1;
                    }
                    VopenDbApi.insertFeedbackList(this, feedbackInfoList);
                    // A failure to start the sync service is only printed and does not stop the
                    // rest of this callback.
                    try {
                        startService(new Intent(this,
                                FeedbackRecordSyncService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the fetch succeeded: after 500 ms the list is shown and the
                // dialog is closed.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedbackListView.setVisibility(View.VISIBLE);
                        stopDialogLoading();
                    }
                }, 500);
                // The config request is chained after the history one, so its record is inserted
                // after the server list.
                NetworkManager.getInstance().cancelRequest(this, REQ_CONFIG_NEW);
                NetworkManager.getInstance().startRequest(this, REQ_CONFIG_NEW, null,
                        ApiUrls.CONFIG_URL);
                break;
            case REQ_CONFIG_NEW:
                if (result.code == 200) {
                    ConfigMap configData = result.parseObject(ConfigMap.class);
                    // A missing body or feedbackConfig ends the handling without touching stored
                    // records.
                    if (configData == null || configData.feedbackConfig == null) {
                        break;
                    }
                    ConfigInfo feedback = configData.feedbackConfig;
                    checkFeedbackVersion(feedback);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.getInstance().cancelRequest(this, REQ_LOG);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        LogFeedbackManager.removeRequest(logCallback);
        // The cursor is closed here because the adapter holds it after changeCursor, and nothing
        // else closes the last one.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sendEditText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard with no show flags, then scrolls the list toward its newest rows.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        scrollToBottom();
    }

    private void scrollToBottom() {
        if (adapter != null && adapter.getCount() > 0) {
            // Aims at a position past the last row so the scroll runs to the end; an empty list is
            // not scrolled.
            feedbackListView.smoothScrollToPosition(adapter.getCount() + 1);
        }
    }

    /**
     * Returns true at the first character isAllowedChar rejects; an empty string returns false,
     * and a null source throws on length().
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Zips the log and uploads it; if zipping fails srcFile stays null and the upload is still
     * started, with the REQ_LOG result deciding whether a fileId is attached.
     */
    private void uploadLogFile() {
        File srcFile = null;
        if (Logger.zipLogFile("example_vopen_log.zip")) {
            srcFile = Logger.getLogFile("example_vopen_log.zip");
            Logger.error("createPostLogReqeust upload=", srcFile.toString());
        } else {
            Logger.error("createPostLogReqeust()", "zip fail");
        }
        NetworkManager
                .getInstance()
                .startUploadRequest(this, REQ_LOG, null,
                        "http://feedback.example/ft/file.fb?op=up",
                        "example_vopen_log.zip", srcFile);
    }

    @Override
    public void onCancelled(int type) {
    }

    // Characters outside these ranges (e.g. surrogate halves of emoji) are dropped
    private static boolean isAllowedChar(char codePoint) {
        // Example: tab 0x9 and 'A' 0x41 pass, while 0x1F and 0xFFFE fail.
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static String filterEmoji(String source) {
        // Strings with nothing to drop are returned unchanged, without copying.
        if (!containsEmoji(source)) {
            Logger.debug("FeedbackActivityNew", "不含Emoji表情");
            return source;
        }

        Logger.debug("FeedbackActivityNew", "包含Emoji表情");
        int len = source.length();
        StringBuilder buf = null;

        // The builder is created at the first allowed character, so it stays null when every
        // character is dropped.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (isAllowedChar(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }

                buf.append(codePoint);
            }
        }

        // If every character was disallowed the result is null rather than an empty string.
        // Example: "hi" followed by an emoji's two surrogate chars has length 4 and returns "hi".
        if (buf == null) {
            return null;
        } else {
            if (buf.length() == len) {
                return source;
            } else {
                return buf.toString();
            }
        }
    }

    /**
     * Loads all stored feedback records off the main thread and hands the cursor to the adapter
     * when done.
     */
    class LoadRecordsTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Each new task becomes loadTask, cancelling an earlier one that has not finished so only
         * the latest delivers a cursor.
         */
        public LoadRecordsTask() {
            if (loadTask != null
                    && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return queryRecords(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            onRecordsLoaded(result);
        }

        @Override
        protected void onCancelled(Cursor result) {
            if (result != null) {
                result.close();
            }
        }

        protected Cursor queryRecords(Void... args) {
            return VopenDbApi.queryAllFeedback(FeedbackActivityNew.this);
        }

        protected void onRecordsLoaded(Cursor cursor) {
            // changeCursor swaps in the new cursor and closes the previous one.
            adapter.changeCursor(cursor);
        }
    }
}
