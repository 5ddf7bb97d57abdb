/*
 * Shows the system message list: it posts one request for message types 10 to 50, flattens the
 * grouped reply into a single list of items, and hands that list to a RecyclerView adapter. The
 * loading view sits over the list while a request is pending, becomes a retry screen on failure,
 * and is hidden once items arrive. Tapping an item opens a video, web page or community screen
 * according to its message type, using the message id as the target. One instance is shared
 * through a static field, which is cleared when that instance is destroyed.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.PushMsgAdapter;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.beans.PushMsgBean;
import com.netease.vopen.beans.PushMsgItemBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.video.free.VDetail;
import com.netease.vopen.view.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgSysFragment extends BaseFragment implements NetworkCallback {

    private View rootView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private List<PushMsgItemBean> msgList;
    private PushMsgAdapter adapter;

    /**
     * Shared instance returned by getInstance; onDestroy resets it only when the destroyed
     * fragment is this one.
     */
    static MsgSysFragment instance;

    /**
     * Lazily creates one shared instance and keeps it in a static field, so later calls return
     * that same fragment object until it is destroyed.
     */
    public static MsgSysFragment getInstance() {
        if (instance == null) {
            instance = new MsgSysFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are created here, before any view exists, so onCreateView can bind
        // the adapter and networkCallBack can replace its data later.
        msgList = new ArrayList<>();
        adapter = new PushMsgAdapter(msgList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_msg_sys, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.msg_loading_view);

        // Retry runs the same loadData path as the first load, which cancels any pending request
        // first.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setOnItemClickListener(new PushMsgAdapter.OnMsgItemClickListener() {
            @Override
            public void onItemClick(PushMsgItemBean itemBean) {
                // Items without a message id open nothing, since every branch below uses that id
                // as its target.
                if (TextUtils.isEmpty(itemBean.getMessageId())) {
                    return;
                }
                switch (itemBean.getMessageType()) {
                    case 10:
                        VDetail.launch(MsgSysFragment.this.getActivity(), itemBean.getMessageId());
                        break;
                    // Type 20 ids hold two parts joined by "_", for example "12_34", which becomes
                    // the two arguments "12" and "34"; an id without a second part throws, and the
                    // catch drops it so nothing opens.
                    case 20:
                        try {
                            String[] array = itemBean.getMessageId().split("_");
                            VDetail.launch(MsgSysFragment.this.getActivity(), array[0], array[1]);
                        } catch (Exception e) {
                        }
                        break;
                    case 30:
                        BrowserActivity.start(MsgSysFragment.this.getActivity(), itemBean.getMessageId());
                        break;
                    // Type 40 opens nothing, and unlike unknown types it shows no toast.
                    case 40:
                        break;
                    case 50:
                        int breakType = itemBean.getBreakType();
                        // The id must parse as an integer; a NumberFormatException is swallowed,
                        // so the tap does nothing. Break types 2 and 3 both open the talk detail
                        // and pass the break type on; any other break type does nothing.
                        try {
                            if (breakType == 1) {
                                VoteDetailActivity.start(MsgSysFragment.this.getActivity(),
                                        Integer.valueOf(itemBean.getMessageId()), itemBean.getTypeName(), "message_center");
                            } else if (breakType == 2) {
                                TalkDetailActivity.start(MsgSysFragment.this.getActivity(),
                                        Integer.valueOf(itemBean.getMessageId()), breakType, itemBean.getTypeName(), "message_center");
                            } else if (breakType == 3) {
                                TalkDetailActivity.start(MsgSysFragment.this.getActivity(),
                                        Integer.valueOf(itemBean.getMessageId()), breakType, itemBean.getTypeName(), "message_center");
                            }
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        ToastUtil.show(R.string.no_data_related);
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);

        loadData();

        return rootView;
    }

    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        // Any pending request with id 101 is cancelled first, so a retry or a second load does not
        // produce two callbacks that each overwrite the list.
        NetworkManager.getInstance().cancelRequest(this, 101);

        HashMap<String, String> params = new HashMap<>();
        // Message types are sent comma-separated and match the cases handled in the click switch.
        params.put("types", "10,20,30,40,50");
        NetworkManager.getInstance().sendPostRequest(this, 101, null, ApiUrls.URL_SYS_MSG, params, null);
    }

    @Override
    public void onPreExecute(int priority) {
    }

    @Override
    public void onCancelled(int priority) {
    }

    @Override
    public void networkCallBack(int priority, Bundle param, NetResponse response) {
        // Only request id 101 is handled on success. A code of -1 means a network failure and
        // shows the network error screen; any other non-200 code shows the empty screen.
        if (response.code == 200) {
            switch (priority) {
                case 101:
                    Type type = new TypeToken<List<PushMsgBean>>() {
                    }.getType();
                    List<PushMsgBean> list = response.parseData(type);
                    // msgList is replaced by a new list, and setData passes that list to the
                    // adapter; a null result (empty or missing reply) shows the empty screen.
                    msgList = flattenMessages(list);
                    if (msgList == null || msgList.isEmpty()) {
                        loadingView.showNoData();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        adapter.setData(msgList);
                        adapter.refreshData();
                    }
                    break;
            }
        } else {
            if (response.code == -1) {
                loadingView.showNetError();
            } else {
                loadingView.showNoData();
            }
        }
    }

    /**
     * Concatenates each group's value list in group order and returns null, not an empty list,
     * when the input is null or empty; the capacity is a guess of two items per group (3 groups
     * start at 6) and grows as needed.
     */
    private List<PushMsgItemBean> flattenMessages(List<PushMsgBean> data) {
        List<PushMsgItemBean> result = null;
        if (data != null && !data.isEmpty()) {
            result = new ArrayList<>(data.size() * 2);
            for (PushMsgBean msgBean : data) {
                result.addAll(msgBean.value);
            }
        }
        return result;
    }
}
