/*
 * Confirms payment for a course bundle, paying with the wallet balance first and then with an
 * external payment when the balance falls short. PayPresenter loads the bundle into onComboLoaded,
 * which fills the views and asks PaymentPresenter for the wallet. onWalletLoaded then wires the
 * pay button, so pay runs only with both combo and wallet known. pay either charges the balance or
 * creates an order; onPayInfoLoaded hands that order to ShareManager.startPay, a PayResultEvent
 * with code 0 starts checkPayResult, and onPayResultChecked finishes. Both success paths post
 * ComboPurchasedEvent, show a success screen or toast, record the purchase source and close.
 */
package com.netease.vopen.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.pay.presenter.PayPresenter;
import com.netease.vopen.pay.ui.views.CombinationPayView;
import com.netease.vopen.pay.ui.views.CourseListView;
import com.netease.vopen.payment.PaymentUtils;
import com.netease.vopen.payment.bean.PayInfoBean;
import com.netease.vopen.payment.bean.PriceByCouponBean;
import com.netease.vopen.payment.bean.WalletBean;
import com.netease.vopen.payment.callback.PaymentCouponCallback;
import com.netease.vopen.payment.callback.PaymentPriceCallback;
import com.netease.vopen.payment.callback.PaymentViewCallback;
import com.netease.vopen.payment.event.ComboPurchasedEvent;
import com.netease.vopen.payment.event.PayResultEvent;
import com.netease.vopen.payment.presenter.PaymentPresenter;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.format.NumberFormatUtil;
import com.netease.vopen.util.stats.StatisticsUtil;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 打包购买
 */
