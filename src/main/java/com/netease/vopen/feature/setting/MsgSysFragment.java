/*
 * Shows the list of system push messages and opens the matching screen when one is tapped.
 * onCreateView builds the list, the adapter and an exposure tracker, then calls loadData. loadData
 * requests messages of types 10 to 50 under request id 101. networkCallBack flattens the per-group
 * response into one item list and hands it to the adapter, or switches the loading view to a
 * failure or network-error state. Taps and item exposures are reported as analytics beans built
 * from the outer galaxy bean and the fragment's page values.
 */
package com.netease.vopen.feature.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.feature.setting.pushhistory.PushHistoryAdapter;
import com.netease.vopen.beans.PushMsgBean;
import com.netease.vopen.beans.PushMsgItemBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.exposure.RecyclerViewEvTracker;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgSysFragment extends BaseFragment implements NetworkCallback {

    /**
     * Shared by getInstance and cleared in onDestroy, so at most one fragment is handed out at a
     * time.
     */
    static MsgSysFragment instance;

    /**
     * Creates the instance on first call; every later call returns that same fragment until it is
     * destroyed.
     */
    public static MsgSysFragment getInstance() {
        if (instance == null) {
            instance = new MsgSysFragment();
        }
        return instance;
    }

    /**
     * Created empty in onCreate, then replaced by each successful load; the adapter receives the
     * new list through setData.
     */
    private List<PushMsgItemBean> msgItems;
    private View rootView;
    private RecyclerView recyclerView;
    private PushHistoryAdapter adapter;
    private LoadingView loadingView;

    /**
     * Null until onCreateView runs, which is why the show and hide hooks check it before use.
     */
    public RecyclerViewEvTracker<Object> exposureTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here in onCreate rather than in onCreateView, so a recreated view
        // reuses the same adapter and its data.
        msgItems = new ArrayList<>();
        adapter = new PushHistoryAdapter(msgItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only when it still points at this fragment, so destroying an
        // older fragment cannot drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_msg_sys, container, false);
        recyclerView = rootView.findViewById(R.id.list_view);
        loadingView = rootView.findViewById(R.id.msg_loading_view);
        // Retry repeats the same request; loadData makes the loading view visible again first.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setItemClickListener(new PushHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(PushMsgItemBean msgBean, int position) {
                // Items without a message id do nothing: no click report and no navigation.
                if (TextUtils.isEmpty(msgBean.getMessageId())) {
                    return;
                }
                // The click is reported before the switch, so every branch, including type 40 and
                // unknown types, is counted.
                reportRccClick(msgBean, position);
                GalaxyBean outerBean = GalaxyBean.obtain();
                outerBean.setColumn(getFragOuterColumn());
                // The message type picks the target screen; the message id is passed as the
                // content id, or split or parsed as each case needs.
                switch (msgBean.getMessageType()) {
                    // Type 10 opens the video screen with the message id and an empty second id.
                    case 10:
                        FreeVideoActivity.start(getActivity()
                                , msgBean.getMessageId()
                                , ""
                                , outerBean);
                        break;
                    // Type 50 opens the vote detail only when the break type is 1; otherwise the
                    // tap does nothing.
                    case 50:
                        if (msgBean.getBreakType() == 1) {
                            try {
                                // Integer.valueOf throws on an id that is not a whole number, for
                                // example "12a"; the catch logs it and nothing opens.
                                VoteDetailActivity.start(getActivity()
                                        , Integer.valueOf(msgBean.getMessageId())
                                        , msgBean.getTypeName()
                                        , "message_center"
                                        , outerBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Type 20 carries two ids joined by an underscore; "A1_B2" opens the video
                    // with "A1" and "B2".
                    case 20:
                        try {
                            // An id with no underscore gives a one-element array, so courseId[1]
                            // throws and the catch skips navigation.
                            String[] courseId = msgBean.getMessageId().split("_");
                            FreeVideoActivity.start(getActivity()
                                    , courseId[0]
                                    , courseId[1]
                                    , outerBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Type 30 passes the message id straight to the browser screen as its target.
                    case 30:
                        BrowserActivity.start(getActivity(), msgBean.getMessageId());
                        break;
                    // Type 40 is requested from the server but has no action on tap.
                    case 40:
                        break;
                    default:
                        ToastUtil.showShortToast(R.string.no_data_related);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The tracker watches the list the adapter holds at this point, tagged with this
        // fragment's name.
        exposureTracker = new RecyclerViewEvTracker<>(recyclerView, adapter.getData(), "MsgSysFragment");
        exposureTracker.setCallback(new RecyclerViewEvTracker.EvCallback() {
            @Override
            protected boolean isSkipped(RecyclerView.ViewHolder holder, int index) {
                // Adapter entries that are Strings are never exposure-tracked.
                if (adapter.getItem(index) instanceof String) {
                    return true;
                }
                return super.isSkipped(holder, index);
            }

            @Override
            protected EVBean createBean(Object originData, int index) {
                // Only PushMsgItemBean entries produce a bean; buildEVBean may still return null
                // if building it throws.
                if (originData instanceof PushMsgItemBean) {
                    return buildEVBean((PushMsgItemBean) originData, index);
                }
                return null;
            }
        });
        // The tracker's listeners are registered before the first load, so items are tracked once
        // the data arrives.
        exposureTracker.registerListeners();
        loadData();

        return rootView;
    }

    @Override
    public void onCancelled(int requestId) {

    }

    @Override
    public void onPreExecute(int requestId) {

    }

    /**
     * The loading view is shown on each call, whether first load or retry.
     */
    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        // Cancelling any pending request with the same id first keeps only one load in flight, so
        // a quick retry does not deliver two results.
        NetworkManager.getInstance().cancelTask(this, 101);
        HashMap<String, String> params = new HashMap<>();
        // Asks for message types 10, 20, 30, 40 and 50, the ones the click handler knows.
        params.put("types", "10,20,30,40,50");
        NetworkManager.getInstance().startTask(this, 101, null, ApiEndpoints.systemMessageListUrl, params, null);
    }

    /**
     * Code 200 with request 101 fills the list; code -1 shows the network-error state; any other
     * code shows the load-failure state.
     */
    @Override
    public void networkCallBack(int host, Bundle param, NetResponse response) {
        if (response.code == 200) {
            if (host == 101) {
                msgItems = flattenMessages(response.parseData(new TypeToken<List<PushMsgBean>>() {
                }.getType()));
                // An empty flattened list counts as a failure, so the user gets the retry view
                // rather than a blank list.
                if (msgItems == null || msgItems.isEmpty()) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.setVisibility(View.GONE);
                    // setData plus notifyDataSetChanged rebinds the whole list each time; no
                    // partial updates are made.
                    adapter.setData(msgItems);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (response.code == -1) {
            loadingView.showNetErr();
        } else {
            loadingView.showLoadFail();
        }
    }

    /**
     * Concatenates each group's value list in response order into one list; a null or empty
     * response yields null, which networkCallBack treats as a failed load.
     */
    private List<PushMsgItemBean> flattenMessages(List<PushMsgBean> beans) {
        //没东西
        if (beans == null || beans.isEmpty()) {
            return null;
        }

        // The capacity of twice the group count only sizes the list to start with; the list still
        // grows as needed.
        List<PushMsgItemBean> ret = new ArrayList<>(beans.size() * 2);
        for (PushMsgBean dayBean : beans) {
            ret.addAll(dayBean.value);
        }
        return ret;
    }

    /**
     * Forwards visibility to the tracker; exceptions are logged so a tracker error never breaks
     * showing the fragment.
     */
    @Override
    protected void onFragShow() {
        super.onFragShow();
        try {
            if (exposureTracker != null) {
                exposureTracker.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        try {
            if (exposureTracker != null) {
                exposureTracker.onHidden();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one exposure record per visible item; any exception while building is logged and
     * returns null, so that item produces no bean.
     */
    private EVBean buildEVBean(PushMsgItemBean pushBean, int pos) {
        try {
            GalaxyBean galaxyBean = getFragOuterGalaxy();
            EVBean evBean = new EVBean();
            evBean.column = galaxyBean.getColumn();
            // The id comes from the item's refresh time, the same value reportRccClick sends as
            // rid, so exposures and clicks share a key.
            evBean.id = String.valueOf(pushBean.getEVRefreshTime());
            evBean._pt = getFragCurrentPt();
            evBean._rec_pt = galaxyBean.getRecPt();
            // When the outer bean carries no rec_pt, the previous page's pt is used instead.
            if (evBean.isRecPtEmpty()) {
                //缺省
                evBean._rec_pt = getFragPrePt();
            }
            evBean.ids = pushBean.getMessageId();
            evBean.offsets = String.valueOf(pos);
            evBean.pay_types = "free";
            evBean.types = String.valueOf(pushBean.getMessageType());
            evBean.layout_types = "S";
            //dus
            long dus = System.currentTimeMillis() - pushBean.getEVBeginTime();
            // Exposure duration is the time since the item's exposure began, e.g. begin 1000 ms
            // and now 4500 ms gives "3500".
            evBean.dus = String.valueOf(dus);
            UiLog.logInfo("MsgSysFragment", "evBean: " + evBean.toString());
            UiLog.logInfo("MsgSysFragment", "pushBean: " + pushBean.getTitle());

            return evBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reports one click with the item's id, list position, type and refresh time; any exception is
     * logged so navigation still goes ahead.
     */
    private void reportRccClick(PushMsgItemBean pushMsgItemBean, int pos) {
        try {
            // column starts empty and stays so when there is no outer galaxy bean; rec_pt then
            // falls back to the previous page's pt.
            RCCBean rccBean = new RCCBean();
            //默认值处理
            rccBean.column = "";
            GalaxyBean galaxyBean = getFragOuterGalaxy();
            if (galaxyBean != null) {
                rccBean.column = galaxyBean.getColumn();
                rccBean._rec_pt = galaxyBean.getRecPt();
            }
            if (rccBean.isRecPtEmpty()) {
                rccBean._rec_pt = getFragPrePt();
            }
            rccBean._pt = getFragCurrentPt();
            rccBean._pm = "";
            rccBean.id = pushMsgItemBean.getMessageId();
            rccBean.offset = String.valueOf(pos);
            // rid uses the same refresh time as the exposure id in buildEVBean.
            rccBean.rid = String.valueOf(pushMsgItemBean.getEVRefreshTime());
            rccBean.type = String.valueOf(pushMsgItemBean.getMessageType());
            rccBean.pay_type = "free";
            rccBean.layout_type = "S";
            GalaxyReporter.reportRcc(rccBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
