/*
 * Lists the columns the logged-in user has bought, built on a pull-to-refresh list base class that
 * calls this class's URL, list type, parsing and update hooks. For a logged-in user, the first
 * load shows the cached list and count (keyed by the user's email) and then fetches from the
 * server. Each parsed reply updates the count and its cache, and each list update rewrites the
 * cached list. When logged out, a login page replaces the list and no request is sent. Login,
 * logout and purchase events each reload the data.
 */
package com.netease.vopen.frag;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.SpecialColumnListAdapter;
import com.netease.vopen.feature.column.ColumnDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySpecialColumnFragment extends BasePullToRefreshListViewFragment<SpecialColumnBean>
        implements View.OnClickListener, LoginListener {

    private TextView countText;
    private View loginPage;
    private TextView loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; without that, the event bus and login
        // manager would keep calling a destroyed fragment.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_special_column;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        countText = (TextView) view.findViewById(R.id.count_tv);
        loginPage = view.findViewById(R.id.login_page);
        loginButton = (TextView) view.findViewById(R.id.login_btn);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A transparent divider 28dp tall acts as spacing between cards, and turning off padding
        // clipping lets items scroll through the 20dp top and bottom padding.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 28));
        listView.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            ScreenUtils.dpToPx(getActivity(), 20),
                            getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            ScreenUtils.dpToPx(getActivity(), 20));
        listView.setClipToPadding(false);
        pullRefreshView.setBackgroundColor(0xffffffff);
        // Starts the count at zero until the cache or the server supplies one.
        setBuyCount(0);
        loginButton.setOnClickListener(this);
    }

    private void setBuyCount(int count) {
        countText.setText(getString(R.string.special_column_my_buy_count, count));
    }

    @Override
    protected BaseAdapter createAdapter() {
        SpecialColumnListAdapter adapter =  new SpecialColumnListAdapter(getActivity(), items);
        adapter.setMode(1);
        return adapter;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.login_btn:
                LoginActivity.startActivity(getActivity(), -1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onListItemClick(View v, int position) {
        SpecialColumnBean bean = (SpecialColumnBean)adapter.getItem(position);
        ColumnDetailActivity.start(getActivity(), bean.id);

        // Each tap also records an analytics event tagged with the column id.
        Map<String, String> tags = new HashMap<>();
        tags.put("columnID", String.valueOf(bean.id));
        Analytics.onEvent(getActivity(), "mlp_column_click", tags);
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<SpecialColumnBean>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_MY_COLUMNS;
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void showNoData() {
        loadingView.showNoContent(R.drawable.icon_no_content, R.string.no_buy_column, R.string.no_buy_column_hint);
    }

    /**
     * The reply is an object holding a count and a columns array. A missing count falls back to 0
     * and is saved for the current user only when logged in. A missing columns array throws a
     * JSONException, which is caught, so null is returned even though the count was already
     * updated.
     */
    @Override
    protected List<SpecialColumnBean> parseList(NetResponse response) {
        List<SpecialColumnBean> list = null;

        try {
            JSONObject root = new JSONObject(response.data.toString());

            int count = root.optInt("count", 0);
            setBuyCount(count);
            if (VopenApp.isLoggedIn()) {
                CacheStore.saveBoughtColumnCount(VopenApp.getUserEmail(), count);
            }

            JSONArray array = root.getJSONArray("columns");
            list = GsonHolder.getGson().fromJson(array.toString(), getListType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Logged in: hide the login page, show the cache, then let the base class request the first
     * page. Logged out: hide the loading view and show the login page without any request.
     */
    @Override
    protected void loadFirstPage() {
        if (VopenApp.isLoggedIn()) {
            loginPage.setVisibility(View.GONE);
            loadFromCache();
            super.loadFirstPage();
        } else {
            loadingView.hide();
            loginPage.setVisibility(View.VISIBLE);
        }
    }

    private void loadFromCache() {
        if (VopenApp.isLoggedIn()) {
            List<SpecialColumnBean> cache = CacheStore.getBoughtColumns(VopenApp.getUserEmail());

            // An empty or missing cache leaves the current items untouched, but the count is still
            // read from the cache.
            if (cache != null && !cache.isEmpty()) {
                items.clear();
                items.addAll(cache);
                adapter.notifyDataSetChanged();

            }

            setBuyCount(CacheStore.getBoughtColumnCount(VopenApp.getUserEmail()));
        }
    }

    @Override
    protected void updateData(List<SpecialColumnBean> list, boolean clear) {
        super.updateData(list, clear);

        if (VopenApp.isLoggedIn()) {
            // The whole accumulated items list is cached, not just the newly received page, so the
            // cache matches what the list shows.
            CacheStore.saveBoughtColumns(VopenApp.getUserEmail(), items);
        }
    }

    /**
     * Login and logout both go through loadFirstPage, which picks the list or the login page by
     * the current login state.
     */
    @Override
    public void login(String info, String userID, int result, Bundle extras) {
        loadFirstPage();
    }

    @Override
    public void logout() {
        loadFirstPage();
    }

    /**
     * EventBus delivers this on the main thread because of the method name; a purchase triggers a
     * reload, passing true to the base class's loadData.
     */
    public void onEventMainThread(PayOffEvent event) {
        Logger.debug("MySpecialColumnFragment", "eventBus PayOffEvent received");
        loadData(true);
    }
}
