/*
 * Shows one paged list of coupons filtered by a status read from the arguments Bundle, loaded from
 * the URL in getUrl through the pull-to-refresh base class. newInstance stores the options in the
 * arguments, and initViews copies them to fields. From then on getParams, createAdapter and
 * loadFirstPage read those fields. Each parsed page goes whole to an optional data listener, and
 * its ids are cached when the state is 6. Only the items go back to the base list. Item taps and
 * the optional footer button are forwarded to listeners set by the owning screen, with the
 * fragment's state passed along.
 */
package com.netease.vopen.feature.pay.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.pay.adapter.CouponListAdapter;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.feature.pay.beans.CouponJsonData;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.cache.AppCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class CouponFragment extends BasePullToRefreshListViewFragment<CouponBean> {


    /**
     * 优惠券信息数据监听
     */
    public interface CouponDataListener {
        void onCouponDataLoaded(CouponJsonData data);
    }

    /**
     * 选择优惠券监听器
     */
    public interface CouponSelectListener {

        /**
         * 选中优惠券
         */
        void onCouponSelected(CouponBean data, int status);
    }

    /**
     * Called when the button in the footer built by onDataLoaded is tapped.
     */
    public interface NoUseClickListener {

        void onNoUseClick();
    }

    /**
     * Status filter, sent as the status request parameter and also given to the adapter and to the
     * select listener; the initial 1 is replaced in initViews.
     */
    private int state = 1;
    private String productId = null;
    private boolean showUseLayout = false;
    private boolean showUnUseFooter = false;

    private View noUseFooterView;

    private CouponDataListener dataListener;
    private CouponSelectListener selectListener;
    private NoUseClickListener noUseClickListener;
    private String selectCouponId;

    /**
     * Short form for plain lists: no footer, no productId and no preselected coupon, so getParams
     * sends a null productId.
     */
    public static CouponFragment newInstance(boolean showUseLayout, int state) {
        return newInstance(showUseLayout, false, state, null, null);
    }

    /**
     * Options go into the arguments Bundle rather than straight into fields, so they survive the
     * system recreating the fragment; initViews reads them back.
     */
    public static CouponFragment newInstance(boolean showUseLayout, boolean showUnUseFooter, int state, String productId, String selectCouponId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showUseLayout", showUseLayout);
        bundle.putBoolean("showUnUseFooter", showUnUseFooter);
        bundle.putInt("state", state);
        bundle.putString("productId", productId);
        bundle.putString("selectCouponId", selectCouponId);

        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Arguments are copied to fields before super.initViews() runs, so any base setup that
        // calls createAdapter or getParams sees the real values and not the field defaults. A
        // missing state reads as -1, and loadFirstPage then loads nothing.
        showUseLayout = getArguments().getBoolean("showUseLayout", false);
        showUnUseFooter = getArguments().getBoolean("showUnUseFooter", false);
        state = getArguments().getInt("state", -1);
        productId = getArguments().getString("productId");
        selectCouponId = getArguments().getString("selectCouponId");

        super.initViews();
    }

    public void refresh() {
        loadFirstPage();
    }

    @Override
    protected void loadFirstPage() {
        if (state > 0) {
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean refresh) {
        // On refresh the old rows are cleared and the adapter is notified before the request
        // starts, so old coupons are not shown while the first page loads.
        if (refresh) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        super.loadData(refresh);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares dataList with this fragment, so the clears and base-class additions
        // to dataList are what it shows.
        CouponListAdapter couponAdapter = new CouponListAdapter(getActivity(), dataList);
        couponAdapter.setShowUse(showUseLayout);
        couponAdapter.setStatus(state);
        couponAdapter.setSelectedCouponId(selectCouponId);

        return couponAdapter;
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<CouponBean>>() {
        }.getType();
    }

    @Override
    protected List<CouponBean> parseList(NetResponse response) {
        // An empty body gives null instead of a list. Otherwise the whole body is parsed as
        // CouponJsonData, and its items field is the page handed back.
        String jsonStr = response.data.toString();
        if(TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        CouponJsonData data = GsonHolder.getGson().fromJson(jsonStr, CouponJsonData.class);
        // Runs for every parsed page, so with state 6 each page's ids not yet cached are appended
        // to the cache.
        saveCouponIds(data);

        // The listener gets the full parsed object, not only the items, and it gets it before the
        // items reach the list.
        if (dataListener != null) {
            dataListener.onCouponDataLoaded(data);
        }
        return data.items;
    }

    /**
     * 状态为6时，将优惠券Id追加到缓存
     */
    private void saveCouponIds(CouponJsonData data) {
        if (data == null) {
            return;
        }

        // Only state 6 writes to the cache. Ids are appended and never replaced; ids already
        // cached are skipped.
        if (state == 6) {
            List<CouponBean> couponList = data.items;

            List<Integer> couponIds = new ArrayList<>();
            for (CouponBean coupon : couponList) {
                couponIds.add(coupon.id);
            }

            if (couponIds.size() > 0) {
                // If the cache returns null, nothing is saved. Example: cached [1, 2] and page ids
                // [2, 3] give [1, 2, 3].
                ArrayList<Integer> couponIdsCached = AppCache.getCouponIdList();
                if (couponIdsCached != null) {
                    for (Integer id : couponIds) {
                        if (!couponIdsCached.contains(id)) {
                            couponIdsCached.add(id);
                        }
                    }
                    AppCache.saveCouponIdList(couponIdsCached);
                }
            }
        }
    }

    @Override
    protected void onDataLoaded(List<CouponBean> list, boolean refresh) {
        // The footer is rebuilt only on a refresh that returned at least one coupon. The old
        // footer is removed first, so repeated refreshes never stack footers, and loading later
        // pages leaves it in place.
        if (refresh && showUnUseFooter && list != null && list.size() != 0) {
            if (noUseFooterView != null) {
                listView.removeFooterView(noUseFooterView);
            }
            noUseFooterView = getActivity().getLayoutInflater().inflate(R.layout.coupon_item_unused, null);
            TextView noUseBtn = (TextView) noUseFooterView.findViewById(R.id.coupon_no_use_btn);
            noUseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after the footer
                    // was built is still called.
                    if (noUseClickListener != null) {
                        noUseClickListener.onNoUseClick();
                    }
                }
            });
            listView.addFooterView(noUseFooterView);
        }
        super.onDataLoaded(list, refresh);
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.myCouponListUrl;
    }

    @Override
    protected boolean hasEndView() {
        return false;
    }

    @Override
    protected int getFooterLayout() {
        return R.layout.layout_slogon;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        // The position is used as an index into dataList, and the fragment's state goes with the
        // coupon so one listener can treat each list differently.
        CouponBean item = dataList.get(position);
        if (selectListener != null) {
            selectListener.onCouponSelected(item, state);
        }
    }

    @Override
    public void showNoData() {
        loadingView.showStatus(6, R.string.coupon_no_data, 0);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", String.valueOf(state));
        map.put("productId", productId);
        return map;
    }

    @Override
    protected void onLoadSuccess(NetResponse response) {
        if (null != response) {
            response.extra = "";
        }
        super.onLoadSuccess(response);
    }

    /**
     * Listeners are kept only in fields and not in the arguments, so a fragment the system
     * recreates has none until its owner sets them again; the pager adapters here do that in
     * instantiateItem.
     */
    public void setSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setDataListener(CouponDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setNoUseClickListener(NoUseClickListener noUseClickListener) {
        this.noUseClickListener = noUseClickListener;
    }
}
