/*
 * Shows a ranking list for one rank type, with the user's own rank in a list header. The base
 * class fetches the list from targetRankListUrl using getParams and parses it with parseList.
 * loadFirstPage reads the rank type before calling super so that the list request carries it, then
 * sets the tip text and separately requests the user's own rank with request id 952.
 * networkCallBack passes every reply to the base class first, then parses the 952 reply into the
 * header row.
 */
package com.netease.vopen.feature.newplan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.feature.newplan.ui.view.StudyRankItemView;
import com.netease.vopen.feature.newplan.wminutes.adapter.PlanRankAdapter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlanRankFragment extends BasePullToRefreshListViewFragment<PlanRankInfo> implements NetworkCallback {

    private static final String KEY_RANK_TYPE = "key_rank_type";


    /**
     * Values 0, 1 and 2 select a tip text; any other value leaves the tip empty, but it is still
     * sent as the request parameter.
     */
    private int rankType;
    private TextView rankTipView;
    private StudyRankItemView myRankItemView;

    private PlanRankInfo myRankInfo;

    public static PlanRankFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RANK_TYPE, type);
        PlanRankFragment fragment = new PlanRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The header holds the tip text and the user's own rank row, and sits above the list rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.sc_rank_tip_layout, null);
        rankTipView = (TextView) headerView.findViewById(R.id.rank_tip_tv);
        myRankItemView = (StudyRankItemView) headerView.findViewById(R.id.rank_me);
        myRankItemView.setType(0);
        listView.addHeaderView(headerView);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PlanRankAdapter(getActivity(), dataList);
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<PlanRankInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.targetRankListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("rankType", String.valueOf(rankType));
        return params;
    }

    @Override
    protected void loadFirstPage() {
        // Read here rather than at creation so getParams and the own-rank URL use it; a missing
        // key gives 0.
        rankType = getArguments().getInt(KEY_RANK_TYPE, 0);
        super.loadFirstPage();
        rankTipView.setText(getRankTipText());
        loadRankData();
    }

    private void loadRankData() {
        // Request id 952 routes this reply to the matching case in networkCallBack; the rank type
        // is formatted into the URL.
        NetworkManager.getInstance().request(this, 952, null, String.format(ApiEndpoints.targetMyRankUrl, rankType));
    }

    private String getRankTipText() {
        if (rankType == 0) {
            return getResources().getString(R.string.sc_rank_tip_1);
        } else if (rankType == 1) {
            return getResources().getString(R.string.sc_rank_tip_2);
        } else if (rankType == 2) {
            return getResources().getString(R.string.sc_rank_tip_3);
        }
        return "";
    }

    @Override
    protected List<PlanRankInfo> parseList(NetResponse response) {
        // Parse failures are printed and returned as null instead of being thrown.
        try {
            return response.parse(new TypeToken<List<PlanRankInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse response) {
        // The base class handles its own list replies first; only id 952 is handled here.
        super.networkCallBack(requestId, bundle, response);
        switch (requestId) {
            case 952: { // 我的排名

                try {
                    // The reply data is re-read as JSON and mapped by Gson; any failure, including
                    // null data, binds null to the row, while myRankInfo keeps its earlier value.
                    JSONObject data = new JSONObject(response.data.toString());
                    myRankInfo = GsonHolder.getGson().fromJson(data.toString(), PlanRankInfo.class);
                    myRankItemView.setData(myRankInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    myRankItemView.setData(null);
                }
                break;
            }
        }
    }

    /**
     * Returns null until a 952 reply has been parsed.
     */
    public PlanRankInfo getRankInfo() {
        return myRankInfo;
    }

    @Override
    protected void showNoData() {
        // Shows the no-rank message in the loading view when the list is empty.
        loadingView.showText(R.string.w_minutes_no_rank);
    }

    @Override
    protected boolean isPullEnabled() {
        return false;
    }
}
