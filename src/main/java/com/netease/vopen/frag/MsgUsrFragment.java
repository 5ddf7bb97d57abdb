/*
 * Shows the signed-in user's personal messages from a local database cursor, with a server fetch
 * that writes new messages into that database and then reloads the cursor. Loading starts only
 * when the user is logged in; otherwise a login prompt is shown, and a successful login (request
 * code 1003) starts the load. Cursor loads run in LoadCursorTask, and each new task cancels the
 * previous unfinished one. Single deletes run on the calling thread, and clearing all messages
 * runs in ClearAllTask; both go through confirmation dialogs. msgCount, the adapter and the
 * options menu's clean item are kept in step by refreshUi.
 */
package com.netease.vopen.frag;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.UsrMsgAdapter;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.UsrMsgBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.classbreak.ui.qstnrplydtl.QstnRplyDtlActivity;
import com.netease.vopen.cmt.mcmt.CmtDetailFragment;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.feature.newplan.ui.activity.PlanJudgeActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MsgUsrFragment extends BaseFragment implements NetworkCallback {

    private View unLoginView;
    private TextView hintText;
    private View loginButton;
    private LoadingView loadingView;

    private ListView listView;
    UsrMsgAdapter adapter;
    private MenuItem cleanMenuItem;

    static MsgUsrFragment instance;

    /**
     * Lazily creates the shared instance; nothing in this class resets the static field
     * afterwards.
     */
    public static MsgUsrFragment getInstance() {
        if (instance == null) {
            instance = new MsgUsrFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called, and the clean item never appears.
        setHasOptionsMenu(true);
        // The adapter starts with a null cursor and receives one only when a LoadCursorTask
        // finishes.
        adapter = new UsrMsgAdapter(getContext(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_msg_usr, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        unLoginView = view.findViewById(R.id.msg_un_login);
        hintText = (TextView) unLoginView.findViewById(R.id.msg_hit);
        loginButton = unLoginView.findViewById(R.id.msg_to_login);
        loadingView = (LoadingView) view.findViewById(R.id.msg_loading_view);

        bindListeners();

        // start loading data
        if (VopenApp.isLoggedIn()) {
            loadUsrMsgs();
        }

        return view;
    }

    private void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1003 is the one onActivityResult checks in order to start loading
                // after login.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class).putExtra(LoginActivity.LOGIN_FROM, 5), 1003);
            }
        });

        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UsrMsgBean bean = adapter.getMessage(position);
                // Message types choose the target screen; ids come from commentId, targetId or
                // userIdFrom depending on the type, and types not listed here, such as 9 or 10, do
                // nothing.
                switch (bean.type) {
                    case 1:
                    case 2:
                    case 3:
                        CmtDetailFragment.start(bean.commentId);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        NewsDetailFragment.startDetail(bean.commentId);
                        break;
                    case 7:
                        IntentLauncher.startUserHomePage(getActivity(), bean.userIdFrom, null);
                        break;
                    case 11:
                        PlanJudgeActivity.gotoCninsRank(getActivity());
                        break;
                    case 12:
                        PlanJudgeActivity.gotoWeekRank(getActivity());
                        break;
                    case 13:
                    case 14:
                    case 15:
                        com.netease.vopen.cmt.mcmt.CmtDetailFragment.start(bean.commentId);
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        QstnRplyDtlActivity.startFromMsg(getActivity(), bean.targetId, bean.commentId, true);
                        break;
                    case 20:
                        WMinutesActivity.start(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UsrMsgBean bean = adapter.getMessage(position);
                confirmDelete(bean.id);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        updateLoginState();
    }

    private void loadUsrMsgs() {
        // From API 11 the cursor load runs on the app's executor; older versions use plain
        // execute. The server request is sent at the same time, so the cached messages show before
        // the fresh ones arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadCursorTask().executeOnExecutor(VopenApp.getExecutor());
        } else {
            new LoadCursorTask().execute();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        NetworkManager.getInstance().sendRequest(this, 102, null, ApiUrls.URL_USR_MSG, params);
    }

    private void updateLoginState() {
        // The views may not exist yet, because refreshUi and onActivityResult can call this before
        // onCreateView; in that case nothing changes.
        if (hintText != null && loginButton != null && unLoginView != null) {

            if (VopenApp.isLoggedIn()) {
                hintText.setText(R.string.msg_so_elegant);
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                loginButton.setVisibility(View.INVISIBLE);
            } else {
                loginButton.setVisibility(View.VISIBLE);
                hintText.setText(R.string.msg_after_login);
            }

            // The panel doubles as the empty state: it stays visible when logged out, and also
            // when logged in with no messages, where it shows the msg_so_elegant text.
            unLoginView.setVisibility(VopenApp.isLoggedIn() && hasMessages() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item is stored so refreshUi can show or hide it later without waiting for the menu
        // to be prepared again.
        cleanMenuItem = menu.findItem(R.id.action_clean);
        cleanMenuItem.setVisible(hasMessages());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.msg_usr_clean, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        int id = item.getItemId();

        if (id == R.id.action_clean) {
            confirmClearAll();
            res = true;
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored; loading starts only if the user is logged in by the time the
        // login screen returns.
        if (requestCode == 1003) {
            if (VopenApp.isLoggedIn()) {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                updateLoginState();
                loadUsrMsgs();
            }
        }
    }

    @Override
    public void onPreExecute(int priority) {
    }

    @Override
    public void onCancelled(int priority) {
    }

    @Override
    public void networkCallBack(int priority, Bundle param, NetResponse response) {
        // Request id 101 shows the delete success snackbar whatever the response code is; id 102
        // is the message fetch sent from loadUsrMsgs.
        switch (priority) {
            case 101:
                SnackbarHelper.show(getActivity(), R.string.msg_delete_success, R.id.root_layout);
                break;
            case 102:
                loadingView.hide();
                if (response.code == 200) {
                    Type type = new TypeToken<List<UsrMsgBean>>() {
                    }.getType();
                    List<UsrMsgBean> list = response.parseData(type);
                    // New messages are stored in the database first, and the list reads only from
                    // there, so the cursor is reloaded only when the insert reports at least one
                    // affected row.
                    int affected = VopenDbApi.insertUsrMessages(VopenApp.appContext, list);
                    if (affected > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new LoadCursorTask().executeOnExecutor(VopenApp.getExecutor());
                        } else {
                            new LoadCursorTask().execute();
                        }
                    }
                    // The unread flag is cleared after any 200 reply, even when it held no new
                    // messages.
                    clearUnreadFlag();
                } else {
                    if (response.code == -1) {
                        SnackbarHelper.show(getActivity(), R.string.net_close_error, R.id.root_layout);
                    } else {
                        SnackbarHelper.show(getActivity(), R.string.no_data_try_later, R.id.root_layout);
                    }
                }
                break;
        }
    }

    /**
     * Called after every cursor load, delete and clear, so the list, the empty or login panel and
     * the clean item follow the same state.
     */
    private void refreshUi() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateLoginState();
        if (cleanMenuItem != null) {
            cleanMenuItem.setVisible(hasMessages());
        }
    }

    /**
     * Both the adapter count and msgCount must be positive. After a delete, msgCount can reach 0
     * while the adapter still reports rows: with one row and msgCount 1, deleting it gives
     * msgCount 0, so the empty panel shows and the clean item hides.
     */
    public boolean hasMessages() {
        return adapter != null && adapter.getCount() > 0 && msgCount > 0;
    }

    /**
     * The most recently created cursor task, used so each new task and onDestroy can cancel an
     * unfinished one.
     */
    LoadCursorTask loadCursorTask;

    class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {

        /**
         * Cancels any unfinished earlier task before registering this one, so only the newest load
         * delivers its cursor; a cancelled task skips onPostExecute.
         */
        public LoadCursorTask() {
            if (loadCursorTask != null && loadCursorTask.getStatus() != Status.FINISHED) {
                loadCursorTask.cancel(true);
                loadCursorTask = null;
            }
            loadCursorTask = this;
        }

        protected Cursor loadCursor(Void... params) {
            return VopenDbApi.queryUsrMessages(getActivity());
        }

        /**
         * msgCount is reset to the adapter's row count after every load, which corrects any drift
         * from single deletes.
         */
        protected void showCursor(Cursor cursor) {
            if (adapter != null) {
                adapter.changeCursor(cursor);
                msgCount = adapter.getCount();
                refreshUi();
            }
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return loadCursor(params);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            showCursor(cursor);
        }

        /**
         * AsyncTask calls this instead of onPostExecute once the task is cancelled, so the cursor
         * it opened is closed here rather than shown.
         */
        @Override
        protected void onCancelled(Cursor cursor) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Message count used by hasMessages: set from the adapter after each load, decremented per
     * deleted row, and zeroed after clear all.
     */
    private int msgCount;

    private void confirmClearAll() {
        DialogUtil.showConfirmDialog(getActivity(), R.string.msg_clean_all, 0, R.string.clean, R.string.cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                clearAll();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    void confirmDelete(final int messageId) {
        DialogUtil.showConfirmDialog(getActivity(), R.string.msg_delete_one, 0, R.string.sure, R.string.cancel, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                deleteMessage(messageId);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The delete runs on the calling thread. msgCount and the UI change only when at least one row
     * was removed, and the cursor itself is not reloaded here.
     */
    void deleteMessage(final int messageId) {
        // delete message from DB
        int affected = VopenDbApi.deleteUsrMessageById(getActivity(), messageId);
        if (affected > 0) {
            msgCount--;
            refreshUi();
        }
    }

    /**
     * Non-null while a clear is running, so repeated clean taps start no second task; the
     * constructor sets it and onClearFinished resets it.
     */
    ClearAllTask clearTask = null;

    void clearAll() {
        if (clearTask == null) {
            new ClearAllTask().execute();
        }
    }

    class ClearAllTask extends AsyncTask<Void, Void, Void> {
        public ClearAllTask() {
            clearTask = this;
        }

        /**
         * The host activity must be a BaseActivity, since its loading dialog is shown here and
         * stopped in onClearFinished.
         */
        @Override
        protected void onPreExecute() {
            ((BaseActivity) getActivity()).showLoading(getResources().getString(R.string.msg_cleaning_all));
        }

        protected Void clearAllInBackground(Void... params) {
            clearDatabase();
            return null;
        }

        private void clearDatabase() {
            VopenDbApi.deleteUsrMessagesOfUser(getActivity());
        }

        protected void onClearFinished(Void result) {
            ((BaseActivity) getActivity()).stopLoading();
            ToastUtil.show(R.string.msg_clean_completed);
            // Setting msgCount to 0 makes hasMessages false, so refreshUi shows the empty panel
            // and hides the clean item.
            msgCount = 0;
            refreshUi();
            clearTask = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return clearAllInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onClearFinished(aVoid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's current cursor is closed when the fragment is destroyed, and the
        // unfinished tasks below are cancelled.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        if (loadCursorTask != null && loadCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadCursorTask.cancel(true);
            loadCursorTask = null;
        }
        // A cancelled clear skips onPostExecute, so onClearFinished never runs; that is why the
        // field is reset here.
        if (clearTask != null && clearTask.getStatus() != AsyncTask.Status.FINISHED) {
            clearTask.cancel(true);
            clearTask = null;
        }
    }

    /**
     * Marks the user's messages as read in the shared cache; it is called after each successful
     * fetch.
     */
    public void clearUnreadFlag() {
        CacheStore.setMyMsgUpdate(false);
    }
}
