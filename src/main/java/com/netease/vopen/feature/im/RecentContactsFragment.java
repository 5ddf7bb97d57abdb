package com.netease.vopen.feature.im;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.event.MessageChangedEvent;
import com.netease.vopen.feature.im.adapter.RecentContactAdapter;
import com.netease.vopen.im.types.ReadStatus;
import com.netease.vopen.im.beans.IMMessage;
import com.netease.vopen.feature.im.manager.IMManager;
import com.netease.vopen.feature.im.callback.IMMessageListener;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per recent conversation, loaded from MsgListDao, with each row's unread count taken from
 * ChatDao. The list reloads on view creation, on resume, and whenever IMManager delivers a
 * message.
 */
public class RecentContactsFragment extends BaseFragment implements NetworkCallback {
    private View rootView = null;
    private PullToRefreshListView listView;
    private LoadingView loadingView;
    private List<IMMessage> messages;
    private static RecentContactsFragment instance;
    private RecentContactAdapter adapter;

    public RecentContactsFragment() {

    }

    /**
     * Creates the fragment lazily on the first call. Every later call returns that same object, so
     * its cached rootView and adapter outlive each individual view.
     */
    public static RecentContactsFragment getInstance() {
        if (instance == null) {
            instance = new RecentContactsFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initViews and the adapter are
        // set up only once per fragment object.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.recent_conteacts_layout, container, false);
            checkArguments();
            initViews(rootView);
        }
        // A view can have only one parent. The cached rootView may still be attached to the
        // previous container, and adding it again without detaching it first throws.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        updateTitle();

        // The listener added here is removed in onDestroyView, so each view lifetime registers it
        // exactly once.
        IMManager.getInstance().connect();
        IMManager.getInstance().addListener(messageListener);
        refreshList();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新列表
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IMManager.getInstance().removeListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the chats read before the conversation rows are cleared. It then posts the change on
     * EventBus for other subscribers before this list reloads.
     */
    public void clearAllContacts() {
        ChatDao.getInstance().markAllRead();
        MsgListDao.getInstance().clear();
        EventBus.getDefault().post(new MessageChangedEvent());
        refreshList();
    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        messages = new ArrayList<IMMessage>();
        adapter = new RecentContactAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录galaxy埋点
                ENTRYXBean mENTRYXBean = new ENTRYXBean();
                mENTRYXBean._pt = "我的消息页";
                mENTRYXBean._pm = "私信TAB";
                mENTRYXBean.tag = "消息区";
                GalaxyReporter.reportEntryx(mENTRYXBean);
                // Item click positions run one ahead of adapter indices, so position 1 is adapter
                // row 0.
                IMMessage message = adapter.getMessage(position - 1);
                // Only the in-memory row is marked read here. The unread count is recomputed from
                // ChatDao on the next refreshList.
                message.setReadStatus(ReadStatus.READ);
                adapter.notifyDataSetChanged();
                MessageFragmentNew.open(message.getUid(),message.getUsername(),message.getPhoto());
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogTool.showConfirmDialogByResIds(getActivity(), R.string.msg_delete_one, 0, R.string.menu_delete, R.string.cancel, new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        // Uses the same one-row offset as the click handler. Deleting a
                        // conversation also marks its chats read, so they stop counting as unread.
                        IMMessage message = adapter.getMessage(position - 1);
                        MsgListDao.getInstance().deleteByUid(message.getUid());
                        ChatDao.getInstance().markReadByUid(message.getUid());
                        EventBus.getDefault().post(new MessageChangedEvent());
                        refreshList();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
    }

    IMMessageListener messageListener = new IMMessageListener() {
        @Override
        public void onMessage(IMMessage message) {
            refreshList();
        }
    };

    private void checkArguments() {
        if (getArguments() != null) {
        }
    }

    private void updateTitle() {
        getActivity().setTitle("我的消息");
    }

    /**
     * Reloads every conversation and overwrites each row's unread count with a fresh count for its
     * uid before handing the list to the adapter. An empty list shows the no-letters message in
     * place of the rows.
     */
    private void refreshList() {
        List<IMMessage> messages = MsgListDao.getInstance().getAll();
        for (IMMessage im : messages) {
            im.setUserUnreadCount(ChatDao.getInstance().countUnreadByUid(im.getUid()));
        }
        adapter.setMessages(messages);
        // Skipped when the fragment is not attached to an activity, since the IM listener can also
        // trigger this reload.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        if (messages == null || messages.size() == 0) {
            loadingView.showMessage(0, R.string.message_center_comment_no_letters, -1);
        } else {
            loadingView.hide();
        }
    }


    @Override
    public void networkCallBack(int id, Bundle paras, NetResponse result) {

    }

    @Override
    public void onPreExecute(int id) {

    }

    @Override
    public void onCancelled(int id) {

    }


}
