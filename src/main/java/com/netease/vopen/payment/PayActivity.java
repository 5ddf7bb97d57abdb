/*
 * Payment confirmation screen for one course: shows price, balance, coupon and the amount still
 * owed, then pays either from the balance through payByBalance or through payByWechat for the
 * rest. It is entered with an IBuyInfo or only a course id; in the second case PayCoursePresenter
 * loads the course and onCourseLoaded fills buyInfo. Both paths call loadWallet, and
 * onWalletLoaded stores the wallet, draws the prices, wires the pay button and asks for coupons. A
 * coupon chosen in CouponActivity comes back through onActivityResult and a coupon price request,
 * and every result redraws through refreshPrices; a PayResultEvent with errCode 0 starts an order
 * check whose result closes the screen.
 */
package com.netease.vopen.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.CouponActivity;
import com.netease.vopen.activity.DataCollectionActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.pay.coupon.beans.CouponBean;
import com.netease.vopen.pay.presenter.PayCoursePresenter;
import com.netease.vopen.pay.view.PayCourseView;
import com.netease.vopen.payment.bean.AvalibleCouponsBean;
import com.netease.vopen.payment.bean.IBuyInfo;
import com.netease.vopen.payment.bean.PayInfoBean;
import com.netease.vopen.payment.bean.PriceByCouponBean;
import com.netease.vopen.payment.bean.WalletBean;
import com.netease.vopen.payment.coupon.CouponView;
import com.netease.vopen.payment.event.PayResultEvent;
import com.netease.vopen.payment.event.PaymentFinishEvent;
import com.netease.vopen.payment.presenter.PaymentPresenter;
import com.netease.vopen.payment.view.PayView;
import com.netease.vopen.payment.view.RechargeView;
import com.netease.vopen.payment.view.WalletView;
import com.netease.vopen.share.ShareManager2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 支付确认页面
 *
 * @see #start(android.app.Activity, int, IBuyInfo)
 * 传入IBuyInfo
 * @see #startByCourseId(android.app.Activity, int, String)
 * 传入buyCid
 */
