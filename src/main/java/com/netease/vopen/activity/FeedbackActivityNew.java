/*
 * Shows the feedback screen: a list of past feedback read from the local database, plus a send
 * panel that swaps with the feedback button when the keyboard opens or closes. Sending runs as a
 * chain of requests, each keyed by a number. 104 uploads the zipped log file. 102 then posts the
 * form, with the returned file id when there is one. Opening the screen runs a different chain. A
 * cursor task loads the stored rows while 101 fetches server history. The 101 callback then starts
 * 103, which fetches config and may save a config row.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.netease.vopen.adapter.FeedbackCursorAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.FeedbackInfo;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.DownloadDao;
import com.netease.vopen.db.DownloadDatabase;
import com.netease.vopen.manager.log.CallbackRegistry;
import com.netease.vopen.manager.prefs.ConfigCache;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.LogCallback;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request.RequestParamsBuilder;
import com.netease.vopen.service.FeedbackRecordSyncService;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivityNew extends BaseActivity implements
        NetworkCallback {
    /**
     * Only one of feedbackLayout and sendLayout is visible at a time; onClick, onBackPressed and
     * the layout listener each swap them.
     */
    private LinearLayout feedbackLayout, sendLayout;
    private TextView feedbackTextView, sendTextView, numTextView;
    private EditText editText;

    private ListView listView;

    private FeedbackCursorAdapter adapter;
    /**
     * Holds the newest LoadCursorTask, set in that task's constructor, so onDestroy can cancel
     * whichever load is still running.
     */
    private LoadCursorTask loadTask;

    /**
     * Set only when the user presses send, and read later by submitFeedback and saveLocalFeedback
     * in the request callbacks, so the stored text matches what was posted.
     */
    private String feedbackContent;
    private String deviceInfo;
    /**
     * Logged-in email, or a fixed placeholder; it fills the form's contact field and is also
     * written into deviceInfo.
     */
    private String loginUser;

    private View rootView,hideImmView;
    /**
     * screenHeight is read once in initListeners, and keyboardThreshold is one third of it; the
     * layout listener uses the threshold to detect the keyboard closing.
     */
    private int screenHeight = 0;
    private int keyboardThreshold = 0;

    /**
     * Only starts the activity; the intent carries no extras.
     */
    public static final void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivityNew.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_new);

        if (VopenApp.isLoggedIn()) {
            loginUser = VopenApp.getUserEmail();
        } else {
            loginUser = "NoLoginUser";
        }
        // Formats the string resource with model, uuid, OS release, client info and user; onClick
        // appends the result below the typed text.
        deviceInfo = getString(R.string.feedbackpage_desc,
                android.os.Build.MODEL, mApp.getUuid(), Build.VERSION.RELEASE,
                AppUtils.getClientInfo(this), loginUser);

        initViews();
        initListeners();
        // Must come after initListeners, because the cursor task's result goes into the adapter
        // that initListeners creates.
        loadFeedbackHistory();
    }

    private void initViews() {

        rootView = findViewById(R.id.feed_back_root);
        listView = (ListView) findViewById(R.id.feedback_list_view);

        feedbackTextView = (TextView) findViewById(R.id.feedback_tv);
        editText = (EditText) findViewById(R.id.feedback_send_edit);
        sendTextView = (TextView) findViewById(R.id.feedback_send_tv);

        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        sendLayout = (LinearLayout) findViewById(R.id.feedback_send_layout);
        numTextView = (TextView) findViewById(R.id.feedback_edit_num);
        hideImmView=findViewById(R.id.feed_back_hideimm);
    }

    private void initListeners() {
        // Hidden until the 101 callback's delayed runnable shows it, so an empty or stale list is
        // not seen while loading.
        listView.setVisibility(View.INVISIBLE);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyboardThreshold = screenHeight / 3;
        // addOnLayoutChangeListener exists only from API 11, so older devices never switch back to
        // the button when the keyboard closes.
        if (Build.VERSION.SDK_INT >= 11) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // 布局底部明显下移，视为软键盘收起
                    if (oldBottom != 0 && bottom != 0) {
                        // The first layout pass reports zeros and is skipped. Example: with a
                        // screen height of 1920 the threshold is 640, so a bottom moving from 1100
                        // to 1800 (a gain of 700) counts as the keyboard closing, while smaller
                        // shifts are ignored.
                        if ((bottom - oldBottom) > keyboardThreshold) {
                            Logger.d("FeedbackActivityNew", "键盘收起");
                            feedbackLayout.setVisibility(View.VISIBLE);
                            sendLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }


        feedbackTextView.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the count as, for example, "12/300". Nothing here stops input beyond 300
                // characters.
                numTextView.setText(s.length() + "/300");
            }
        });
        sendTextView.setOnClickListener(this);

        // Starts with no cursor; LoadCursorTask later gives it the database cursor through
        // changeCursor.
        adapter = new FeedbackCursorAdapter(this, null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }
        });
        listView.setAdapter(adapter);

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
            case R.id.feedback_tv:

                feedbackLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                editText.requestFocus();
                showKeyboard();
                break;

            case R.id.feedback_send_tv:
                // removeEmoji can return null when every character is dropped. isEmpty is
                // evaluated before length(), so a null result never reaches length(). A text of
                // one character, such as "a", is rejected with a toast, while "ok" is accepted.
                String content = editText.getText().toString().trim();
                content = removeEmoji(content);
                if (StringUtils.isEmpty(content) || content.length() < 2) {
                    Toast.makeText(FeedbackActivityNew.this,
                            R.string.feedbackpage_no_feedback_message,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The posted body is the text, a newline, then the device summary built in
                // onCreate.
                feedbackContent = content + "\n" + deviceInfo;
                feedbackLayout.setVisibility(View.VISIBLE);
                sendLayout.setVisibility(View.GONE);
                hideKeyboard();
                // Starts the upload chain. The form post happens only later, in the 104 callback
                // or the log callback, so the form is never posted from here directly.
                uploadLog();
                Analytics.onEvent(this, "fp_send", null);
                // Clearing the field also runs afterTextChanged, which resets the counter to
                // "0/300".
                editText.setText("");
                hideImmView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void loadFeedbackHistory(){
        // On API levels above 10 the task runs on the app's executor; older levels use AsyncTask's
        // default execute.
        if(android.os.Build.VERSION.SDK_INT>10)
            new LoadCursorTask().executeOnExecutor(VopenApp.getExecutor());
        else
            new LoadCursorTask().execute();
        requestFeedbackConfig();
    }


    /**
     * Config rows are stored with type 2, and local sends with type 1. The config's value1 is
     * cached as the version, so the same config is not saved twice.
     */
    private void saveFeedbackConfig(ConfigInfo configInfo) {
        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.id = configInfo.id;
        feedbackInfo.content = configInfo.value;
        feedbackInfo.feedbackTime = System.currentTimeMillis();
        feedbackInfo.status = configInfo.status;
        feedbackInfo.type = 2;
        DownloadDao.insertFeedback(this, feedbackInfo);
        ConfigCache.putString("feedback_version_key", configInfo.value1);
    }

    /**
     * Saves a row when no version is cached, or when the cached one differs from value1; an equal
     * version does nothing. In the first case the version is written twice, once here and again in
     * saveFeedbackConfig, to the same value.
     */
    private void checkFeedbackVersion(ConfigInfo configInfo) {
        if (ConfigCache.getString("feedback_version_key") != null) {
            if (!ConfigCache.getString("feedback_version_key")
                    .equals(configInfo.value1)) {
                saveFeedbackConfig(configInfo);
            }
        } else {
            ConfigCache.putString("feedback_version_key", configInfo.value1);
            saveFeedbackConfig(configInfo);
        }

    }

    private void requestFeedbackConfig() {
        // Cancelling the previous request with id 101 first keeps only one history request in
        // flight.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().startRequest(this, 101,
                null, RequestParamsBuilder.build(null,
                Integer.MAX_VALUE,
                mApp.getUuid()));
        Log.d("FeedbackActivityNew", mApp.getUuid());
    }

    /**
     * 上传日志
     */
    protected void uploadLog() {
        createPostLogRequest();
    }

    /**
     * fileId is null when the log upload failed or returned no id; the form is then sent without
     * the fileId and fileName fields.
     */
    private void submitFeedback(String fileId) {
        Logger.d("FeedbackActivityNew", "doFeedBack->" + feedbackContent);
        // 用户ID，用当前uuid做标识
        String userId = mApp.getUuid();
        String title = AppUtils.buildTitle(feedbackContent);
        // Built as "<screen width>;<model>/android<release>;" followed by a client tag and the
        // version name, for example "1080;<model>/android9;...".
        String resolution = ScreenUtils.getScreenWidth(this) + ";" + Build.MODEL + "/android"
                + android.os.Build.VERSION.RELEASE + ";Vopen_Phone/" + AppUtils.getVersionName(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("feedbackId", ApiUrls.FEEDBACK_ID);
        params.put("productId", ApiUrls.PRODUCT_ID);
        params.put("userName", userId);
        params.put("userId", userId);
        params.put("title", title);
        params.put("content", feedbackContent);
        params.put("resolution", resolution);
        params.put("contact", loginUser);
        if (fileId != null) {
            params.put("fileId", fileId);
            params.put("fileName", "vopen_log.zip");
        }
        // The form is posted with GB2312 encoding, and its result arrives in networkCallBack under
        // id 102.
        NetworkManager.getInstance().postForm(
                this,
                102, null,
                "http://feedback.example/ft/commentInner.fb?", params, null,
                "GB2312");
    }


    @Override
    public void onBackPressed() {
        // While the send panel is open and focused, back closes it and shows the button again
        // instead of leaving the screen.
        if (sendLayout.hasWindowFocus() && sendLayout.isShown()
                && sendLayout.getVisibility() == View.VISIBLE) {
            sendLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Local sends are written with type 1; status 3 marks a send in progress, and 1 or 2 marks the
     * result as decided in the 102 callback.
     */
    private void saveLocalFeedback(int status) {
        FeedbackInfo localFeedback = new FeedbackInfo();
        localFeedback.content = feedbackContent;
        localFeedback.type = 1;
        localFeedback.status = status;
        localFeedback.feedbackTime = System.currentTimeMillis();
        DownloadDao.addLocalFeedback(this, localFeedback);
    }

    @Override
    public void onPreExecute(int what) {
        // Request 101 shows a cancelable loading dialog, which the 101 callback closes after its
        // delay.
        if (what == 102) {
            // A local row with status 3 is written before the post starts. The callback then
            // replaces it with a row of status 1 or 2.
            saveLocalFeedback(3);
        } else if (what == 101) {
            showLoadingCancelable(getString(R.string.detail_loading_msg));
        }
    }

    @Override
    public void networkCallBack(int what, Bundle param, NetResponse nr) {
        switch (what) {
            case 102:
                // Success is judged by the text "true" appearing anywhere in the response body; if
                // it is absent, the row is saved with status 2.
                int codeArrayIndex = nr.data.toString().indexOf("true");
                // Every status 3 row is removed, not just the one for this send, before the final
                // row is added.
                DownloadDao.deleteByStatus(this, 3);
                saveLocalFeedback(codeArrayIndex != -1 ? 1 : 2);
                break;
            case 101:
                if (nr.code == 200) {
                    ConfigCache.setFeedbackFlag(false);
                    Type type = new TypeToken<List<FeedbackInfo>>() {
                    }.getType();
                    List<FeedbackInfo> feedbackLogs = nr.parseList(type);
                    if (feedbackLogs.size() == 0) {
                        hideImmView.setVisibility(View.VISIBLE);
                    }
                    // Every status 1 row is dropped, including local sends saved as successful,
                    // and the server list is then inserted with status 1 in their place.
                    DownloadDao.deleteByStatus(this, 1);
                    for (FeedbackInfo feedback : feedbackLogs) {
                        feedback.status = 1;
                    }
                    DownloadDao.insertFeedbacks(this, feedbackLogs);
                    // 同步反馈数据
                    Intent intent = new Intent(this,
                            FeedbackRecordSyncService.class);
                    this.startService(intent);
                }
                // Runs whether or not the code was 200. After 500 ms it reveals the list and
                // dismisses the dialog from onPreExecute.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setVisibility(View.VISIBLE);
                        stopLoading();
                    }
                }, 500);
                // The config request 103 is started only after the history response, so both
                // requests run one after the other.
                NetworkManager.getInstance()
                        .cancelRequest(this,
                                103);
                NetworkManager.getInstance().startRequest(this,
                        103,
                        null, ApiUrls.CONFIG_URL);
                break;
            case 103:
                if (nr.code == 200) {
                    // If either the map or its feedbackConfig is missing, the stored config is
                    // left untouched.
                    ConfigMap configMap = nr.parseObject(ConfigMap.class);
                    if (configMap != null
                            && configMap.feedbackConfig != null) {
                        ConfigInfo appConfig = configMap.feedbackConfig;
                        checkFeedbackVersion(appConfig);
                    }
                }
                break;
            case 104:
                if (nr.code == 200) {
                    try {
                        // Any JSON error, or a missing "fileId" key, falls back to posting without
                        // an attachment.
                        JSONObject data = new JSONObject(nr.data.toString());
                        submitFeedback(data.getString("fileId"));
                    } catch (Exception e) {
                        submitFeedback(null);
                    }
                } else {
                    submitFeedback(null);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters postLogCallback, cancels any running load, and closes the adapter's cursor
        // so it is not left open after the screen is gone.
        CallbackRegistry.clear();
        CallbackRegistry.unregister(postLogCallback);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if(adapter!=null&&adapter.getCursor()!=null)
            adapter.getCursor().close();
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than forcing it open; the list is then
        // scrolled to its end.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        scrollToBottom();
    }

    private void scrollToBottom() {
        if (adapter != null && adapter.getCount() > 0) {
            // The target position is past the last row, so the scroll goes to the end of the list.
            listView.smoothScrollToPosition(adapter.getCount() + 1);
        }

    }

    /**
     * 判断字符串是否包含emoji表情
     *
     * @param source
     * @return
     */

    public static boolean containsEmoji(String source) {
        // Scans one char at a time and stops at the first one that isValidChar rejects.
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
     * 判断字符是否为可保留的普通字符（非emoji）
     */
    private static boolean isValidChar(char codePoint) {
        // A char holds at most 0xFFFF. So surrogate halves (0xD800 to 0xDFFF) fail, and any
        // character stored as a surrogate pair is rejected. Control chars other than tab, LF and
        // CR also fail, as do 0xFFFE and 0xFFFF.
        if ((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return true;
        }
        return false;
    }

    /**
     * Whether the log succeeds or fails, the form is still posted, with the reported path or with
     * no attachment.
     */
    LogCallback postLogCallback = new LogCallback() {
        @Override
        public void onPostLog(int emType, String strPath) {
            Logger.e("FeedbackActivityNew", "onPostLog");
            submitFeedback(strPath);
        }


        @Override
        public void onPostLogError(int emType, int emError, String zipFile) {
            Logger.e("FeedbackActivityNew", " onPostLogError err");
            submitFeedback(null);
        }
    };

    private void createPostLogRequest() {

        File logFile = null;

        // If zipping fails, logFile stays null, and the upload is started with a null file anyway.
        if (Logger.zipLogFile("vopen_log.zip")) {
            logFile = Logger.getLogFile("vopen_log.zip");
            Logger.e("createPostLogReqeust upload=", logFile.toString());
        } else {
            Logger.e("createPostLogReqeust()", "zip fail");
        }

        // The result comes back in networkCallBack under id 104, which then calls submitFeedback.
        NetworkManager.getInstance().uploadFile(
                this,
                104, null,
                "http://feedback.example/ft/file.fb?op=up", "vopen_log.zip", logFile);

    }


    /**
     * 去除emoji表情
     *
     * @param source
     * @return
     */
    public static String removeEmoji(String source) {
        if (!containsEmoji(source)) {
            Logger.d("FeedbackActivityNew", "不含Emoji表情");
            return source;//如果不包含，直接返回
        }
        //到这里铁定包含
        Logger.d("FeedbackActivityNew", "包含Emoji表情");
        // The builder is created lazily when the first kept char is seen, so it stays null only if
        // every char was rejected.
        StringBuilder buf = null;

        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (isValidChar(codePoint))
                     //保留非Emoji字符
            {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }

        if (buf == null) {
            return null;//全部都是emoji表情，返回null
        } else {
            if (buf.length() == len) {//这里的意义在于尽可能少的toString，因为会重新生成字符串
                return source;
            } else {
                return buf.toString();
            }
        }

    }




    /**
     * Loads the stored feedback cursor off the main thread and hands it to the adapter on the main
     * thread.
     */
    class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {

        public LoadCursorTask() {
            // Creating a new task cancels any unfinished earlier one, so only the latest load can
            // reach the adapter.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
                loadTask = null;
            }
            loadTask = this;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return queryFeedbacks(params);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            updateAdapter(cursor);
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            // A cursor from a cancelled load never reaches the adapter, so it is closed here.
            if (cursor != null) {
                cursor.close();
            }
        }

        protected Cursor queryFeedbacks(Void[] dbs) {
            return DownloadDatabase.getFeedbackCursor(FeedbackActivityNew.this);
        }

        protected void updateAdapter(Cursor c) {
            adapter.changeCursor(c);
        }
    }
}
