/*
 * Shows the firefly-plan ranking in a pull-to-refresh list, relying on the base class to request
 * getUrl and pass each response to parseResponse. Two headers sit above the rows: an explanation
 * text with a button that opens a guide page, and a row for the logged-in user on a grey
 * background. parseResponse fills both headers from the same response before returning the ranking
 * rows, and tapping a row or the user's own row opens that user's home page.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.BasePullToRefreshListViewActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.firefly.adapter.FireRankAdapter;
import com.netease.vopen.firefly.beans.FireRankInfo;
import com.netease.vopen.firefly.view.FireRankItemView;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FireRankActivity extends
        BasePullToRefreshListViewActivity<FireRankInfo> {

    private TextView detailTv;
    private FireRankItemView headerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, FireRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupRefreshView() {
        super.setupRefreshView();
        // A colour resource is used as the divider drawable, with the height set from the common
        // divider dimension.
        listView.setDivider(getResources().getDrawable(R.color.divider_color));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.common_divider_height));

        // The headers are created here so that detailTv and headerView exist before any response
        // reaches parseResponse.
        initHeader();
    }

    private void initHeader(){
        View header = getLayoutInflater().inflate(R.layout.layout_firefly_rank_header, null);
        detailTv = (TextView) header.findViewById(R.id.rank_detail_tv);

        header.findViewById(R.id.get_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(VopenApplicationLike.context(), "https://learning.example/special/client/firefly_guide.html",
                        getString(
                                R.string.firefly_silk_bag), false,
                        BrowserActivity.BrowserType.FIREFLY_GET_WAY);
            }
        });

        // The explanation header is added first, so it sits above the current-user row.
        listView.addHeaderView(header);

        headerView = new FireRankItemView(this);
        headerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current-user row always opens the logged-in user's page, whatever data it
                // shows.
                IntentLauncher.startUserHomePage(FireRankActivity.this, LoginUserInfo.getUserId(), null);
            }
        });

        listView.addHeaderView(headerView);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new FireRankAdapter(dataList);
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<List<FireRankInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.dj;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Null means the request carries no extra parameters.
        return null;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        IntentLauncher.startUserHomePage(this, dataList.get(position).userId, null);
    }

    private void setDocText(String doc) {
        detailTv.setText(doc);
    }

    private void setCurrentUser(FireRankInfo info) {
        headerView.setData(info);
    }

    /**
     * Reads "currentUser", "doc" and "rankingList" from one object; a missing user or doc throws
     * JSONException, so null is returned and no rows are parsed.
     */
    @Override
    protected List<FireRankInfo> parseResponse(NetResponse response) {

        try {
            JSONObject object = new JSONObject(response.data.toString());
            FireRankInfo info = GsonHolder.getGson().fromJson(object.getJSONObject("currentUser").toString(), FireRankInfo.class);
            setDocText(object.getString("doc"));
            // The user row is updated only when its JSON parses to an object.
            if(info != null){
                setCurrentUser(info);
            }

            return GsonHolder.getGson().fromJson(object.getJSONArray("rankingList").toString(), getResponseType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
