/*
 * Shows one page at a time of coupons for a given state and product, lets the user pick at most
 * one, and passes that choice on when the user confirms. onCreate reads the state, product,
 * preselected coupon ids and pageFrom from the arguments, and createAdapter hands the state and
 * preselected id to the adapter. requestData asks CouponPresenter for a page, and onCouponSuccess
 * marks the preselected coupon, updates the discount label and stores the next page token. The
 * selection listener keeps selectCouponId, selectCouponActivityId and selectedCoupon current, and
 * the confirm button reads them. A child attach/detach listener stamps exposure start times on
 * each bean and queues exposure events when rows leave the screen or the fragment is hidden.
 */
package com.netease.vopen.feature.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.feature.pay.adapter.CouponCenterAdapter;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.feature.pay.beans.CouponData;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;
import com.netease.vopen.feature.pay.coupon.mvp.CouponPresenter;
import com.netease.vopen.feature.pay.coupon.mvp.CouponView;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.feature.payment.PriceConverter;
import com.netease.vopen.feature.payment.bean.IBuyInfo;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponCenterFragment extends BaseRecyclerViewFragment<CouponBean> implements CouponView {

    /**
     * Coupon state sent to the presenter; state 6 shows the bottom confirm bar and is the only
     * state whose exposures are built. onCreate replaces this default with -1 when arguments exist
     * but lack the key.
     */
    private int couponsState = 1;
    private String productId = null;
    private CouponPresenter presenter;

    /**
     * On confirm, 1 opens the payment page and 2 returns the chosen coupon as an activity result;
     * any other value only reports the click.
     */
    private int pageFrom;
    private String selectCouponId;//选中优惠券couponId
    private String selectCouponActivityId;//选中优惠券activityId
    private CouponBean selectedCoupon;//选中的优惠券

    private TextView payTv;
    private TextView discountTv;

    private IBuyInfo buyInfo;
    private String source;
    private String column;
    private View bottomBtnLayout;

    /**
     * Time of the last successful load, used as the batch id of exposure events.
     */
    private long refreshTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the field defaults stay in place (state 1, pageFrom 0, no
        // preselection).
        if (getArguments() != null) {
            couponsState = getArguments().getInt("couponsState", -1);
            productId = getArguments().getString("productId");
            selectCouponId = getArguments().getString("selectCouponId");
            selectCouponActivityId = getArguments().getString("selectCouponActivityId");
            pageFrom = getArguments().getInt("pageFrom");
            buyInfo = (IBuyInfo) getArguments().getSerializable("buy_info");
            source = getArguments().getString("source");
            column = getArguments().getString("column");
        }

    }

    @Override
    protected BaseRecyclerAdapter<CouponBean> createAdapter() {
        // The adapter starts with no data; the state and preselected id are set here, so they come
        // from the values onCreate read.
        CouponCenterAdapter adapter = new CouponCenterAdapter(getActivity(), null);
        adapter.setCouponStatus(this.couponsState);
        adapter.setSelectedCouponId(selectCouponId);
        return adapter;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);

        bottomBtnLayout = view.findViewById(R.id.bottom_btn_layout);
        discountTv = view.findViewById(R.id.discount_tv);
        payTv = (TextView) view.findViewById(R.id.pay_tv);
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领券中心-确认
                ENTRYXBean bean = new ENTRYXBean();
                bean.tag = "领券中心确认";
                bean._pt = "领券中心页";
                GalaxyReporter.reportEntryx(bean);

                // selectedCoupon is set only by a tap in the selection listener, so for pageFrom 2
                // the returned extra stays null if the user confirms a preselected coupon without
                // tapping.
                if (pageFrom == 1) {
                    if (getActivity() != null) {
                        GalaxyBean galaxyBean = GalaxyBean.obtain();
                        galaxyBean._pt = "领券中心页";
                        galaxyBean.column = column;

                        NewPayActivity.start(getActivity(), 100, buyInfo, source, galaxyBean, selectCouponId, selectCouponActivityId);
                        getActivity().finish();
                    }
                } else if (pageFrom == 2) {
                    if (getActivity() != null) {
                        Intent i = new Intent();
                        i.putExtra("resultCoupon", selectedCoupon);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        if (pageFrom == 1) {
            payTv.setText("确认购买");
        } else if (pageFrom == 2) {
            payTv.setText("确认");
        }

        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefresh.isReadyAtTop();
        // With change animations off, the full rebind after each selection redraws rows without a
        // cross-fade.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                if (dataList == null) {
                    return;
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    // A position with no backing bean in dataList gets no start time.
                    if (position < dataList.size()) {
                        CouponBean bean = dataList.get(position);
                        // reportItemExposure reports only beans with a nonzero start time, so this
                        // stamp is what makes a row count as exposed.
                        bean.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (dataList == null) {
                    return;
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof RecyclerView.LayoutParams) {
                    int position = ((RecyclerView.LayoutParams) lp).getViewLayoutPosition();
                    reportItemExposure(dataList, position);
                }
            }
        });

        // The confirm bar appears only for state 6; other states hide it.
        if (couponsState == 6) {
            bottomBtnLayout.setVisibility(View.VISIBLE);
        } else {
            bottomBtnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        bindAdapterListener();
        super.initData();
    }

    private void bindAdapterListener() {
        if (adapter != null && adapter instanceof CouponCenterAdapter) {
            CouponCenterAdapter aitem = (CouponCenterAdapter) adapter;
            aitem.setListener(new CouponCenterAdapter.CouponSelectListener() {
                @Override
                public void onCouponSelected(int pos, CouponBean item) {
                    if (item == null) return;

                    selectedCoupon = item;
                    // When item.select is true the tapped coupon becomes the choice; when false
                    // the user has dropped it and the ids are cleared.
                    if (item.select) {
                        //只能选一个能用的优惠券
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i == pos) continue;
                            if (dataList.get(i).select) {
                                dataList.get(i).select = false;
                            }
                        }
                        //选中一个
                        selectCouponId = item.couponId;
                        selectCouponActivityId = item.activityId;
                        updateDiscount(item.realDiscountAmount, true);
                    } else {
                        //选中不用优惠券
                        selectCouponId = "";
                        selectCouponActivityId = "0";
                        updateDiscount(item.realDiscountAmount, false);
                    }
                    // A full refresh is needed because both the tapped row and any cleared row
                    // change.
                    adapter.notifyDataSetChanged();
                    CouponCenterFragment.this.reportClick(item, pos);
                }
            });
        }
    }

    /**
     * The amount is cut to a long before PriceConverter.toYuan; when select is false it is ignored
     * and 0 yuan is shown.
     */
    protected void updateDiscount(double amount, boolean select) {
        if (select) {
            discountTv.setText("已优惠：" + TextUtil.formatDecimal(PriceConverter.toYuan((long) amount)) + "元");
        } else {
            discountTv.setText("已优惠：" + "0元");

        }
    }

    @Override
    protected void requestData() {
        requestCoupons();
    }

    /**
     * Created on first use; onDestroy releases it and sets it to null.
     */
    private CouponPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CouponPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCouponSuccess(CouponData couponData, String nextPageToken) {
        // Each success starts a new exposure batch id.
        refreshTime = System.currentTimeMillis();
        hideLoading();
        pullToRefresh.onRefreshComplete();
        pullToRefresh.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        // A null result still ends the refresh indicators but leaves the list and page token
        // unchanged.
        if (couponData == null) return;

        // An empty token means this response is the first page, so the old items are dropped.
        if (TextUtils.isEmpty(pageToken)) {
            if (dataList != null) dataList.clear();
        }
        if (couponData.items != null) {
            //更新选择
            for (int i = 0; i < couponData.items.size(); i++) {
                CouponBean citem = couponData.items.get(i);
                // Items without a couponId are matched by activityId, and the others by couponId.
                // The loop stops at the first match, so at most one item per page is marked and
                // priced.
                if (TextUtil.isEmpty(citem.couponId)) {
                    //兼容以前活动通过activityId区分
                    if (!TextUtil.isEmpty(citem.activityId) && citem.activityId.equals(selectCouponActivityId)) {
                        citem.select = true;

                        //更新优惠金额
                        updateDiscount(citem.realDiscountAmount, true);
                        break;
                    }
                } else {

                    if (citem.couponId.equals(selectCouponId)) {
                        citem.select = true;
                        //更新优惠金额
                        updateDiscount(citem.realDiscountAmount, true);
                        break;
                    }
                }
            }
        }
        // The first-page flag must use the old token, which the next line replaces with
        // nextPageToken.
        updateData(couponData.items, TextUtils.isEmpty(pageToken));
        pageToken = nextPageToken;
        // An empty next token means there are no more pages.
        if (TextUtils.isEmpty(pageToken)) {
            pullToRefresh.isReadyAtTop();
        } else {
            pullToRefresh.isReadyAtBottom();
        }
        updateCouponCount(couponData.totalNum);
    }

    /*
   刷新待使用&已使用数量
    */
    private void updateCouponCount(int totalNum) {

        // Counts are pushed only when the host is CouponActivity: state 6 updates the used count
        // and every other state updates the unused count.
        if (getActivity() instanceof CouponActivity) {
            if (couponsState == 6) {
                ((CouponActivity) getActivity()).setUsedCouponNum(totalNum);
            } else {
                ((CouponActivity) getActivity()).setUnUsedCouponNum(totalNum);
            }
        }
    }

    /**
     * Errors only stop the loading indicators; the list and the page token stay as they were.
     */
    @Override
    public void onCouponErr(int errCode, String errMsg) {
        hideLoading();
        pullToRefresh.onRefreshComplete();
    }

    @Override
    public void onCouponPriceInfo(CouponPriceBean couponPriceBean) {

    }

    @Override
    public void onCouponPriceErr(int errCode, String errMsg) {

    }


    @Override
    protected void showEmptyView() {
        loadingView.showState(6, R.string.coupon_no_data, 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frag_coupon_center_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    private void requestCoupons() {
        // pageToken is empty for the first page and holds the server's token for later pages.
        getPresenter().requestCoupons(couponsState, productId, pageToken);
    }

    @Override
    protected void onFragmentShow() {

    }

    @Override
    protected void onFragmentHide() {

    }

    /**
     * Only beans with a nonzero start time are reported. The start time is then reset to 0, so one
     * visit yields one event, and the refresh time is recorded.
     */
    private void reportItemExposure(List<CouponBean> data, int pos) {

        if (data == null || pos < 0 || pos >= data.size()) return;
        CouponBean item = data.get(pos);
        if (item.getEVBeginTime() > 0) {
            EVBean evBean = buildEvBean(item, pos);
            EVManager.getInstance().addEvent(evBean);
            item.setEVRefreshTime(System.currentTimeMillis());
            item.setEVBeginTime(0L);
        }
    }

    private EVBean buildEvBean(CouponBean item, int pos) {
        // An event is built only while the fragment is visible to the user and showing state 6;
        // otherwise null is returned.
        if (getUserVisibleHint() && couponsState == 6) {//只曝光已使用的
            EVBean evBean = new EVBean();
            // The last load time groups the events of one list load.
            evBean.id = "" + refreshTime;
            evBean.ids = "" + item.activityId;//优惠券id
            evBean.types = "988";
            evBean.offsets = "" + pos;
            evBean._pt = "领券中心页";
            evBean._pm = "优惠券列表";

            return evBean;
        }
        return null;

    }

    private void reportClick(CouponBean item, int pos) {
        RCCBean bean = new RCCBean();
        bean.rid = "" + System.currentTimeMillis();
        bean.id = "" + item.activityId;//优惠券id
        bean.type = "988";
        bean.offset = "" + pos;
        bean._pt = "领券中心页";
        bean._pm = "优惠券列表";

        GalaxyReporter.reportRcc(bean);
    }

    /**
     * Queues exposures for rows still on screen, which have not detached and so have not been
     * reported. Unlike reportItemExposure, it does not set the refresh time.
     */
    private void reportExposures() {
        for (int i = 0; i < dataList.size(); i++) {
            CouponBean item = dataList.get(i);
            if (item.getEVBeginTime() > 0) {
                EVBean evBean = buildEvBean(item, i);
                EVManager.getInstance().addEvent(evBean);
                item.setEVBeginTime(0L);
            }
        }
    }


    /**
     * On hide, pending exposures are queued first and then EVManager is asked to send them.
     */
    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        reportExposures();
        EVManager.getInstance().sendToGalaxy();

    }
}