public class PayActivity extends BaseActivity implements PayCourseView, CouponView,
        PayView, WalletView, RechargeView {

    private View weixinContent = null;
    private TextView priceText = null;          // 课程价格
    private TextView needPayText = null;       // 需要支付
    private TextView courseTitleText = null;  // course 节目名称
    private Button payButton = null;            // 支付
    private TextView tipsText = null;
    private LoadingView loadingView = null;  // 加载布局
    private View couponView = null;
    private TextView couponPriceText = null;
    private View couponLine = null;
    private TextView balanceText = null;
    private View bottomLine = null;

    /**
     * Starts true so the coupon row is shown until onAvailableCoupons reports a null or empty
     * list.
     */
    private boolean hasCoupons = true;


    private PaymentPresenter paymentPresenter = null;
    private PayCoursePresenter coursePresenter;

    //region  coupons
    // 选中的优惠券
    private CouponBean selectedCoupon;
    // 优惠券计算后的价格信息
    private PriceByCouponBean couponPrice;
    // 账户信息 刷新界面用
    private WalletBean walletBean;
    //endregion

    //region 购买信息
    private IBuyInfo buyInfo;
    // 课程id
    private String courseId;
    //endregion

    /**
     * 根据购买信息跳转
     *
     * @param activity
     * @param requestCode
     * @param buyInfo
     */
    public static void start(Activity activity, int requestCode, IBuyInfo buyInfo) {
        // The product id is also sent as buy_cid, so courseId is filled on both entry paths.
        if (VopenApp.isLoggedIn()) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("buy_cid", "" + buyInfo.getProductId());
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("buy_info", buyInfo);
            activity.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * 根据课程id跳转
     *
     * @param activity
     * @param requestCode
     * @param buyCid
     */
    public static void startByCourseId(Activity activity, int requestCode, String buyCid) {
        // Without buy_info, onCreate has to load the course details from buyCid before anything
        // can be priced.
        if (VopenApp.isLoggedIn()) {
            Intent intent = new Intent(activity, PayActivity.class);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("buy_cid", buyCid);
            activity.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.start(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_layout);

        // buyInfo is null here when started by course id; initViews checks it before setting the
        // title.
        buyInfo = (IBuyInfo) getIntent().getSerializableExtra("buy_info");
        courseId = getIntent().getStringExtra("buy_cid");
        initViews();
        setTitle("支付确认");
        paymentPresenter = new PaymentPresenter(this);
        ShareManager2.getInstance().attach(this);
        EventBus.getDefault().register(this);
        // With no buyInfo the course is loaded first and onCourseLoaded then calls loadCourse;
        // otherwise the wallet is loaded at once.
        if (buyInfo == null) {
            coursePresenter = new PayCoursePresenter(this);
            coursePresenter.loadCourseDetail(courseId);
        } else {
            loadCourse();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only buyInfo is saved; courseId comes back from the intent extras.
        outState.putSerializable("buy_info", buyInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (buyInfo == null) {
                buyInfo = (IBuyInfo) savedInstanceState.getSerializable("buy_info");
            }
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 matches the CouponActivity.start call in initViews.
            case 1:
                if (resultCode == RESULT_OK) {
                    // No data means no coupon: both coupon fields are cleared and the prices
                    // redrawn at once, while a chosen coupon waits for onCouponPrice to redraw.
                    if (data == null) {
                        // 不使用
                        selectedCoupon = null;
                        couponPrice = null;
                        refreshPrices(walletBean);
                    } else {
                        // 获取优惠价格
                        coursePresenter = null;
                        CouponBean bean = (CouponBean) data.getSerializableExtra("resultCoupon");
                        selectedCoupon = bean;
                        paymentPresenter.getPriceByCoupon(courseId + "", bean.activityId, bean.couponId);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        priceText = (TextView) findViewById(R.id.price);
        balanceText = (TextView) findViewById(R.id.balance);
        needPayText = (TextView) findViewById(R.id.need_pay);
        payButton = (Button) findViewById(R.id.pay);
        tipsText = (TextView) findViewById(R.id.tips);
        weixinContent = findViewById(R.id.weixin_content);
        courseTitleText = (TextView) findViewById(R.id.course_title);
        bottomLine = findViewById(R.id.bottom_line);
        if (buyInfo != null) {
            courseTitleText.setText(buyInfo.getCourseTitle());
        }
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry creates the course presenter if needed and reloads the course by id, which
                // leads on to the wallet load.
                if (coursePresenter == null) {
                    coursePresenter = new PayCoursePresenter(PayActivity.this);
                }
                coursePresenter.loadCourseDetail(courseId);
            }
        });
        couponPriceText = (TextView) findViewById(R.id.coupon_price);
        couponView = findViewById(R.id.coupon_view);
        couponLine = findViewById(R.id.line_buttom_coupon);
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses buyInfo's product id, so buyInfo has to be loaded before the coupon row is
                // tapped.
                CouponActivity.start(PayActivity.this, 1, buyInfo.getProductId() + "");
                Analytics.onEvent(PayActivity.this, "uc_click", null);
            }
        });
    }

    private void loadCourse() {
        // The answer arrives in onWalletLoaded or onWalletError.
        paymentPresenter.loadWallet();
    }

    /**
     * 价格刷新
     */
    private void refreshPrices(final WalletBean bean) {
        String courseTitle = buyInfo.getCourseTitle();
        if (buyInfo != null) {
            courseTitleText.setText(courseTitle);
        }

        // Balance, price and remainder are each converted through PaymentUtils.toYuan for display.
        long balance = bean.getBalance();
        double price = PaymentUtils.toYuan(buyInfo.getPrice());
        double vcoin = PaymentUtils.toYuan(balance);
        double rmb = PaymentUtils.toYuan(getRemainPrice());

        balanceText.setText(StringUtils.formatPrice(vcoin));
        priceText.setText(StringUtils.formatDecimal(price));
        // A positive remainder shows the not-enough tip, the WeChat row and a pay label with the
        // remainder, e.g. price 1000 and balance 300 give 700; zero or less, including -1 when no
        // wallet is loaded, takes the balance branch.
        if (getRemainPrice() > 0) {
            tipsText.setText(R.string.balance_not_enough);
            tipsText.setTextColor(Color.RED);
            weixinContent.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            payButton.setText(getString(R.string.pay_by_wechat, StringUtils.formatPrice(rmb)));
            needPayText.setText(StringUtils.formatPrice(rmb));

        } else {
            tipsText.setText("");
            weixinContent.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            payButton.setText(R.string.pay_by_banlance);
        }

        // 优惠券相关
        if (!hasCoupons) {
            couponView.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
        } else {
            couponView.setVisibility(View.VISIBLE);
            couponLine.setVisibility(View.VISIBLE);
            if (selectedCoupon == null || couponPrice == null) {
                couponPriceText.setText(R.string.has_avalible_coupon);
                couponPriceText.setTextColor(getResources().getColor(R.color.red));
            } else {
                couponPriceText.setText(StringUtils.formatPrice((PaymentUtils.toYuan(buyInfo.getPrice() - couponPrice.discountPrice))));
                couponPriceText.setTextColor(getResources().getColor(R.color.pay_d5b45c));
            }
        }
    }

    public long getCouponPrice() {
        // -1 marks "no coupon price"; callers test for a value of 0 or more.
        return couponPrice == null ? -1 : couponPrice.discountPrice;
    }

    /**
     * 计算使用优惠券和余额后还需支付的金额
     *
     * @return
     */
    private long getRemainPrice() {
        if (walletBean == null) {
            return -1;
        }
        long price;
        long balance = walletBean.getBalance();
        // With a coupon price of 800 and balance 300 this gives 500; with no coupon, price 1000
        // and balance 1200 give -200, which callers treat as payable from the balance.
        if (getCouponPrice() >= 0) {//如果有优惠价计算差额
            price = getCouponPrice() - balance;
        } else {
            price = buyInfo.getPrice() - balance;
        }
        return price;
    }

    @Override
    public void onPaySuccess() {
        stopLoading();
        ToastUtil.show("您已成功购买");
        // Posts PaymentFinishEvent, then opens DataCollectionActivity with the coupon price when
        // one is set and the full price otherwise, before finishing.
        if (buyInfo != null) {
            //付费成功之后，发送购买完成事件
            EventBus.getDefault().post(new PaymentFinishEvent(buyInfo.getProductId()));
            long price = -1;
            if (getCouponPrice() >= 0) {
                price = getCouponPrice();
            } else {
                price = buyInfo.getPrice();
            }
            DataCollectionActivity.startWithId(this, String.valueOf(buyInfo.getProductId()), price);
        }
        finish();
    }

    @Override
    public void onPayFail(String failMsg) {
        ToastUtil.showError(failMsg);
        stopLoading();
    }

    @Override
    public void onCouponPrice(PriceByCouponBean price) {
        // The priced coupon is stored first because refreshPrices and getRemainPrice read
        // couponPrice.
        couponPrice = price;
        refreshPrices(walletBean);
    }

    @Override
    public void onCouponError(String error) {
        // The coupon row text is reset directly; clearing both fields makes later price sums and
        // submitPay use the full price.
        couponPriceText.setText(R.string.has_avalible_coupon);
        couponPriceText.setTextColor(getResources().getColor(R.color.red));
        selectedCoupon = null;
        couponPrice = null;
    }

    @Override
    public void onPayInfo(PayInfoBean informations) {
        stopLoading();
        // The pay info goes to ShareManager2; the outcome comes back later as a PayResultEvent.
        ShareManager2.getInstance().pay(informations);
    }

    @Override
    public void onPayError(String error) {
        stopLoading();
        ToastUtil.showError(error);
    }

    @Override
    public void onRechargeResult(boolean isPaid) {
        // Success does the same event post and DataCollectionActivity start as onPaySuccess;
        // either way the screen finishes.
        stopLoading();
        if (isPaid) {
            ToastUtil.show("您已成功购买");
            if (buyInfo != null) {
                //付费成功之后，发送购买完成事件
                EventBus.getDefault().post(new PaymentFinishEvent(buyInfo.getProductId()));
                long price = -1;
                if (getCouponPrice() >= 0) {
                    price = getCouponPrice();
                } else {
                    price = buyInfo.getPrice();
                }
                DataCollectionActivity.startWithId(this, String.valueOf(buyInfo.getProductId()), price);
            }
        } else {
            ToastUtil.showError("支付出现问题，请查看充值记录");
        }
        finish();
    }

    @Override
    public void onRechargeError(String errorMsg) {
        ToastUtil.showError(errorMsg);
    }

    @Override
    public void onWalletLoaded(final WalletBean bean) {
        // The wallet is stored before refreshPrices because getRemainPrice reads walletBean.
        walletBean = bean;
        refreshPrices(bean);
        // The pay button gets its listener only here, so tapping it does nothing until the wallet
        // has loaded; it captures this wallet object.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPay(bean);
                Analytics.onEvent(PayActivity.this, "pmp_payConfirm", null);
            }
        });
        //拉取优惠券
        paymentPresenter.getAvailableCoupons(courseId, "1");
    }

    public void submitPay(final WalletBean bean) {
        // A remainder of 0 or less pays from the balance: with a priced coupon it sends
        // discountPrice and the coupon id, otherwise the full price and an empty coupon id.
        if (getRemainPrice() <= 0) {//直接余额支付
            if (selectedCoupon != null && couponPrice != null) {
                //有优惠券用优惠券
                paymentPresenter
                        .payByBalance(buyInfo.getProductId(), 1, couponPrice.discountPrice, buyInfo.getActivityId(), selectedCoupon.couponId);
            } else {
                paymentPresenter.payByBalance(buyInfo.getProductId(), 1, buyInfo.getPrice(), buyInfo.getActivityId(), "");
            }
        } else {// 微信支付
            // Without a coupon the amount sent is price minus balance, e.g. 1000 - 300 = 700; with
            // a coupon, discountPrice is sent for both amounts. Loading is shown only on this
            // branch.
            long balanceDeduction = bean.getBalance();                                //须选用的余额部分
            long pricePaid = buyInfo.getPrice() - balanceDeduction; //须支付的金额部分
            if (selectedCoupon != null && couponPrice != null) {
                paymentPresenter.payByWechat(
                        "", buyInfo.getProductId(),
                        couponPrice.discountPrice,//实际支付金额
                        couponPrice.discountPrice,//交易价格
                        1,
                        1,
                        1,
                        buyInfo.getActivityId() + "",
                        selectedCoupon.couponId);
            } else {
                paymentPresenter.payByWechat(
                        "", buyInfo.getProductId(),
                        pricePaid,
                        pricePaid,
                        1,
                        1,
                        1,
                        buyInfo.getActivityId() + "",
                        "");
            }
            showLoading("获取支付信息");
        }
    }

    @Override
    public void onWalletError(String error) {
        // The error view's retry reloads the course and then the wallet.
        ToastUtil.showError(error);
        loadingView.showError();
    }

    public void onEventMainThread(PayResultEvent event) {
        // Nonzero error codes are ignored; the check for this product reports back through
        // onRechargeResult or onRechargeError.
        if (event.errCode == 0) {
            showLoading("支付结果验证中");
            paymentPresenter.checkOrder("", buyInfo.getProductId(), 1);
        }
    }

    @Override
    public void onCourseLoaded(PayCourseBean bean) {
        // The loaded course info replaces buyInfo, after which the flow joins the wallet load used
        // by the buy_info path.
        buyInfo = bean.getCourseInfo();
        loadCourse();
    }

    @Override
    public void onNoop() {

    }

    @Override
    public void onAvailableCoupons(AvalibleCouponsBean bean) {
        // A null bean, a null list and an empty list all count as no coupons; the redraw relies on
        // walletBean set in onWalletLoaded.
        if (bean == null || bean.items == null || bean.items.size() == 0) {
            hasCoupons = false;
        } else {
            hasCoupons = true;
        }

        refreshPrices(walletBean);
    }

    @Override
    public void onCourseLoadedExtra(PayCourseBean bean) {
        // do nothing
    }

    @Override
    public void onCouponsFail(int code, String errorInfo) {
        // Coupon failure shows the page error view, whose retry reloads the course.
        loadingView.showError();
    }
}
