/*
 * Shows one coupon list, filtered by a numeric state. Its settings arrive as fragment arguments
 * and are copied to fields in setupListView. Every load clears the list and requests
 * ApiUrls.COUPON_LIST with the state and product id. The reply is parsed as CouponJsonData. Hosts
 * register three optional listeners, for loaded data, item clicks and the footer's "don't use"
 * button, and each is called only when set. For state 6, the ids in the reply are also merged into
 * the coupon ids stored in AccountPrefs.
 */
package com.netease.vopen.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.adapter.CouponAdapter;
import com.netease.vopen.pay.beans.CouponBean;
import com.netease.vopen.pay.beans.CouponJsonData;
import com.netease.vopen.storage.prefs.AccountPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends BasePullToRefreshListViewFragment<CouponBean> {

    /**
     * The initializer 1 is replaced in setupListView by the "state" argument, or by -1 when the
     * argument is missing.
     */
    private int state = 1;
    private String productId = null;
    private String selectCouponId;
    private boolean showUseLayout = false;
    private boolean showUnUseFooter = false;
    private View footerView;

    /**
     * Short factory with no footer, no product and no preselected coupon, so getRequestParams
     * sends a null productId.
     */
    public static CouponFragment newInstance(boolean showUseLayout, int state) {
        return newFullInstance(showUseLayout, false, state, null, null);
    }

    public static CouponFragment newFullInstance(boolean showUseLayout,
            boolean showUnUseFooter, int state, String productId,
            String selectCouponId) {
        Bundle args = new Bundle();
        args.putBoolean("showUseLayout", showUseLayout);
        args.putBoolean("showUnUseFooter", showUnUseFooter);
        args.putInt("state", state);
        args.putString("productId", productId);
        args.putString("selectCouponId", selectCouponId);
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupListView() {
        // The fields are filled here, before super.setupListView(), so they already hold the
        // factory arguments when the base class continues its setup.
        showUseLayout = getArguments().getBoolean("showUseLayout", false);
        showUnUseFooter = getArguments().getBoolean("showUnUseFooter", false);
        state = getArguments().getInt("state", -1);
        productId = getArguments().getString("productId");
        selectCouponId = getArguments().getString("selectCouponId");
        super.setupListView();
    }

    public interface DataLoadListener {
        void onDataLoaded(CouponJsonData data);
    };

    private DataLoadListener dataListener;

    public void setDataListener(DataLoadListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface ItemClickListener {
        void onItemClick(CouponBean bean, int state);
    };

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface NoUseClickListener {
        void onNoUseClick();
    };

    private NoUseClickListener noUseListener;

    public void setNoUseClickListener(NoUseClickListener noUseListener) {
        this.noUseListener = noUseListener;
    }

    public void reload() {
        loadData();
    }

    /**
     * A load runs only for a positive state, and it is always a full reload, never a next page.
     * Example: a missing "state" argument gives -1, so nothing is requested.
     */
    @Override
    protected void loadData() {
        if (state > 0) {
            reloadPage(true);
        }
    }

    @Override
    protected void reloadPage(final boolean isReload) {
        // The old rows are cleared and the adapter told to refresh before the base request starts,
        // so stale coupons are not shown while the new list loads.
        if (isReload) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        super.reloadPage(isReload);
    }

    @Override
    protected BaseAdapter createAdapter() {
        CouponAdapter couponAdapter = new CouponAdapter(getActivity(), dataList);
        couponAdapter.setShowUseLayout(showUseLayout);
        couponAdapter.setState(state);
        couponAdapter.setSelectCouponId(selectCouponId);
        return couponAdapter;
    }

    @Override
    protected Type getListType() {
        return new TypeToken<List<CouponBean>>() {
        }.getType();
    }

    @Override
    protected List<CouponBean> parseResponse(NetResponse response) {
        // An empty body returns null with no listener call. Otherwise the ids are merged and the
        // host is notified with the whole CouponJsonData, totalNum included, before the items are
        // returned to the base class.
        String resp = response.body.toString();
        List<CouponBean> coupons = null;
        if (!TextUtils.isEmpty(resp)) {
            CouponJsonData data = GsonHolder.getGson().fromJson(resp,
                    CouponJsonData.class);
            collectCouponIds(data);
            if (dataListener != null)
                dataListener.onDataLoaded(data);
            coupons = data.items;
        }
        return coupons;
    }
    
    /**
     * Only for state 6: every item id in this response that is not stored yet is appended to the
     * stored coupon ids.
     */
    private void collectCouponIds(CouponJsonData data) {
        if (data == null || state != 6)
            return;
        List<CouponBean> lsCoupons = data.items;
        List<Integer> couponIds = new ArrayList<Integer>();
        for(CouponBean bean : lsCoupons) {
            couponIds.add(bean.id);
        }
        if (couponIds != null && couponIds.size() > 0) {
            ArrayList<Integer> couponId = AccountPrefs.getCouponIds();
            // When no stored list exists, nothing is saved. Example: stored [3, 5] and reply ids
            // [5, 7] are saved as [3, 5, 7].
            if (couponId != null) {
                for (Integer id : couponIds) {
                    if (!couponId.contains(id)) {
                        couponId.add(id);
                    }
                }
                AccountPrefs.saveCouponIds(couponId);
            }
        }
        
    }

    @Override
    protected void onListLoaded(List<CouponBean> beans, boolean isReload) {
        // The footer is rebuilt only on a reload that returns at least one coupon, and only when
        // showUnUseFooter is set. The old footer is removed first, so repeated reloads never stack
        // two footers.
        if (isReload && showUnUseFooter && beans != null
                && beans.size() != 0) {
            // 是否显示不使用优惠券页脚
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
            footerView = getActivity().getLayoutInflater().inflate(
                    R.layout.coupon_item_unused, null);
            TextView noUseBtn = (TextView) footerView.findViewById(R.id.coupon_no_use_btn);
            noUseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noUseListener != null) {
                        noUseListener.onNoUseClick();
                    }
                }
            });
            listView.addFooterView(footerView);
        }
        super.onListLoaded(beans, isReload);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.COUPON_LIST;
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The position indexes dataList directly. The fragment's state is passed along so that the
        // host can decide whether the coupon can be chosen.
        CouponBean bean = dataList.get(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(bean, state);
        }
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected int getEmptyLayoutId() {
        return R.layout.layout_slogon;
    }

    @Override
    public void showEmptyView() {
        emptyView.show(6, R.string.coupon_no_data, 0);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The state goes to the server as "status"; productId is sent as is, null included.
        params.put("status", String.valueOf(state));
        params.put("productId", productId);
        return params;
    }

    @Override
    protected void preprocessResponse(NetResponse response) {
        if (response != null) {
            // The server message is blanked before the base class handles the response, so that
            // handling sees an empty message.
            response.message = "";
        }
        super.preprocessResponse(response);
    }
}
