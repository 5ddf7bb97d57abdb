/*
 * Runs the order-confirmation screen for buying one course, from loading price details through
 * placing the order, paying and confirming the result. The launch helpers open the screen only for
 * a logged-in user. onCreate either uses the buy info passed in or loads the course detail first,
 * then requests a price check and a final-price query. The final-price result reaches
 * calculatePrice, which fills the price, coupon, study-coin, time-limited-offer and payment-method
 * views and sets up the pay button. The chosen pay type (mPayType) picks the order request.
 * Presenter callbacks then launch the payment SDK or a share, and a pay-status query ends the flow
 * by recording the purchase and closing the screen.
 */
package com.netease.vopen.feature.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;

import com.alipay.sdk.app.EnvUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.databinding.RedPacketPayBinding;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.dialog.tip.StudyCoinSwitch;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.pay.PayHelper;
import com.netease.vopen.feature.pay.PayManager;
import com.netease.vopen.feature.pay.beans.CouponBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayCourseBuyBean;
import com.netease.vopen.feature.pay.beans.SurpriseCouponBean;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.feature.pay.coupon.CouponActivity;
import com.netease.vopen.feature.pay.presenter.CourseDetailPresenter;
import com.netease.vopen.feature.pay.view.CourseDtlView;
import com.netease.vopen.feature.payment.model.ItemTypeHolder;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.payment.request.PaymentCouponHelper;
import com.netease.vopen.feature.payment.bean.FinalPriceInfoBean;
import com.netease.vopen.feature.payment.bean.IBuyInfo;
import com.netease.vopen.feature.payment.bean.OrderPriceChangeBean;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.feature.payment.presenter.BuyPresenter;
import com.netease.vopen.feature.payment.presenter.PaymentActions;
import com.netease.vopen.feature.payment.views.CouponCallback;
import com.netease.vopen.feature.payment.views.PayCountdownView;
import com.netease.vopen.feature.payment.views.SurpriseCouponDialog;
import com.netease.vopen.feature.payment.views.TrainingCallback;
import com.netease.vopen.feature.payment.views.UserCallback;
import com.netease.vopen.feature.payment.views.PaymentView;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.wechat.WeChatShare;
import com.netease.vopen.util.ClickFilter;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.galaxy.bean.PURCHASEBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.common.CommonWebChromeClient;
import com.netease.vopen.view.webvideo.common.CommonWebView;
import com.netease.vopen.view.webvideo.common.CommonWebViewClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPayActivity extends BaseActivity
        implements PayHelper.PayCallback,
        CourseDtlView,
        CouponCallback,
        TrainingCallback,
        UserCallback,
        PaymentView {

    public static final String DATA_CID = "buy_cid";
    public static final String DATA_BUYINFO = "buy_info";
    public static final String DATA_COUPON_ID = "coupon_id";
    public static final String DATA_COUPON_ACTIVITY_ID = "coupon_activity_id";
    public static final String DATA_SOURCE = "source";
    public static final String DATA_COLUMN = "column";
    /**
     * Page name passed to setActCurrentPt in onCreate and used as the page field of analytics
     * events.
     */
    private static String pageTitle = "订单页";
    public static final int PAY_PKG = 100;
    /**
     * Request code this screen uses when it opens CouponActivity; onActivityResult only handles
     * results carrying this code.
     */
    public static final int REQUEST_CODE_CHOOSE_COUPON = 1;

    /**
     * Product id as a string, taken from the intent; it is the key for course-detail, final-price
     * and surprise-coupon requests.
     */
    private String mCid;
    private String mSource;
    /**
     * Item being bought. It comes from the intent, from a course-detail load, or from saved state.
     * Most order and bookkeeping steps do nothing or skip fields while it is null.
     */
    private IBuyInfo iBuyInfo;
    /**
     * Coupon id and coupon activity id sent with price checks and orders. They are overwritten by
     * the coupon chooser, by the server's couponInfo in calculatePrice and by an applied surprise
     * coupon.
     */
    private String mCouponId;
    private String mCouponActivityId;
    private String mUrl;
    private SimpleDraweeView mCourseImage;
    private TextView mCourseName;
    private ScrollView aliBuyScrollView;
    private View onCouponView;
    private TextView noCouponDesTextView;
    /**
     * Set by onCouponApplySu; when present, getPayPrice returns its discountPrice instead of the
     * item's list price.
     */
    private PriceByCouponBean mPriceByCouponBean;
    //协议按钮以及协议区布局
    private View proLayout;
    private AppCompatCheckBox ckType;
    //学币相关
    private View studyCoinLayout;
    private View coinReductionLayoutView; // 学币抵扣金额布局
    private ImageView imageStudyCoinRules; // 学币规则
    private TextView coinReductionTv; // 学币抵扣金额
    private TextView tvCanUseStudyCoin; // 每节学币最大可用金额
    private TextView walletReductionTextView;
    private View coinRechargeLayout; // 需充值金额布局
    private TextView tvRechargeCoin; // 最终需要的金币数
    //价格显示部分
    private TextView tvOriginPrice;
    private View vDeleteLine;
    private TextView tvFinalPrice;
    private TextView coinAccessTextView;
    //课程标签容器
    private LinearLayout llClick;
    private TextView aliPayTextView; // 确认支付按钮
    /**
     * Blocks a repeat pay-button click within 1000 ms so one tap cannot place two orders.
     */
    private ClickFilter mClickFilter = new ClickFilter(1000);
    private BuyPresenter mBuyPresenter;

    private LoadingView contentLoadingView = null;
    private TextView tvProTxt = null;
    private View newPayMethod = null;

    private int mPayType = 1;// 1 wechat  3 alipay 12 shareFriend 31 huabei

    private PaymentActions mPaymentActions;

    private CourseDetailPresenter mCourseDetailPresenter;

    private PaymentCouponHelper mPaymentCouponHelper;
    private SurpriseCouponBean surpriseCouponBean;
    private TextView tvPayPrice;
    private View rechargeIllustrateLayout;
    private CommonWebView rule_web_view;
    private ProgressBar loadingProgress;
    private LoadingView contentView;
    /**
     * Index into mExtMap.hbFqInfos of the chosen installment plan. Plan 0 is selected when plans
     * are shown, and a plan row's click listener changes it.
     */
    private int mHbPlanIndex = 0;
    /**
     * Extra data of the platform-3 payment method from the latest price info, read by buy() for
     * installment parameters. calculatePrice resets it to null before scanning payment methods.
     */
    private FinalPriceInfoBean.ExtMapBean mExtMap;
    /**
     * Latest final-price result. createOrder and buy() do nothing until it is non-null, and it
     * supplies the recharge amount and the study-coin amount for orders.
     */
    private FinalPriceInfoBean finalPriceInfoBean;
    private RedPacketPayBinding mHbBinding;
    private TextView weichatDesTextView;
    private TextView alipayDesTextView;
    private TextView friendDesTextView;
    private View wechatPayRelativeLayout;
    private ImageView weichatPaycheck;
    private View alipayPayRelativeLayout;
    private ImageView alipayPaycheck;
    private ImageView friendPaycheck;

    private View mHbPayRelativeLayout;
    private View friendPayRelativeLayout;

    /**
     * Short form with empty source and coupon ids and no analytics bean.
     */
    public static void start(Activity activity, int requestCode, IBuyInfo buyInfo) {
        start(activity, requestCode, buyInfo, "", null, "", "");
    }

    /**
     * Opens this screen for a result when the user is logged in; otherwise it logs a login-entry
     * event and opens login with phone binding instead. The product id is stored as a string, so a
     * null buyInfo leaves DATA_CID unset and onCreate gets a null id.
     */
    public static void start(Activity activity, int requestCode, IBuyInfo buyInfo, String source, GalaxyBean galaxyBean, String couponId, String couponActivityId) {
        if (LoginHelper.isLoggedIn()) {
            Intent intent = new Intent(activity, NewPayActivity.class);
            if (buyInfo != null) {
                intent.putExtra(DATA_CID, buyInfo.getProductId() + "");
                intent.putExtra(DATA_BUYINFO, buyInfo);
            }
            intent.putExtra("requestCode", requestCode);
            intent.putExtra(DATA_SOURCE, source);
            intent.putExtra("key_galaxy_bean", galaxyBean);
            intent.putExtra(DATA_COUPON_ID, couponId);
            intent.putExtra(DATA_COUPON_ACTIVITY_ID, couponActivityId);
            activity.startActivityForResult(intent, requestCode);
        } else {
            logLoginEntry();
            LoginActivity.startActivityAndBindPhone(activity, true);
        }
    }

    /**
     * Opens the screen by product id only, so onCreate must load the course detail first. url is
     * stored as the callback page that onBuySu opens after a successful purchase. Unlike the other
     * overload, no login-entry event is logged when the user is logged out.
     */
    public static void start(Activity context, int requestCode, String cid, String source, String url, String couponId, String couponActivityId, GalaxyBean galaxyBean) {
        if (LoginHelper.isLoggedIn()) {
            Intent intent = new Intent(context, NewPayActivity.class);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra(DATA_SOURCE, source);
            intent.putExtra(DATA_CID, cid);
            intent.putExtra("callBackH5Url", url);
            intent.putExtra(DATA_COUPON_ID, couponId);
            intent.putExtra(DATA_COUPON_ACTIVITY_ID, couponActivityId);
            intent.putExtra("key_galaxy_bean", galaxyBean);
            context.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.startActivityAndBindPhone(context, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_buy_confirm_layout);
        setActCurrentPt(pageTitle);
        // Read the launch extras before initView, because the click listeners it installs read
        // mCid and the coupon ids.
        iBuyInfo = (IBuyInfo) getIntent().getSerializableExtra(DATA_BUYINFO);
        mCid = getIntent().getStringExtra(DATA_CID);
        mSource = getIntent().getStringExtra(DATA_SOURCE);
        mCouponId = getIntent().getStringExtra(DATA_COUPON_ID);
        mCouponActivityId = getIntent().getStringExtra(DATA_COUPON_ACTIVITY_ID);
        mUrl = getIntent().getStringExtra("callBackH5Url");
        initView();
        setTitle("支付确认");
        // Both presenters report back to this activity through the callback interfaces it
        // implements.
        mBuyPresenter = new BuyPresenter(this, null, this);
        mPaymentActions = new PaymentActions(this);
        ShareManager.getInstance().init(this);
        // Registration lets onEventMainThread receive ItemTypeHolder pay-result events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Without buy info, the price check waits until onCourseDetailSu has set iBuyInfo; with
        // it, the check starts at once.
        if (iBuyInfo == null) {
            getCoursePresenter().loadCourseDetail(mCid);
        } else {
            requestOrderPriceCheck();
        }
        // In debug-log builds the Alipay SDK is switched to its sandbox environment before any
        // payment is started.
        if (ApiEndpoints.debugLogEnabled) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX); // 使用沙箱环境
        }

        // Runs whatever branch was taken above; its result arrives in getFinalPriceInfoSuc and
        // fills the page.
        queryFinalPriceInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DATA_BUYINFO, iBuyInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (iBuyInfo == null) {
                iBuyInfo = (IBuyInfo) savedInstanceState.getSerializable(DATA_BUYINFO);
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
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed tasks, such as the 2-second pay-status query and the 3-second
        // price re-check, so they cannot run against a destroyed screen.
        mainHandler.removeCallbacksAndMessages(null);
        if (countdownView != null) {
            countdownView.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    // 控件封装
    private void initView() {
        mCourseName = (TextView) findViewById(R.id.pay_course_name);
        mCourseImage = (SimpleDraweeView) findViewById(R.id.pay_course_iv);
        llClick = (LinearLayout) findViewById(R.id.pay_course_tag_container);
        onCouponView = findViewById(R.id.coupon_view);
        noCouponDesTextView = (TextView) findViewById(R.id.no_coupon_tv);
        couponReductionLayout = findViewById(R.id.coupon_reduction_layout);
        couponReductionTv = (TextView) findViewById(R.id.coupon_reduction_tv);
        //学币抵扣
        studyCoinLayout = findViewById(R.id.study_coin_layout);
        tvCanUseStudyCoin = (TextView) findViewById(R.id.tv_can_use_study_coin);
        coinReductionTv = (TextView) findViewById(R.id.coin_reduction_tv);
        coinReductionLayoutView = findViewById(R.id.coin_reduction_layout);
        imageStudyCoinRules = (ImageView) findViewById(R.id.iv_coin_rules_icon);
        walletReductionTextView = (TextView) findViewById(R.id.wallet_balance_num_tv);
        walletReductionTextView2 = (TextView) findViewById(R.id.wallet_reduction_tv);
        // 价格显示相关
        coinRechargeLayout = findViewById(R.id.need_pay_layout);
        tvOriginPrice = (TextView) findViewById(R.id.pay_course_origin_price_tv);
        vDeleteLine = findViewById(R.id.pay_course_origin_price_line);
        // Adds strike-through to the original-price text so it reads as a crossed-out price.
        tvOriginPrice.setPaintFlags(tvOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvFinalPrice = (TextView) findViewById(R.id.pay_course_final_price_tv);
        tvRechargeCoin = (TextView) findViewById(R.id.pay_course_reality_coin_tv);
        // 限时活动
        limitActivityLayout = findViewById(R.id.limit_activity_layout);
        countdownView = (PayCountdownView) findViewById(R.id.pay_countdown_view);
        countdownReductionText = (TextView) findViewById(R.id.countdown_reduction_tv);
        countdownReductionLayout = findViewById(R.id.countdown_reduction_layout);
        limitActivityNameText = (TextView) findViewById(R.id.limit_activity_name_tv);
        // 要付多少钱
        tvPayPrice = (TextView) findViewById(R.id.need_pay_price_tv);
        // 支付相关
        coinAccessTextView = (TextView) findViewById(R.id.tv_pay_info);
        aliPayTextView = (TextView) findViewById(R.id.tv_pay);
        proLayout = findViewById(R.id.newpay_protocol_ll);
        ckType = (AppCompatCheckBox) findViewById(R.id.pay_protocol_rb);
        contentLoadingView = (LoadingView) findViewById(R.id.loading);
        rechargeIllustrateLayout = findViewById(R.id.recharge_illustrate_layout); // 充值说明布局

        // 学币规则显示弹窗
        imageStudyCoinRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEntryClick("学币说明");
                showActivityDialog(NewPayActivity.this);
            }
        });
        // Retry reloads the course detail, whose success path starts a new price check.
        contentLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoursePresenter().loadCourseDetail(mCid);
            }
        });
        onCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEntryClick("查看优惠券");
                // Passes the current product id (or null when buy info is missing), the current
                // coupon ids and a fixed mode value of 2. The chosen coupon returns in
                // onActivityResult.
                CouponActivity.startForResult(NewPayActivity.this, REQUEST_CODE_CHOOSE_COUPON, iBuyInfo != null ? iBuyInfo.getProductId() + "" : null, mCouponId, mCouponActivityId, 2);
            }
        });
        tvProTxt = (TextView) findViewById(R.id.pay_protocol_tv);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is turned
        // back on on the next line.
        tvProTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProTxt.getPaint().setAntiAlias(true);
        tvProTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(NewPayActivity.this, "http://shop.example/special/purchaseagreement/");
            }
        });
        // 支付方式相关
        newPayMethod = findViewById(R.id.pay_method_layout); // 新的支付方式布局
        wechatPayRelativeLayout = findViewById(R.id.pay_type_weichat_layout);
        weichatPaycheck = (ImageView) findViewById(R.id.weichat_pay_check_iv);
        // Each payment row only stores its pay type code and refreshes the check marks. Which
        // request runs is decided when the pay button is tapped.
        wechatPayRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 1;
                changePayMethod();
            }
        });
        alipayPayRelativeLayout = findViewById(R.id.pay_type_alipay_layout);
        alipayPaycheck = (ImageView) findViewById(R.id.alipay_check_iv);
        alipayPayRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 3;
                changePayMethod();
            }
        });
        weichatDesTextView = (TextView) findViewById(R.id.weichat_pay_des);
        alipayDesTextView = (TextView) findViewById(R.id.alipay_des);
        aliBuyScrollView = (ScrollView) findViewById(R.id.new_buy_confirm_sv);
        // 花呗分期相关
        mHbBinding = DataBindingUtil.bind(mHbPayRelativeLayout = findViewById(R.id.pay_type_hb_layout));
        mHbPayRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 31;
                changePayMethod();
            }
        });
        if (mHbBinding != null) {
            bindHbItem(mHbBinding.payTypeHbFq0, 0);
            bindHbItem(mHbBinding.payTypeHbFq1, 1);
            bindHbItem(mHbBinding.payTypeHbFq2, 2);
        }

        friendPayRelativeLayout = findViewById(R.id.pay_type_friend_layout);
        friendDesTextView = (TextView) findViewById(R.id.friend_des);
        friendPaycheck = (ImageView) findViewById(R.id.friend_check_iv);
        friendPayRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = 12;
                changePayMethod();
            }
        });
    }

    /**
     * Makes an installment plan row selectable. On click it records the plan index for buy() and
     * highlights this row while resetting the other two.
     */
    private void bindHbItem(final LinearLayout ll, final int pos) {
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHbPlanIndex = pos;
                switch (pos) {
                    case 0:
                        selectHbPlan(ll, mHbBinding.payTypeHbFq1, mHbBinding.payTypeHbFq2);
                        break;
                    case 1:
                        selectHbPlan(ll, mHbBinding.payTypeHbFq0, mHbBinding.payTypeHbFq2);
                        break;
                    case 2:
                        // The two unselected rows can be passed in either order, since both get
                        // the same background.
                        selectHbPlan(ll, mHbBinding.payTypeHbFq1, mHbBinding.payTypeHbFq0);
                        break;
                }

            }
        });
    }

    /**
     * Gives the selected plan row the highlighted background and the other two the plain one.
     */
    private void selectHbPlan(LinearLayout sel, LinearLayout un1, LinearLayout un2) {
        sel.setBackgroundResource(R.drawable.bg_round_1a20d674_b55bb85_r4);
        un1.setBackgroundResource(R.drawable.bg_round_f5f5f9_be5e5ea_r4);
        un2.setBackgroundResource(R.drawable.bg_round_f5f5f9_be5e5ea_r4);
    }

    /**
     * Refreshes the check icons and pay-button text for mPayType. Any code other than 1, 3, 12 or
     * 31 leaves the views unchanged.
     */
    private void changePayMethod() {
        switch (mPayType) {
            case 1:
                weichatPaycheck.setImageResource(R.drawable.icon_check_choose);
                alipayPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                friendPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                if (mHbBinding != null) {
                    mHbBinding.hbCheckIv.setImageResource(R.drawable.icon_check_unchoose);
                    mHbBinding.payTypeHbFqLl.setVisibility(View.GONE);
                }
                aliPayTextView.setText("确认支付");
                break;
            case 3:
                weichatPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                alipayPaycheck.setImageResource(R.drawable.icon_check_choose);
                friendPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                if (mHbBinding != null) {
                    mHbBinding.hbCheckIv.setImageResource(R.drawable.icon_check_unchoose);
                    mHbBinding.payTypeHbFqLl.setVisibility(View.GONE);
                }
                aliPayTextView.setText("确认支付");
                break;
            case 12:
                weichatPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                alipayPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                friendPaycheck.setImageResource(R.drawable.icon_check_choose);
                if (mHbBinding != null) {
                    mHbBinding.hbCheckIv.setImageResource(R.drawable.icon_check_unchoose);
                    mHbBinding.payTypeHbFqLl.setVisibility(View.GONE);
                }
                // Friend pay uses the help-pay wording on the button, because tapping it sends a
                // help-pay request instead of placing an order.
                aliPayTextView.setText("发起帮付");
                break;
            case 31:
                if (mHbBinding != null) {
                    mHbBinding.hbCheckIv.setImageResource(R.drawable.icon_check_choose);
                    mHbBinding.payTypeHbFqLl.setVisibility(View.VISIBLE);
                    // The scroll is posted so it runs after the plan row, just made visible, has
                    // been laid out; it then scrolls down 115 dp so the plans come into view.
                    mHbBinding.payTypeHbFqLl.post(new Runnable() {
                        @Override
                        public void run() {
                            aliBuyScrollView.smoothScrollBy(0, DeviceUtil.dpToPxApp(115));
                        }
                    });
                }
                weichatPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                alipayPaycheck.setImageResource(R.drawable.icon_check_unchoose);
                friendPaycheck.setImageResource(R.drawable.icon_check_unchoose);

                aliPayTextView.setText("确认支付");
                break;
        }
    }

    /**
     * Prepares the study-coin rules web view. It enables JavaScript for the bridge script, turns
     * off form and database storage, hides zoom buttons while keeping pinch zoom, and appends the
     * app's user agent. It clears the cache and installs clients that link page events to the
     * dialog's progress bar and retry view. It runs again on every load and retry, replacing the
     * clients each time.
     */
    private void configWebView(final WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);

        webSettings.setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        String userAgent = webSettings.getUserAgentString();
        userAgent += " " + DeviceUtil.getUserAgent(NewPayActivity.this);
        webSettings.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        CommonWebChromeClient commonWebChromeClient = new CommonWebChromeClient();
        commonWebChromeClient.setProgressBar(loadingProgress);
        webView.setWebChromeClient(commonWebChromeClient);
        webView.clearCache(true);
        webView.setWebViewClient(new CommonWebViewClient() {

            // Bridge script read from assets once for each client instance, and injected after
            // every page finishes loading.
            private String js = FileUtils.readAssetText(NewPayActivity.this, "openCourseJsBridge.mini.js");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                // Tells the JS bridge handler which URL is now loading as each page starts.
                new JsBridgeHandler2(NewPayActivity.this).setCurrentUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                try {
                    // An empty or unread asset means there is nothing to inject, so the page stays
                    // without the bridge.
                    if (TextUtils.isEmpty(js)) {
                        return;
                    }
                    // 注入 JsBridge 脚本
                    if (webView != null) {
                        // A javascript: URL runs the script in the loaded page.
                        webView.loadUrl("javascript:"+js);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                    // On a load error the retry view is shown over the page; its listener calls
                    // loadRuleContent again.
                    contentView.showNetErrorWithRetry();
                }
            }
        });
    }

    private TextView couponReductionTv;
    private TextView walletReductionTextView2;

    /**
     * Shows the study-coin rules dialog and loads the rules page into its web view. It returns
     * null when the dialog could not be created. The web view, progress bar and retry view fields
     * are pointed at this dialog's views, so they always refer to the latest dialog.
     */
    public Dialog showActivityDialog(Context context) {
        Dialog dialog = DialogTool.showCustomDialogCancelable(context, R.layout.study_coin_rules_dialog_layout, true, null);
        if (dialog == null) {
            return null;
        }
        rule_web_view = (CommonWebView) dialog.findViewById(R.id.web_view);
        loadingProgress = (ProgressBar) dialog.findViewById(R.id.loading_progress);
        contentView = (LoadingView) dialog.findViewById(R.id.ll_retry);
        contentView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRuleContent();
            }
        });
        loadRuleContent();
        dialog.findViewById(R.id.study_coin_rules_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Loads the rules URL with the app's statistics header sent as a Cookie. When the configured
     * URL is empty, nothing is loaded and the view stays blank.
     */
    private void loadRuleContent() {
        configWebView(rule_web_view);
        if (rule_web_view != null) {
            String url = ApiEndpoints.studyCoinAppRuleUrl;
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> map = new HashMap<>();
                String header = AppEnvironment.buildStatHeader();
                map.put("Cookie", header);
                rule_web_view.loadUrl(url, map);
            }
        }
    }

    /**
     * 价格校验接口
     */
    private void requestOrderPriceCheck() {
        // Needs buy info first. It sends the cid with the current coupon ids, and the final price
        // arrives in getFinalPriceInfoSuc.
        if (iBuyInfo != null) {
            // The fixed 1 is the quantity, the same value passed as quantity to the other order
            // requests in this class.
            mPaymentActions.requestPriceCheck(mCid, 1, mCouponId, mCouponActivityId);
        }
    }

    /**
     * 发起帮付订单
     */
    private void requestHelpPayOrder() {
        if (iBuyInfo != null) {
            mPaymentActions.requestHelpPay(String.valueOf(iBuyInfo.getProductId()), 1, mCouponId,
                    String.valueOf(iBuyInfo.getActivityId()), (int) finalPriceInfoBean.studyCurrencyPrice * 100,
                    (finalPriceInfoBean.studyCurrencyPrice > 0) ? 5 : 0);

            showDialogLoading("获取支付信息");
        }
    }


    private View couponReductionLayout;
    private View limitActivityLayout;
    private TextView countdownReductionText;
    private View countdownReductionLayout;
    private PayCountdownView countdownView;
    private TextView limitActivityNameText;

    /**
     * Applies a final-price result to the whole page and stores it as the price basis for orders.
     * A null result also clears the stored basis, so buy() and createOrder stop doing anything
     * until a later result arrives. Views are only shown or hidden and filled here. The pay-button
     * listener is replaced on each call, so it always acts on the latest data.
     */
    private void calculatePrice(FinalPriceInfoBean bean) {
        this.finalPriceInfoBean = bean;
        if (finalPriceInfoBean == null) {
            return;
        }
        // Server-chosen coupon info replaces the local coupon ids, so later orders use the coupon
        // the price was computed with.
        if (bean.couponInfo != null) {
            mCouponActivityId = bean.couponInfo.activityId;
            mCouponId = bean.couponInfo.couponId;
        }
        // The study-coin section needs both the global switch and a non-zero use-study-coin flag
        // on the item; iBuyInfo is read here.
        if (StudyCoinSwitch.isEnabled() && iBuyInfo.getUseStudyCoin() != 0) {
            studyCoinLayout.setVisibility(View.VISIBLE);
        } else {
            studyCoinLayout.setVisibility(View.GONE);
        }

        mCourseName.setText(bean.productName);
        ImageLoader.load(mCourseImage, bean.imageHorizontalUrl);

        // 课程属性
        List<String> productTags = bean.productTags;
        // Old tags are removed first, so a repeated price result does not add the tags twice.
        llClick.removeAllViews();
        if (CollectionUtils2.isEmpty(productTags)) {
            llClick.setVisibility(View.GONE);
        } else {
            llClick.setVisibility(View.VISIBLE);
            for (String productAttribute : productTags) {
                View newItemView = LayoutInflater.from(NewPayActivity.this).inflate(R.layout.pay_course_tag_view, null, false);
                TextView attributeNameTv = (TextView) newItemView.findViewById(R.id.item_name_tv);
                attributeNameTv.setText(productAttribute);
                llClick.addView(newItemView);
            }
        }
        //可用金币数量
        walletReductionTextView.setText(TextUtil.formatDecimalPlain(bean.validateBalance));
        //可用于抵扣金额
        walletReductionTextView2.setText(TextUtil.formatDecimalPlain(bean.useBalance));
        //充值金额
        if (bean.minRechargeAmount > 0) {
            coinRechargeLayout.setVisibility(View.VISIBLE);
            tvPayPrice.setText(TextUtil.formatDecimalPlain(bean.minRechargeAmount));
        } else {
            coinRechargeLayout.setVisibility(View.GONE);
        }
        // Status 0 shows the no-coupon-available text and status 3 shows the no-coupon-used text.
        // Any other status shows the discount only when couponInfo exists; otherwise the coupon
        // views keep their previous state.
        if (bean.priceCouponStatus == 0) {
            noCouponDesTextView.setVisibility(View.VISIBLE);
            couponReductionLayout.setVisibility(View.GONE);
            noCouponDesTextView.setText(R.string.not_avalible_coupon);
        } else if (bean.priceCouponStatus == 3) {
            noCouponDesTextView.setVisibility(View.VISIBLE);
            couponReductionLayout.setVisibility(View.GONE);
            noCouponDesTextView.setText("不使用优惠券");
        } else if (bean.couponInfo != null) {
            noCouponDesTextView.setVisibility(View.GONE);
            couponReductionLayout.setVisibility(View.VISIBLE);
            // The discount amount is passed through PriceConverter.toYuan before formatting,
            // unlike the other amounts here, which are formatted as they arrive.
            couponReductionTv.setText(TextUtil.formatDecimalPlain(PriceConverter.toYuan(bean.couponInfo.realDiscountAmount)));
        }
        //最大学币使用量

        if (bean.validateStudyCurrency < bean.minStudyCurrency) {
            tvCanUseStudyCoin.setText(String.format(getResources().getString(R.string.study_coin_limit_five), "" + bean.minStudyCurrency));
        } else {
            tvCanUseStudyCoin.setText(String.format(getResources().getString(R.string.study_coin_avaliable), "" + (int) bean.studyCurrencyPrice));
        }

        //学币抵扣布局
        if (bean.studyCurrencyPrice > 0) {
            coinReductionLayoutView.setVisibility(View.VISIBLE);
            coinReductionTv.setText(TextUtil.formatDecimalPlain(bean.studyCurrencyPrice));
        } else {
            coinReductionLayoutView.setVisibility(View.GONE);
        }
        //原价相关
        if (bean.originPrice == bean.finalPrice) {
            tvOriginPrice.setVisibility(View.GONE);
            vDeleteLine.setVisibility(View.GONE);
        } else {
            tvOriginPrice.setVisibility(View.VISIBLE);
            vDeleteLine.setVisibility(View.VISIBLE);
        }
        tvOriginPrice.setText("¥" + TextUtil.formatDecimalPlain(bean.originPrice));
        //限时价格
        tvFinalPrice.setText(TextUtil.formatDecimalPlain(bean.finalPrice));

        // 要使用的金币数
        tvRechargeCoin.setText(TextUtil.formatDecimalPlain(bean.finalNeedCoin));

        if (bean.limitActivityId > 0) {
            //限时购相关
            limitActivityLayout.setVisibility(View.VISIBLE);
            if (bean.limitDiscountType == 1) {
                limitActivityNameText.setText("限时优惠");
                // The countdown runs only when less than one day (86400 seconds) remains. For
                // example, 3600 seconds shows a one-hour countdown, while 0 or 90000 hides and
                // stops it.
                if (bean.remainLimitSecond > 0 && bean.remainLimitSecond < 60 * 60 * 24) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.start(bean.remainLimitSecond);
                } else {
                    countdownView.setVisibility(View.GONE);
                    countdownView.stop();
                }
            } else {
                limitActivityNameText.setText("限量优惠");
            }
            if (bean.limitDiscount > 0) {
                countdownReductionLayout.setVisibility(View.VISIBLE);
                countdownReductionText.setText(TextUtil.formatDecimalPlain(bean.limitDiscount));
            } else {
                countdownReductionLayout.setVisibility(View.GONE);
            }
        } else {
            limitActivityLayout.setVisibility(View.GONE);
        }

        if (bean.minRechargeAmount > 0) {
            coinAccessTextView.setText(TextUtil.formatDecimalPlain(bean.minRechargeAmount));
            aliPayTextView.setText("确认支付");
            rechargeIllustrateLayout.setVisibility(View.VISIBLE);
        } else {
            coinAccessTextView.setText("0");
            aliPayTextView.setText("确认支付");
            rechargeIllustrateLayout.setVisibility(View.GONE);
        }
        // Each tap also records that the purchase protocol was agreed to, after the order or
        // help-pay request has been sent.
        aliPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickFilter.isFiltered(v)) {
                    return;
                }
                if (mPayType == 12) {
                    trackPurchaseEvent("发起帮付");
                    requestHelpPayOrder();
                } else {
                    buy();
                }
                AppCache.setAgreePayProtocol();
            }
        });
        // Reset before scanning, so a result with no platform-3 method leaves no installment data
        // for buy() to read.
        mExtMap = null;

        // The loop only ever makes payment rows visible; a row shown by an earlier result stays
        // visible even if a later result leaves that platform out.
        List<FinalPriceInfoBean.PayMethodInfoListBean> payMethodInfoList = bean.payMethodInfoList;
        if (!CollectionUtils2.isEmpty(payMethodInfoList)) { // 如果支付方式存在的话需要重新为布局赋值
            for (int i = 0; i < payMethodInfoList.size(); i++) {
                FinalPriceInfoBean.PayMethodInfoListBean mi = payMethodInfoList.get(i);
                if (mi.payPlatform == 1) {
                    wechatPayRelativeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mi.payDesc)) {
                        weichatDesTextView.setText(mi.payDesc);
                        weichatDesTextView.setVisibility(View.VISIBLE);
                    } else {
                        weichatDesTextView.setVisibility(View.GONE);
                    }
                } else if (mi.payPlatform == 3) {
                    mExtMap = mi.extMap;
                    // With installment flag 1, platform 3 is shown as the installment row instead
                    // of the plain Alipay row. Without the data binding, neither row is shown by
                    // this branch.
                    if (mExtMap != null && mExtMap.hbFlag == 1) {
                        if (mHbBinding != null) {
                            mHbPayRelativeLayout.setVisibility(View.VISIBLE);
                            mHbBinding.hbDesc.setText(mi.payDesc);
                            if (!TextUtil.isEmpty(mExtMap.hbFreeMsg)) {
                                mHbBinding.hbFreeMsg.setVisibility(View.VISIBLE);
                                mHbBinding.hbFreeMsg.setText(mExtMap.hbFreeMsg);
                            }
                            List<FinalPriceInfoBean.HbFqInfosBean> plans = mExtMap.hbFqInfos;
                            if (plans != null) {
                                // Only the first three plans have slots; any further plans are
                                // skipped. The first plan is pre-selected and mHbPlanIndex is
                                // reset to 0 so it matches.
                                for (int j = 0; j < plans.size(); j++) {
                                    FinalPriceInfoBean.HbFqInfosBean plan = plans.get(j);
                                    if (j == 0) {
                                        mHbBinding.payTypeHbFq0.setVisibility(View.VISIBLE);
                                        mHbBinding.payTypeHbFq0Tv0.setText(plan.hbFqStr);
                                        mHbBinding.payTypeHbFq0Tv1.setText(plan.hbFqPriceStr);
                                        mHbPlanIndex = j;
                                        selectHbPlan(mHbBinding.payTypeHbFq0, mHbBinding.payTypeHbFq1, mHbBinding.payTypeHbFq2);
                                    } else if (j == 1) {
                                        mHbBinding.payTypeHbFq1.setVisibility(View.VISIBLE);
                                        mHbBinding.payTypeHbFq1Tv0.setText(plan.hbFqStr);
                                        mHbBinding.payTypeHbFq1Tv1.setText(plan.hbFqPriceStr);
                                    } else if (j == 2) {
                                        mHbBinding.payTypeHbFq2.setVisibility(View.VISIBLE);
                                        mHbBinding.payTypeHbFq2Tv0.setText(plan.hbFqStr);
                                        mHbBinding.payTypeHbFq2Tv1.setText(plan.hbFqPriceStr);
                                    }
                                }
                            }
                        }
                    } else {
                        alipayPayRelativeLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mi.payDesc)) {
                            alipayDesTextView.setText(mi.payDesc);
                            alipayDesTextView.setVisibility(View.VISIBLE);
                        } else {
                            alipayDesTextView.setVisibility(View.GONE);
                        }
                    }
                } else if (mi.payPlatform == 12) {
                    friendPayRelativeLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mi.payDesc)) {
                        friendDesTextView.setText(mi.payDesc);
                        friendDesTextView.setVisibility(View.VISIBLE);
                    }

                }
            }
            // The payment-method section appears when the server sends at least one method, even
            // if none of them matched a known platform code.
            newPayMethod.setVisibility(View.VISIBLE);
        } else {
            newPayMethod.setVisibility(View.GONE);
        }
    }

    /**
     * Amount used for the pay-success page: the coupon-applied discount price when onCouponApplySu
     * has run, otherwise the item's list price, otherwise 0.
     */
    private long getPayPrice() {
        if (mPriceByCouponBean != null) {
            return mPriceByCouponBean.discountPrice;
        } else if (iBuyInfo != null) {
            return iBuyInfo.getPrice();
        }
        return 0;
    }


    /**
     * Recharge amount in fen as a string, from the yuan value of minRechargeAmount. For example,
     * 12.5 becomes "1250", because the fraction is dropped after multiplying by 100. Before any
     * price result it returns "0".
     */
    private String getRechargeAmountFen() {
        if (finalPriceInfoBean != null) {
            return (long) (finalPriceInfoBean.minRechargeAmount * 100) + "";
        } else {
            return 0 + "";
        }
    }

    @Override
    public void onBuySu() {
        trackPurchaseEvent("购买成功");
        stopDialogLoading();
        // The success toast appears whenever the item is not a CourseInfoBean, including when it
        // is null; a CourseInfoBean that is a training camp only has getEnglishRead called.
        if (iBuyInfo != null && iBuyInfo instanceof CourseInfoBean) {
            CourseInfoBean courseBean = (CourseInfoBean) iBuyInfo;
            if (courseBean.isTrainingCamp()) {
                courseBean.getEnglishRead();
            }
        } else {
            ToastUtil.showShortToast("购买成功，可在我-已购课程中找到本课");
        }
        // Without buy info there is nothing to record, so the screen just closes.
        if (iBuyInfo == null) {
            finish();
            return;
        }

        EventBus.getDefault().post(new QuantityOption(iBuyInfo.getProductId()));
        PayCourseBuyBean bean = new PayCourseBuyBean();
        bean.courseId = iBuyInfo.getProductId();
        bean.courseTitle = iBuyInfo.getCourseTitle();
        if (iBuyInfo instanceof CourseInfoBean) {
            bean.clientCommonType = ((CourseInfoBean) iBuyInfo).getType();
        }
        AppCache.savePayCourseBuyRecord(bean, LoginUserInfo.getUid());
        AppCache.setShowBuyPoint(true);
        // Update-marking state 1 shows the tip that offers push notifications for course updates.
        if (iBuyInfo.getUpdateMarkingState() == 1) { // 订阅更新通知
            PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_BUY_COURSE);
        }
        // A callback page passed in through the intent takes precedence over the pay-success page.
        if (!TextUtils.isEmpty(mUrl)) {
            BrowserActivity.start(this, mUrl);
            finish();
            return;
        }
        if (iBuyInfo.hasPrivilege()) {
            long price = 0;
            // A negative price from getPayPrice falls back to the item's list price.
            if (getPayPrice() >= 0) {
                price = getPayPrice();
            } else {
                price = iBuyInfo.getPrice();
            }
            BrowserActivity.start(this, String.format(ApiEndpoints.paySuccessUrl, String.valueOf(iBuyInfo.getProductId()), price));
        }
        finish();
    }

    @Override
    public void onBuyErr(int code, String msg) {
        // Code 10002 gets a modal alert with the order_no_pay_to_pc message; any other code shows
        // the server message as a toast.
        if (code == 10002) {
            DialogTool.showAlertDialog(this, "提示", getString(R.string.order_no_pay_to_pc), getString(R.string.sure), new DialogTool.OnSureCancelListener() {
                @Override
                public void onSure(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
        } else {
            ToastUtil.showLongToast(msg);
        }

        stopDialogLoading();
    }

    @Override
    public void onPaySu(PayInfoBean body) {
        stopDialogLoading();
        if (body == null) {
            ToastUtil.showLongToast(R.string.network_error);
            return;
        }
        if (TextUtils.equals(body.payPlatform, String.valueOf(3))) {
            PayHelper.startPay(this, body.body, this);
        } else if (TextUtils.equals(body.payPlatform, String.valueOf(12))) {
            sharePayLink(body);
        } else {
            ShareManager.getInstance().pay(body);
        }
    }

    @Override
    public void onPayErr(String msg) {
        stopDialogLoading();
        ToastUtil.showLongToast(msg);
    }

    @Override
    public void onCheckSu(boolean paySuccess) {
        trackPurchaseEvent("购买成功");
        stopDialogLoading();

        if (paySuccess) {
            ToastUtil.showShortToast("购买成功，可在我-已购课程中找到本课");
            PayCourseBuyBean mPayCourseBuy = new PayCourseBuyBean();
            // iBuyInfo is read directly here, before the null check on the copy a few lines down.
            mPayCourseBuy.courseId = iBuyInfo.getProductId();
            mPayCourseBuy.courseTitle = iBuyInfo.getCourseTitle();
            if (iBuyInfo instanceof CourseInfoBean) {
                mPayCourseBuy.clientCommonType = ((CourseInfoBean) iBuyInfo).getType();
            }
            AppCache.savePayCourseBuyRecord(mPayCourseBuy, LoginUserInfo.getUid());
            AppCache.setShowBuyPoint(true);
            EventBus.getDefault().post(new QuantityOption(iBuyInfo.getProductId()));
            IBuyInfo bean = iBuyInfo;
            if (bean != null && bean.hasPrivilege()) {
                long price = 0;
                if (getPayPrice() >= 0) {
                    price = getPayPrice();
                } else {
                    price = iBuyInfo.getPrice();
                }
                BrowserActivity.start(this, String.format(ApiEndpoints.paySuccessUrl, String.valueOf(iBuyInfo.getProductId()), price));
            }
        } else {
            ToastUtil.showLongToast("支付出现问题，请查看充值记录");
        }
        finish();
    }

    @Override
    public void onCheckErr(String msg) {
        ToastUtil.showLongToast(msg);
    }

    /**
     * Places an order after a passed price check, using the same arguments as the recharge branch
     * of buy() but with the installment values fixed at -1. The pay type 31 is sent as 3, because
     * installment payments go through the same platform.
     */
    private void createOrder() {
        if (iBuyInfo == null || finalPriceInfoBean == null) return;
        mBuyPresenter.placeOrder("", iBuyInfo.getProductId(), getRechargeAmountFen(),
                getRechargeAmountFen(), 1, 1, mPayType == 31 ? 3 : mPayType, iBuyInfo.getActivityId() + "", mCouponId, mSource,
                (int) finalPriceInfoBean.studyCurrencyPrice * 100,
                (finalPriceInfoBean.studyCurrencyPrice > 0) ? 5 : 0,
                -1, -1, -1, buildGalaxyExtra()
        );
        showDialogLoading("获取支付信息");
    }

    /**
     * Pay-button path for every type except friend pay; it needs both buy info and a price result.
     * When a recharge is needed, an order with the recharge amount and the chosen platform is
     * placed and then paid through onPaySu. Otherwise the balance-based order overload is used
     * with the final price, and it shows no loading dialog here.
     */
    public void buy() {
        if (iBuyInfo != null) { // 从支付确认页面付费购买
            if (finalPriceInfoBean != null) {
                if (finalPriceInfoBean.minRechargeAmount > 0) { // 需要充值
                    int hbPlanNum = -1;
                    int hbPlanRate = -1;
                    int hbFlag = -1;
                    // Installment parameters are sent only for pay type 31 with a valid plan
                    // index. For example, index 1 with two plans sends that plan's count and
                    // seller percent; otherwise all three stay -1.
                    if (mPayType == 31 && mExtMap != null && mExtMap.hbFqInfos != null && mHbPlanIndex >= 0 && mExtMap.hbFqInfos.size() > mHbPlanIndex) {
                        FinalPriceInfoBean.HbFqInfosBean hbFqInfosBean = mExtMap.hbFqInfos.get(mHbPlanIndex);
                        hbPlanNum = hbFqInfosBean.hbFqNum;
                        hbPlanRate = hbFqInfosBean.hbFqSellerPercent;
                        hbFlag = mExtMap.hbFlag;
                    }
                    mBuyPresenter.placeOrder("", iBuyInfo.getProductId(), getRechargeAmountFen(),
                            getRechargeAmountFen(), 1, 1, mPayType == 31 ? 3 : mPayType, iBuyInfo.getActivityId() + "", mCouponId, mSource,
                            (int) finalPriceInfoBean.studyCurrencyPrice * 100,
                            (finalPriceInfoBean.studyCurrencyPrice > 0) ? 5 : 0,
                            hbPlanNum, hbPlanRate, hbFlag, buildGalaxyExtra()
                    );
                    showDialogLoading("获取支付信息");
                    trackPurchaseEvent("确认支付");
                } else {
                    // Balance path: finalPrice and the study-coin amount are sent as longs. As in
                    // the recharge branch, the coin amount is truncated before it is multiplied by
                    // 100.
                    mBuyPresenter.placeOrder(iBuyInfo.getProductId(), 1, (long) finalPriceInfoBean.finalPrice,
                            iBuyInfo.getActivityId(), mCouponId, mSource,
                            (long) finalPriceInfoBean.studyCurrencyPrice * 100,
                            (finalPriceInfoBean.studyCurrencyPrice > 0) ? 5 : 0, buildGalaxyExtra()
                    );
                    trackPurchaseEvent("确认支付");
                }
            }
        }
    }

    @Override
    public void onAliPaySuccess(String result) {
        showDialogLoading("支付结果验证中");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBuyPresenter.queryPayStatus("", iBuyInfo.getProductId(), 1, 1);
            }
        }, 2000);
    }

    @Override
    public void onAliPayError() {

    }

    /**
     * 支付结果事件，为 0 时验证支付结果
     */
    public void onEventMainThread(ItemTypeHolder holder) {
        if (holder.itemType == 0) {
            showDialogLoading("支付结果验证中");
            mBuyPresenter.queryPayStatus("", iBuyInfo.getProductId(), 1, 1);
        }
    }

    @Override
    public void onCourseDetailSu(PayCourseBean bean) {
        // The price check is delayed until the course detail supplies buy info, because
        // requestOrderPriceCheck does nothing without it.
        iBuyInfo = bean.getCourseInfo();
        requestOrderPriceCheck();
    }

    @Override
    public void onCourseDetailSuAfterLogin(PayCourseBean bean) {
        // After login only the buy info is stored; no price check is started from this path.
        iBuyInfo = bean.getCourseInfo();
    }

    @Override
    public void onCourseDetailErr(int code, String message) {
        contentLoadingView.showNetErrorWithRetry();
    }

    @Override
    public void onTrainingProgressSu(TrainingProgressBean bean) {
    }

    @Override
    public void onTrainingProgressErr(int code, String message) {
    }


    @Override
    public void onCheckSurpriseCouponSu(SurpriseCouponBean bean) {
        surpriseCouponBean = bean;
    }

    @Override
    public void onCheckSurpriseCouponErr(int code, String message) {

    }

    @Override
    public void applyCouponSu(String couponId) {
        mCouponId = couponId;
        showSurpriseCouponDialog();
    }

    @Override
    public void applyCouponErr(int code, String message) {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful coupon-chooser result with data is handled. A returned coupon that is
        // not selected clears the coupon, sending an empty id and activity id "0". Either way,
        // prices are checked again for the new choice.
        if (requestCode == REQUEST_CODE_CHOOSE_COUPON && resultCode == RESULT_OK && data != null) {
            CouponBean bean = (CouponBean) data.getSerializableExtra("resultCoupon");
            if (bean != null) {
                if (bean.select) {
                    mCouponId = bean.couponId;
                    mCouponActivityId = bean.activityId;
                } else {
                    mCouponId = "";
                    mCouponActivityId = "0";
                }
                requestOrderPriceCheck();
            }
        }

    }

    @Override
    public void onCouponApplySu(PriceByCouponBean priceBean) {
        mPriceByCouponBean = priceBean;
        contentLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCouponApplyErr(String msg) {
        ToastUtil.showShortToast(msg);
    }

    @Override
    public void onUserKickedOut() {
    }

    /**
     * Sends a purchase analytics event with the given tag. Product fields are filled only when buy
     * info exists, but the event is sent either way. The source page falls back to this page when
     * no outer page is known.
     */
    private void trackPurchaseEvent(String tag) {
        PURCHASEBean galaxyBean = new PURCHASEBean();
        if (iBuyInfo != null) {
            galaxyBean.id = iBuyInfo.getProductId() + "";
            galaxyBean.type = iBuyInfo.getCoursePriorityType() + "";
            galaxyBean.column = getOuterColumn();
            galaxyBean.tag = tag;
            galaxyBean._rec_pt = TextUtils.isEmpty(getOutPt()) ? getActCurrentPt() : getOutPt();
            galaxyBean._rec_pm = (getActOuterGalaxy() != null) ? getActOuterGalaxy()._pm : "";
            galaxyBean._pt = getActCurrentPt();
        }
        GalaxyReporter.reportPurchase(galaxyBean);
    }

    /**
     * Static because the static start helper calls it before any activity of this class exists.
     */
    private static void logLoginEntry() {
        LoginBean bean = new LoginBean();
        bean.action = "进入登录页";
        bean.plat = "付费";
        GalaxyReporter.reportLogin(bean);
    }

    @Override
    public void getFinalPriceInfoSuc(FinalPriceInfoBean result) {
        // Hides the loading view and then renders the price data; an error instead shows the retry
        // view, whose listener reloads the course detail.
        contentLoadingView.setVisibility(View.GONE);
        calculatePrice(result);
    }

    @Override
    public void getFinalPriceInfoErr(int code, String message) {
        contentLoadingView.showNetErrorWithRetry();
    }

    @Override
    public void checkOrderPriceChangeSuc(final OrderPriceChangeBean priceChange) {
        stopDialogLoading();
        if (priceChange.priceValid == 1) {
            //价格校验通过
            createOrder();
        } else {
            DialogTool.showConfirmDialogSimple(this, "", "检测到订单价格变动，是否继续分享历史帮付订单", "继续分享", "作废帮付订单", new DialogTool.OnSureCancelListener() {
                @Override
                public void onSure(Dialog dialog) {
                    createOrder();
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    mPaymentActions.cancelOrder(priceChange.orderId);
                    showDialogLoading("取消订单中");
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void checkOrderPriceChangeErr(int code, String message) {
        stopDialogLoading();
        ToastUtil.showShortToast(message);
    }

    @Override
    public void cancelOrderSuc() {
        stopDialogLoading();
        ToastUtil.showShortToast("订单已作废，请重新发起");
    }

    @Override
    public void cancelOrderErr(int code, String message) {
        stopDialogLoading();
        ToastUtil.showShortToast(message);
    }

    /**
     * Packs the outer column, outer page and outer module into the extra string attached to
     * orders.
     */
    private String buildGalaxyExtra() {
        String pm = (getActOuterGalaxy() != null) ? getActOuterGalaxy()._pm : "";
        return PayManager.getInstance().buildExtra(getOuterColumn(), getOutPt(), pm);
    }

    /**
     * Shares the help-pay link on WeChat, with the server's link and image and the course title as
     * description; iBuyInfo is read for the title.
     */
    private void sharePayLink(PayInfoBean bean) {
        ShareBean shareBean = new ShareBean();
        shareBean.link = bean.link;
        shareBean.title = "我想购买这个课程，请你帮我付个款吧";
        shareBean.desc = iBuyInfo.getCourseTitle();
        shareBean.showPicUrl = bean.image;
        WeChatShare helper = new WeChatShare(this, false);
        helper.share(shareBean);
    }


    private void trackEntryClick(String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = tag;
        bean._pt = _pt;
        bean.column = getOuterColumn();
        GalaxyReporter.reportEntryx(bean);
    }

    private void trackPopupEvent(String tag, String action) {
        POPUPBean bean = new POPUPBean();
        bean._pt = _pt;
        bean.tag = tag;
        bean.action = action;
        GalaxyReporter.reportPopup(bean);
    }


    // 返回展示惊喜优惠弹框
    private void showSurpriseCouponDialog() {
        final SurpriseCouponDialog surpriseCouponDialog = new SurpriseCouponDialog();
        surpriseCouponDialog.setContent(surpriseCouponBean.headerTips, surpriseCouponBean.discountAmount, surpriseCouponBean.footerTips);
        surpriseCouponDialog.show(getSupportFragmentManager(), "SurpriseCouponDialog");
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderPriceCheck();
            }
        }, 3000);

        trackPopupEvent("订单页返回惊喜券", "弹窗曝光");
    }

    /**
     * Lazily created so a presenter exists only when the course detail actually has to be loaded.
     */
    private CourseDetailPresenter getCoursePresenter() {
        if (mCourseDetailPresenter == null) {
            mCourseDetailPresenter = new CourseDetailPresenter(this);
        }
        return mCourseDetailPresenter;
    }

    /**
     * Asks the coupon helper for the final price of one unit of the product; the result arrives in
     * getFinalPriceInfoSuc.
     */
    private void queryFinalPriceInfo() {
        getSurpriseCouponPresenter().queryFinalPrice(mCid, 1);
    }

    /**
     * Set once a surprise coupon has been requested, so the offer is made at most once and the
     * next back press leaves normally.
     */
    private boolean hasRequestSurpriseCoupon;

    private void requestSurpriseCoupon() {
        hasRequestSurpriseCoupon = true;
        getSurpriseCouponPresenter().requestSurpriseCoupon(mCid, 1, "");
    }

    @Override
    public void onBackPressed() {
        trackEntryClick("返回");
        if (hasRequestSurpriseCoupon || surpriseCouponBean == null || !surpriseCouponBean.canApply) {
            super.onBackPressed();
        } else {
            requestSurpriseCoupon();
        }
    }

    /**
     * Lazily created helper that serves both the final-price query and the surprise-coupon
     * request.
     */
    private PaymentCouponHelper getSurpriseCouponPresenter() {
        if (mPaymentCouponHelper == null) {
            mPaymentCouponHelper = new PaymentCouponHelper(this);
        }
        return mPaymentCouponHelper;
    }
}
