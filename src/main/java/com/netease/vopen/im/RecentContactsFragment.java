/*
 * Shows the user's recent conversations, one row per conversation, loaded from the local database,
 * and lets the user open, delete or clear them. Every change goes through refreshMessages, which
 * reloads the list from DbManager, hands it to the adapter, refreshes the options menu and
 * switches between the list and an empty-state message. It reloads when the view is created, on
 * each resume, after each delete or clear and whenever IMManager reports an incoming message. The
 * incoming-message listener is registered in onCreateView and removed in onDestroyView, so the two
 * calls stay paired across view rebuilds.
 */
package com.netease.vopen.im;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.im.adapter.MessageAdapter2;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.im.manager.IMManager;
import com.netease.vopen.im.listener.IncomingMessageListener;
import com.netease.vopen.db.dao.DbManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends BaseFragment implements NetworkCallback {

    private View rootView = null;

    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private List<IMMessage> messages;
    private MessageAdapter2 adapter;

    /**
     * Opens this fragment in the shared single-fragment host activity with an empty argument
     * bundle, using the application context.
     */
    public static void launch() {
        Bundle bundle = new Bundle();
        SigFragmentActivity.startFragment(VopenApp.appContext, bundle, RecentContactsFragment.class, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls this fragment's onCreateOptionsMenu and
        // onPrepareOptionsMenu for the clean-all item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view rebuilds, so inflation and list setup run only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recent_conteacts_layout,
                    container, false);
            ensureArguments();
            initViews(rootView);
        }

        // A view can have only one parent, and returning the cached view while it is still
        // attached to its old container would throw when the framework adds it again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        updateTitle();

        // Init and listener registration run on every view creation; the removal in onDestroyView
        // keeps the listener from being added twice.
        IMManager.getInstance().init();
        IMManager.getInstance().addListener(messageListener);
        refreshMessages();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the fragment returns to the foreground, so rows and
        // unread state reflect changes made while it was hidden.
        refreshMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration done in onCreateView, so messages arriving after the view is
        // gone no longer trigger refreshMessages.
        IMManager.getInstance().removeListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPreExecute(int what) {
    }

    @Override
    public void networkCallBack(int what, Bundle msg, NetResponse result) {
    }

    @Override
    public void onCancelled(int what) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.msg_usr_clean, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_clean);
        if (item != null) {
            // Relies on initViews having created the adapter; shows the clean-all item only while
            // there is at least one conversation. refreshMessages invalidates the menu, so this
            // re-runs after every reload.
            if (adapter.getCount() > 0) {
                item.setVisible(true);
                item.setCheckable(true);
            } else {
                item.setVisible(false);
                item.setCheckable(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_clean:
                DialogUtil.showConfirmDialog(getActivity(), R.string.msg_clean_all, 0, R.string.menu_delete, R.string.cancel,
                        new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                // Removes every stored recent conversation, then reloads, which
                                // empties the list, hides the clean item and shows the empty-state
                                // message.
                                DbManager.getInstance().clearAll();
                                refreshMessages();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }
                );
                // The menu event is consumed here whether or not the user confirms; the dialog
                // callbacks do the work later.
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initViews(View rootView) {
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-to-refresh is switched off; the list only reloads through refreshMessages.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        messages = new ArrayList<>();
        adapter = new MessageAdapter2(getActivity());
        refreshListView.setAdapter(adapter);

        refreshListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {

                        // Positions reported by this list run one ahead of the adapter's indices,
                        // so position 1 maps to message 0. Marking the row read here changes only
                        // the in-memory object, so the row redraws as read at once.
                        IMMessage msg = adapter.getMessage(arg2 - 1);
                        msg.setReadStatus(ReadStatus.READ);
                        adapter.notifyDataSetChanged();

                        // Opens the conversation with the other party (getUid), not necessarily
                        // the sender of the shown message.
                        MessageFragment.start(msg.getUid(), msg.getUsername(), msg.getPhoto());
                    }
                });

        ((ListView) refreshListView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtil.showConfirmDialog(getActivity(), R.string.msg_delete_one, 0, R.string.menu_delete, R.string.cancel,
                        new DialogUtil.DialogCallback() {
                            @Override
                            public void onSure(Dialog dialog) {
                                // The position captured at long-press time is resolved only when
                                // the user confirms, using the same minus-one offset as item
                                // clicks. The delete is keyed by the other party's id, so the
                                // whole conversation row goes.
                                final IMMessage message = adapter.getMessage(position - 1);
                                DbManager.getInstance().deleteRecent(message.getUid());
                                refreshMessages();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }
                );
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }

    private void ensureArguments() {

        Bundle bundle = getArguments();
        if (bundle == null) {

        }
    }

    private void updateTitle() {

        getActivity().setTitle("小纸条");
    }

    /**
     * Reloads the whole list on each call rather than patching rows. A null or empty result shows
     * the no-messages text instead of the list; otherwise the loading view is hidden.
     */
    private void refreshMessages() {
        List<IMMessage> list;
        list = DbManager.getInstance().getRecentMessages();
        adapter.setMessages(list);
        // The listener or a dialog can call this while the fragment is detached, when
        // getActivity() returns null, so the menu refresh is skipped then.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (list == null || list.size() == 0) {
            loadingView.showMessage(R.string.no_recent_msg, false, false);
        } else {
            loadingView.hide();
        }
    }

    /**
     * Each received message triggers a full reload from the database rather than inserting the new
     * message into the adapter.
     */
    IncomingMessageListener messageListener = new IncomingMessageListener() {
        @Override
        public void onMessageReceived(IMMessage message) {
            refreshMessages();
        }
    };
}