public class CombinationPayActivity extends BaseActivity implements CombinationPayView, PaymentViewCallback
        , PaymentPriceCallback, PaymentCouponCallback {

    private TextView titleText = null;
    private TextView descText = null;
    private TextView buyedPriceText = null;//已购全部课程的价格
    private TextView needPayText = null;
    private TextView walletPriceText = null;
    private Button payButton = null;
    private RelativeLayout weixinPayView = null;
    private LoadingImageView comboImage = null;
    private LinearLayout allCourseLayout = null; //所有课程的显示
    private TextView showAllClassText = null;
    private LoadingView loadingView = null;
    private RelativeLayout buyedTipsLayout = null;

    private TextView hasBuyedTipsText = null;
    /**
     * Loads the bundle and reports to onComboLoaded or onComboLoadFailed; it is attached in
     * initPresenters.
     */
    private PayPresenter payHelper;
    private String comboId;
    /**
     * Null until onWalletLoaded; remainingPrice returns -1 while it is null.
     */
    private WalletBean wallet;
    /**
     * Set in onComboLoaded; pay, hasPrivilege and the success callbacks dereference it.
     */
    private ComboVo combo;
    private PaymentPresenter orderPresenter;
    private boolean allCoursesExpanded = false;
    /**
     * Purchase source in "alp_alpId" form. onCreate replaces it with the Intent extra, and
     * TextUtils.isEmpty in recordPaySource also covers null.
     */
    private String source = "";

    public static void start(Context c, String id, String source) {
        // Without a login, only the login screen opens and this screen is not started.
        if (!VopenApp.isLogin()) {
            LoginActivity.start(VopenApp.appContext);
        } else {
            Intent intent = new Intent(c, CombinationPayActivity.class);
            intent.putExtra("combination_id", id);
            intent.putExtra("source", source);
            // NEW_TASK lets a non-Activity context start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
    }

    public static void start(Context c, String id) {
        start(c, id, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_course_pay_layout);
        // Registered before any payment starts, so PayResultEvent reaches onEventMainThread;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        comboId = getIntent().getStringExtra("combination_id");
        source = getIntent().getStringExtra("source");

        initViews();
        // Presenters must exist before loadCombo, which calls payHelper.
        initPresenters();
        loadCombo();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("SeriescourseID", comboId);
        StatisticsUtil.onEvent(VopenApp.appContext, "cop_pageview", map);
    }

    private void initPresenters() {
        orderPresenter = new PaymentPresenter(this);
        payHelper = new PayPresenter();
        payHelper.attachView(this);

    }

    private void initViews() {
        setTitleText("支付确认");
        titleText = (TextView) findViewById(R.id.combination_title);
        hasBuyedTipsText = (TextView) findViewById(R.id.has_buyed_tips);
        descText = (TextView) findViewById(R.id.combination_des);
        buyedPriceText = (TextView) findViewById(R.id.buyed_price);
        needPayText = (TextView) findViewById(R.id.need_pay_price);
        walletPriceText = (TextView) findViewById(R.id.wallet_price);
        payButton = (Button) findViewById(R.id.pay_button);
        weixinPayView = (RelativeLayout) findViewById(R.id.weixin_pay_view);
        comboImage = (LoadingImageView) findViewById(R.id.combination_img);
        // Rounds the image corners with a 5dp radius.
        comboImage.setRoundParams(DensityUtil.dpToPx(CombinationPayActivity.this, 5), 0.0F, R.color.trans);
        allCourseLayout = (LinearLayout) findViewById(R.id.all_course_view);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCombo();
            }
        });

        showAllClassText = (TextView) findViewById(R.id.show_all_class);
        showAllClassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allCoursesExpanded) {
                    allCourseLayout.setVisibility(View.GONE);
                } else {
                    allCourseLayout.setVisibility(View.VISIBLE);
                }
                // The flag flips after the visibility change, so the label names the next action:
                // collapse when expanded, expand when collapsed.
                allCoursesExpanded = !(allCoursesExpanded);
                showAllClassText.setText(allCoursesExpanded ? "收起全部课程" : "展开全部课程");
            }
        });

        buyedTipsLayout = (RelativeLayout) findViewById(R.id.buyed_tips);
    }


    private void showWallet(WalletBean wallet) {
        walletPriceText.setText(NumberFormatUtil.formatPrice(PaymentUtils.centToYuan(wallet.getBalance())));


        // Example: a price of 3000 cents with a balance of 1000 leaves 2000, so the button shows
        // 20 yuan and the WeChat option appears. A balance of 5000 gives -2000, so the button says
        // balance payment and the WeChat option hides.
        long price = remainingPrice();
        if (0 < price) {
            payButton.setText(String.format(getString(R.string.combination_pay), NumberFormatUtil.formatPrice(PaymentUtils.centToYuan(price))));
            weixinPayView.setVisibility(View.VISIBLE);
        } else {
            payButton.setText(R.string.pay_by_banlance);
            weixinPayView.setVisibility(View.GONE);
        }
    }


    private void loadCombo() {
        payHelper.loadCombo(comboId);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Price left to pay after the wallet balance, or -1 when the wallet is not loaded yet.
     */
    private long remainingPrice() {
        if (wallet == null) {
            return -1;
        }
        long latestPrice = wallet.getBalance();
        // The result can be negative when the balance exceeds the price, for example 1000 - 1200 =
        // -200.
        return combo.comboUserCentPrice - latestPrice;
    }


    public void pay() {
        // A zero or negative remainder pays the full bundle price from the balance.
        if (remainingPrice() <= 0) {
            orderPresenter.payByBalance(combo.id, 2, combo.comboUserCentPrice, "", "", source, 0L, 0);
        } else {
            long p = remainingPrice();
            // The remaining amount is passed in both amount positions, so the order covers only
            // what the balance cannot.
            orderPresenter.createOrder(combo.id + "", combo.id, p, p, 1, 2, 1, "", "", source, 0, 0);
            // The loading indicator stays up until onPayInfoLoaded or onPayInfoFailed stops it.
            showLoading("获取支付信息");
        }
    }


    private void showClassifyItems(List<ComboVo.ClassifyItemsBean> list) {

        // Clearing first keeps a reload from duplicating the category lists.
        allCourseLayout.removeAllViews();
        for (ComboVo.ClassifyItemsBean bean : list) {
            CourseListView courseListView = new CourseListView(getApplicationContext());
            // The last argument is true only when there is more than one category.
            courseListView.setCourses(bean.courseItems, bean.title, bean.courseCount + "", list.size() > 1);
            allCourseLayout.addView(courseListView);
        }
    }

    @Override
    public void onComboLoaded(ComboVo vo) {
        combo = vo;
        // The wallet request goes out before the views are filled; its answer wires the pay
        // button.
        this.orderPresenter.loadWallet();

        titleText.setText(combo.title);
        descText.setText(String.format(getString(R.string.combination_des), "" + PaymentUtils.centToYuan(combo.comboCentPrice), combo.courseCount + ""));
        needPayText.setText(String.format(getString(R.string.combination_need_pay), NumberFormatUtil.formatPrice(PaymentUtils.centToYuan(combo.comboUserCentPrice))));
        comboImage.setImageURI(combo.mobImage);

        // The deduction is the full price minus the user price: 5000 - 3000 shows "-" followed by
        // 20 yuan, and 0 or less hides the row.
        if (combo.comboCentPrice - combo.comboUserCentPrice <= 0) {
            buyedTipsLayout.setVisibility(View.GONE);
        } else {
            buyedPriceText.setText("-" + NumberFormatUtil.formatPrice(PaymentUtils.centToYuan(combo.comboCentPrice - combo.comboUserCentPrice)));
        }
        showClassifyItems(vo.classifyItems);

        // The owned-courses tip appears if any course is purchased; the early return stops at the
        // first match.
        for (ComboVo.ClassifyItemsBean bean : combo.classifyItems) {
            for (ComboVo.ClassifyItemsBean.CourseItemsBean bean1 : bean.courseItems) {
                if (bean1.isPurchase == 1) {
                    hasBuyedTipsText.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    @Override
    public void onComboLoadFailed(String s) {
        ToastUtil.show(s);
        // A failed bundle load shows retry, which calls loadCombo again.
        loadingView.showRetry();
    }

    @Override
    public void onWalletLoaded(final WalletBean wallet) {
        this.wallet = wallet;
        showWallet(wallet);
        // The listener is attached only here, so a tap cannot reach pay before wallet and combo
        // are set.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("SeriescourseID", comboId);
                StatisticsUtil.onEvent(VopenApp.appContext, "cop_buyButton_click", data);
                pay();

            }
        });

        // Loading is hidden only after the wallet arrives, so a loaded bundle alone still shows
        // the loading view.
        loadingView.hideLoading();
    }

    @Override
    public void onWalletLoadFailed(String s) {
        loadingView.showRetry();
    }

    public void onEventMainThread(PayResultEvent event) {
        // Only result code 0 is checked. Without payInfo, this screen created no order, so loading
        // just stops.
        if (event.resultCode == 0) {
            showLoading("支付结果验证中");
            if (payInfo == null) {
                stopLoading();
            } else {
                orderPresenter.checkPayResult(payInfo.orderId, combo.id, 1, 2);
            }
        }
    }

    @Override
    public void onBalancePaySuccess() {
        stopLoading();
        EventBus.getDefault().post(new ComboPurchasedEvent(combo.id));
        // hasPrivilege chooses between the success screen, which gets the full price, and a plain
        // toast.
        if (hasPrivilege()) {
            CombinationPaySuActivity.start(VopenApp.appContext, combo.comboCentPrice);
        } else {
            ToastUtil.show(R.string.combination_buy_su);
        }
        recordPaySource();
        finish();
    }

    @Override
    public void onBalancePayFailed(int errorCode, String msg) {
        ToastUtil.showError(msg);
        stopLoading();
    }


    @Override
    public void onPriceByCouponLoaded(PriceByCouponBean priceByCouponBean) {

    }

    @Override
    public void onPriceByCouponFailed(String s) {

    }


    /**
     * Order from the last createOrder; the PayResultEvent handler needs its orderId to verify the
     * payment.
     */
    private PayInfoBean payInfo;

    @Override
    public void onPayInfoLoaded(PayInfoBean info) {
        stopLoading();
        payInfo = info;
        // Hands the order to ShareManager to launch the payment; the outcome comes back as a
        // PayResultEvent.
        ShareManager.getInstance().startPay(info);
    }

    @Override
    public void onPayInfoFailed(String s) {
        stopLoading();
        ToastUtil.showError(s);
    }


    @Override
    public void onPayResultChecked(boolean result) {
        // A false result means the check completed but payment was not confirmed, so the user is
        // pointed to their recharge records.
        if (result) {
            recordPaySource();
            EventBus.getDefault().post(new ComboPurchasedEvent(combo.id));
            if (hasPrivilege()) {
                CombinationPaySuActivity.start(VopenApp.appContext, combo.comboCentPrice);
            } else {
                ToastUtil.show(R.string.combination_buy_su);
            }
            finish();
        } else {
            stopLoading();
            ToastUtil.show("支付出现问题，请查看充值记录");
        }
    }

    @Override
    public void onPayResultCheckFailed(String errMsg) {
        stopLoading();
        ToastUtil.show(errMsg);
    }

    private boolean hasPrivilege() {
        // Only the string "1" counts as having the privilege.
        return combo.hasPrivilege.equals("1");
    }

    /**
     * Reports the purchase source, given as "alp_alpId".
     */
    private void recordPaySource() {
        if (!TextUtils.isEmpty(source)) {
            // Example: "banner_12" records alp "banner" and alpId "12"; a value without an
            // underscore records nothing, and any parts past the second are ignored.
            String[] s = source.split("_");
            if (s.length >= 2) {
                HashMap<String, String> data = new HashMap<>();
                data.put("alp", s[0]);
                data.put("alpId", s[1]);
                StatisticsUtil.onEvent(VopenApp.appContext, "cdp_pay_successs_source", data);
            }
        }
    }

}
