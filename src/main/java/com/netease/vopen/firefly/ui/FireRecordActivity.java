/*
 * Shows a pull-to-refresh list of fire records for one user, with a header holding that user's
 * name, avatar and a progress bar of current against total count. start packs the user id, name,
 * avatar URL and both counts into the intent, and onInitExtra reads them back into fields before
 * setupRefreshView builds the header from them. The overrides give the base list activity its URL,
 * request parameters, Gson response type and adapter. isSelf decides whether the request names
 * another user or leaves the user implicit.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.BasePullToRefreshListViewActivity;
import com.netease.vopen.config.UrlConstants;
import com.netease.vopen.firefly.adapter.FireRecordAdapter;
import com.netease.vopen.firefly.beans.FireRecordInfo;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.wminutes.widget.AnimaProgressBar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireRecordActivity extends BasePullToRefreshListViewActivity<FireRecordInfo> {

    private static final String KEY_USER_ID = "key_user_id";

    private static final String KEY_USER_NAME = "key_user_name";

    private static final String KEY_USER_AVATAR = "key_user_avatar";

    private static final String KEY_USER_ALL_COUNT = "key_user_all_count";

    private static final String KEY_USER_CURRENT_COUNT = "key_user_current_count";

    private String userId;

    private String userName;

    private String avatarUrl;

    private View headerView = null;

    /**
     * Same fallback as the one used in onInitExtra; it is the divisor of the header's progress
     * ratio.
     */
    private int allCount = 1959;

    private int currentCount = 0;

    /**
     * True when no user id was passed or it matches the logged-in id; getRequestParams then sends
     * no userId.
     */
    private boolean isSelf;

    /**
     * All five values travel as intent extras under the KEY_ constants above; onInitExtra is the
     * only reader.
     */
    public static void start(Context context, String userId, String userName,String userAvatar, int totalCount,int current) {
        Intent intent = new Intent(context, FireRecordActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_USER_AVATAR, userAvatar);
        intent.putExtra(KEY_USER_ALL_COUNT, totalCount);
        intent.putExtra(KEY_USER_CURRENT_COUNT, current);
        context.startActivity(intent);
    }

    @Override
    protected void setupRefreshView() {
        super.setupRefreshView();
        listView.setDivider(getResources().getDrawable(R.color.divider_color));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.common_divider_height));

        // initHeader reads userName, avatarUrl and both counts, so onInitExtra must already
        // have run before this point.
        initHeader();
    }

    @Override
    protected void onInitExtra() {
        userId = getIntent().getStringExtra(KEY_USER_ID);
        userName = getIntent().getStringExtra(KEY_USER_NAME);
        avatarUrl = getIntent().getStringExtra(KEY_USER_AVATAR);
        allCount = getIntent().getIntExtra(KEY_USER_ALL_COUNT, 1959);
        currentCount = getIntent().getIntExtra(KEY_USER_CURRENT_COUNT, 0);
        // No user id or the logged-in user's id means the own records are shown
        isSelf = userId == null || userId.equals(LoginUserInfo.getUserId());
    }

    @Override
    protected void loadInitialData() {
        super.loadInitialData();
    }

    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.layout_firefly_recored_header, null);
        TextView name = (TextView) headerView.findViewById(R.id.name);
        name.setText(userName);

        TextView fireCount = (TextView) headerView.findViewById(R.id.fire_count);
        // Shown as current over total, for example "3/12".
        fireCount.setText(currentCount + "/" + allCount);

        LoadingImageView avatar = (LoadingImageView) headerView.findViewById(R.id.avatar);
        avatar.reset();
        avatar.setLoadingIcon(R.drawable.pc_default_user);
        avatar.loadImage(avatarUrl, 100, 100);

        // The float cast keeps the fraction: currentCount 3 and allCount 12 give 0.25, so the bar
        // gets 25; plain int division would give 0.
        float pecent = (float)currentCount / allCount;
        AnimaProgressBar animaProgressBar = (AnimaProgressBar) headerView.findViewById(R.id.collect_count_progressbar);
        animaProgressBar.setCurrentProgress(pecent * 100);

        // The header is added as a list header, so it scrolls with the records.
        listView.addHeaderView(headerView);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is handed the same dataList the base class fills, so loaded records show up
        // through it.
        return new FireRecordAdapter(this, dataList);
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic List<FireRecordInfo> type that
        // erasure would otherwise drop, so Gson can build typed items.
        return new TypeToken<List<FireRecordInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return UrlConstants.FIRE_RECORD_LIST_URL;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> param = new HashMap<String, String>();
        // For the own records the map stays empty; otherwise the viewed user's id is sent as
        // "userId".
        if (!isSelf) {
            param.put("userId", userId);
        }
        return param;
    }
}
