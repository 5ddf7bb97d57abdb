/*
 * Shows a paged list of coupons for one status code and an optional product id, requested from the
 * coupon list URL. newInstance stores the flags as fragment arguments, and initViews copies them
 * into fields that later drive the adapter, the request parameters and click handling. parseList
 * turns the response JSON into coupons and, when the host is CouponActivity, reports the server's
 * total for status 1 or 4 back to the activity. Taps act only for status 1: in CouponActivity the
 * chosen coupon is returned as the activity result, and in MyCouponActivity the course list for
 * that coupon is opened.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.CouponActivity;
import com.netease.vopen.activity.MyCouponActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.pay.coupon.adapter.CouponAdapter;
import com.netease.vopen.pay.coupon.beans.CouponBean;
import com.netease.vopen.pay.coupon.beans.CouponJsonModel;
import com.netease.vopen.pay.ui.CouponCourseListFragment;
import com.netease.vopen.util.stats.Analytics;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>功能描述：</b>优惠券列表。<br>
 */
public class CouponFragment extends BasePullToRefreshListViewFragment<CouponBean> {

    /** 是否显示“马上使用”按钮 */
    private boolean showUseLayout = false;

    /** 优惠券状态 */
    private int state = 1;

    /**
     * Stays null when the two-argument factory is used; it is still sent as the "productId"
     * request parameter.
     */
    private String productId = null;

    public static CouponFragment newInstance(boolean showUseLayout, int state) {
        // Passes a null product id, so the list is not narrowed to a product.
        return newInstance(showUseLayout, state, null);
    }

    public static CouponFragment newInstance(boolean showUseLayout, int state, String productId) {
        // Fragment arguments are kept by the framework across recreation, so the flags are read
        // back from here rather than passed through constructors.
        Bundle args = new Bundle();
        args.putBoolean("showUseLayout", showUseLayout);
        args.putInt("state", state);
        args.putString("productId", productId);
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Fields are filled before super.initViews() runs; createAdapter reads showUseLayout and
        // state. A missing "state" becomes -1, which later makes loadFirstPage skip the request.
        showUseLayout = getArguments().getBoolean("showUseLayout", false);
        state = getArguments().getInt("state", -1);
        productId = getArguments().getString("productId");
        super.initViews();
        // Only the first child of the loading view is recoloured, and only if it exists.
        if(loadingView.getChildAt(0) != null) {
            loadingView.getChildAt(0).setBackgroundResource(R.color.bg_color);
        }
    }

    /** 重新加载数据 */
    public void reload() {
        // Goes through loadFirstPage, so a fragment with state -1 or 0 still loads nothing.
        loadFirstPage();
    }
    
    @Override
    protected void loadFirstPage() {
        // A positive status is required; for example, state -1 from a missing argument never sends
        // a request.
        if(state > 0) {
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        if(isRefresh) {
            // On refresh the old coupons are cleared and the adapter notified, so stale rows are
            // not shown while the first page loads.
            items.clear();
            adapter.notifyDataSetChanged();
        }
        super.loadData(isRefresh);
    }
    
    @Override
    protected BaseAdapter createAdapter() {
        // The adapter works on the same items list that loadData clears.
        CouponAdapter adapter = new CouponAdapter(getActivity(), items);
        adapter.setShowUseLayout(showUseLayout);
        adapter.setState(state);
        return adapter;
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic List<CouponBean> type at runtime.
        return new TypeToken<List<CouponBean>>() {
        }.getType();
    }

    @Override
    protected List<CouponBean> parseList(NetResponse resp) {
        // Returns null for an empty body; otherwise returns the page's items from the parsed
        // model.
        List<CouponBean> items = null;
        String ret = resp.body.toString();
        if (!TextUtils.isEmpty(ret)) {
            CouponJsonModel couponModel = GsonHolder.getGson().fromJson(ret, CouponJsonModel.class);
            // The total is reported only when the host is CouponActivity.
            if(getActivity() instanceof CouponActivity) {
                if(getActivity() != null) {
                    // Status 1 updates the usable count and status 4 the unusable count; any other
                    // status reports nothing.
                    if(state == 1) {
                        ((CouponActivity)getActivity()).updateUsableCount(couponModel.totalNum);
                    } else if(state == 4) {
                        ((CouponActivity)getActivity()).updateUnusableCount(couponModel.totalNum);
                    }
                }
            }
            // This local list shadows the field and is the parsed page that gets returned.
            items = couponModel.items;
        }
        return items;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.URL_COUPON_LIST;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        if(getActivity() != null && getActivity() instanceof CouponActivity) {
            // In CouponActivity only status 1 acts. It logs the coupon id, puts the chosen
            // CouponBean into the activity's own launching intent under "resultCoupon", sets
            // RESULT_OK and finishes, so the caller receives the selection.
            if(state == 1) {
                // 数据上报
                Map<String, String> map = new HashMap<String, String>();
                map.put("coupon_id", items.get(position).couponId);
                Analytics.onEvent(getActivity(), "uc_coupon_click", map);

                // 返回，同时给当前界面传值选中的优惠券数据。
                Intent intent = getActivity().getIntent();
                intent.putExtra("resultCoupon", items.get(position));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if(getActivity() != null && getActivity() instanceof MyCouponActivity) {
            // 我的优惠券，点击“马上使用”功能。
            if(state == 1) {
                // From MyCouponActivity with status 1, the coupon's id and title open the list of
                // courses for that coupon, and the click is then logged.
                CouponBean couponBean = items.get(position);
                CouponCourseListFragment.start(getActivity(), couponBean.couponId, couponBean.title);
                // 数据上报
                Map<String, String> map = new HashMap<String, String>();
                map.put("coupon_id", couponBean.couponId);
                Analytics.onEvent(getActivity(), "ce_Immediate_use_click", map);
            }
        }
    }

    @Override
    protected boolean hasEndView() {
        return false;
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_slogon;
    }

    @Override
    public void showNoData() {
        // The empty state uses the coupon icon and text; the last argument is passed as 0.
        loadingView.showEmptyWithIcon(R.drawable.icon_coupon_no_data, R.string.coupon_no_data, 0);
    }

    @Override
    protected Map<String, String> getParams() {
        // The status code and product id are sent as strings, e.g. state 4 becomes "4".
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", String.valueOf(state));
        params.put("productId", productId);
        return params;
    }

    @Override
    protected void onResponseSuccess(NetResponse resp) {
        super.onResponseSuccess(resp);
    }

}
