/*
 * Shows a purchase confirmation screen for one product and splits its price between a coupon,
 * study coins, the wallet balance and an external payment. The launch methods require login and
 * pass the product through the Intent. onCreate either uses the passed IBuyInfo or fetches the
 * course first, then loads the wallet; onWalletLoaded renders the prices and enables the pay
 * button. Every price getter derives from the shared fields buyInfo, walletBean, couponPriceBean
 * and useStudyCoin, so updatePriceViews and pay recompute each amount on every call. Presenter
 * callbacks and an EventBus payment result drive order creation, verification and the
 * post-purchase steps.
 */
package com.netease.vopen.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.DataCollectionActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.CookieConstants;
import com.netease.vopen.dialog.tip.TipDialogHelper;
import com.netease.vopen.dialog.tip.TipManager;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.pay.beans.CouponBean;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayCourseBuyBean;
import com.netease.vopen.pay.beans.TrainingProgressBean;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.ui.CouponActivity;
import com.netease.vopen.pay.view.PayView;
import com.netease.vopen.payment.event.PayResultEvent;
import com.netease.vopen.payment.event.PaymentSuccessEvent;
import com.netease.vopen.payment.callback.PaymentCallback;
import com.netease.vopen.payment.bean.AvalibleCouponsBean;
import com.netease.vopen.payment.bean.IBuyInfo;
import com.netease.vopen.payment.bean.PayInfoBean;
import com.netease.vopen.payment.bean.PriceByCouponBean;
import com.netease.vopen.payment.bean.WalletBean;
import com.netease.vopen.payment.presenter.PaymentPresenter;
import com.netease.vopen.payment.view.PaymentCouponCallback;
import com.netease.vopen.payment.view.PaymentPriceCallback;
import com.netease.vopen.payment.view.PaymentViewCallback;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.statistics.StatisticsUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.PURCHASEBean;
import com.netease.vopen.util.asset.AssetUtils;
import com.netease.vopen.util.format.NumberFormatUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.netease.vopen.view.webvideo.x5.X5WebView;
import com.netease.vopen.view.webvideo.x5.X5WebViewClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for both presenters: PaymentPresenter reports wallet, coupon and order results,
 * and CoursePresenter reports the fetched course. Amounts are long values in the same units as
 * buyInfo.getPrice(), and the code counts one study coin as 100 of those units throughout.
 */
public class NewPayActivity extends BaseActivity implements
        PayView, PaymentCallback, PaymentViewCallback, PaymentPriceCallback, PaymentCouponCallback {

    /**
     * Product being bought; it is null until the course arrives when the screen was launched by
     * product id. Most price and order methods dereference it, so they must not run before it is
     * set.
     */
    private IBuyInfo buyInfo;
    /**
     * Product id as a string; used for the course fetch, the pay info request and coupon price
     * queries.
     */
    private String buyCid;
    private String source;
    private String column;
    /**
     * When non-empty, a successful onPaySuccess opens this URL in the browser instead of the data
     * collection page.
     */
    private String callBackH5Url;
    private PaymentPresenter paymentPresenter = null;
    private LoadingView loadingView = null;
    private TextView protocolText = null;
    private CoursePresenter coursePresenter;
    private View couponView = null;

    private X5WebView webView;
    private ProgressBar loadingProgress;

    private WalletBean walletBean;
    /**
     * First coupon from onCouponsLoaded; updatePriceViews only checks whether it is present when
     * choosing the coupon label.
     */
    private CouponBean availableCoupon;
    /**
     * Coupon currently applied; paired with couponPriceBean, which stays null until the price for
     * this coupon arrives.
     */
    private CouponBean selectedCoupon;
    /**
     * Server price for selectedCoupon; when set, its discountPrice replaces the list price in
     * every amount.
     */
    private PriceByCouponBean couponPriceBean;

    private CheckBox selectAllCheckBox;
    private TextView selectAllCoinText;
    private RelativeLayout useAllCoinRulesLayout;
    private TextView updateCourseTipText;

    private RelativeLayout weixinContent;
    private RelativeLayout balanceAccountLayout;
    private RelativeLayout studyCoinAccountLayout;
    private RelativeLayout couponAccountLayout;

    private ImageView coinRulesIcon;
    private LoadingView ruleLoadingView;

    private TextView priceText;
    private TextView courseNameText;
    private TextView couponPriceText;
    private TextView couponDiscountText;
    private TextView studyCoinNumText;
    private TextView canUseStudyCoinText;
    private TextView weixinPriceText;
    private TextView coursePriceText;
    private TextView studyCoinNeedPayText;
    private TextView balanceNeedPayText;
    private TextView balanceRemainText;
    private TextView payInfoText;
    private TextView payButton;
    private LinearLayout studyCoinFunctionLayout;

    /**
     * Checkbox state for spending coins on the whole price; it is only consulted when coins cover
     * the price (ratio of at least 1) and getUpdateMarkingState() is 2. Starts true.
     */
    private boolean useStudyCoin = true;


    /**
     * Launches with empty strings for both the statistics source and the column.
     */
    public static void start(Activity activity, int requestCode, IBuyInfo of) {
        startWithBuyInfo(activity, requestCode, of, "", "");
    }

    /**
     * A logged-in user gets this activity for result, with the product serialized under buy_info.
     * Otherwise the login requirement is reported and the login screen opens instead, so this
     * activity does not start.
     */
    public static void startWithBuyInfo(Activity activity, int requestCode, IBuyInfo buyinfo, final String source, final String column) {
        if(VopenApp.isLoggedIn()) {
            Intent intent = new Intent(activity, NewPayActivity.class);
            intent.putExtra("buy_cid", buyinfo.getProductId() + "");
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("buy_info", buyinfo);
            intent.putExtra("source", source);
            intent.putExtra("column", column);
            activity.startActivityForResult(intent, requestCode);
        } else {
            trackLoginRequired();
            LoginActivity.start(activity, 36, 0);
        }
    }

    /**
     * Passes only the product id, so onCreate finds no buy_info and fetches the course first.
     * Unlike startWithBuyInfo, the login redirect here reports no statistics event, and column
     * stays null.
     */
    public static void startWithProductId(Activity activity, int requestCode, final String productId, final String source, final String callBackH5Url) {
        if(VopenApp.isLoggedIn()) {
            Intent intent = new Intent(activity, NewPayActivity.class);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("source", source);
            intent.putExtra("buy_cid", productId);
            intent.putExtra("callBackH5Url", callBackH5Url);
            activity.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.start(activity, 36, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_buy_confirm_layout);
        // buy_info is absent when the screen is launched by product id; that null decides the
        // loading path below.
        buyInfo = (IBuyInfo) getIntent().getSerializableExtra("buy_info");
        buyCid = getIntent().getStringExtra("buy_cid");
        source = getIntent().getStringExtra("source");
        callBackH5Url = getIntent().getStringExtra("callBackH5Url");
        column = getIntent().getStringExtra("column");

        initViews();
        setTitle("支付确认");
        paymentPresenter = new PaymentPresenter(this);
        ShareManager.getInstance().register(this);
        // Receives PayResultEvent in onEventMainThread; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Without product details the course is fetched first and onCourseLoaded continues into
        // loadCourse; otherwise the wallet loads right away.
        if (buyInfo == null){
            coursePresenter = new CoursePresenter(this);
            coursePresenter.fetchCourse(buyCid);
        }else {
            loadCourse();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the product across recreation, including one that was fetched by id.
        outState.putSerializable("buy_info",buyInfo);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved value fills buyInfo only when the intent had none; by
        // then onCreate has already started the course fetch for that case.
        if(savedInstanceState!=null){
            if(buyInfo==null)
                buyInfo = (IBuyInfo) savedInstanceState.getSerializable("buy_info");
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
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds all the price views and sets the click handlers; it must run before any callback that
     * touches these views.
     */
    private void initViews() {
        priceText = (TextView) findViewById(R.id.tv_price);
        courseNameText = (TextView) findViewById(R.id.pay_course_name);
        couponView = findViewById(R.id.coupon_view);
        couponPriceText = (TextView) findViewById(R.id.coupon_price);

        studyCoinFunctionLayout = (LinearLayout)findViewById(R.id.ll_study_coin_function_rootview);
        studyCoinNumText = (TextView)findViewById(R.id.tv_study_coin_number);
        canUseStudyCoinText = (TextView)findViewById(R.id.tv_can_use_study_coin);
        coinRulesIcon = (ImageView)findViewById(R.id.iv_coin_rules_icon);
        selectAllCoinText = (TextView)findViewById(R.id.tv_select_all_coin);
        useAllCoinRulesLayout = (RelativeLayout)findViewById(R.id.rl_use_all_coin_rules);
        selectAllCheckBox = (CheckBox)findViewById(R.id.iv_select_icon);
        updateCourseTipText = (TextView)findViewById(R.id.tv_update_course_tip);


        weixinContent = (RelativeLayout)findViewById(R.id.weixin_content);
        balanceRemainText = (TextView)findViewById(R.id.balance_remain);
        weixinPriceText = (TextView)findViewById(R.id.pay_weixin_price);
        coursePriceText = (TextView)findViewById(R.id.tv_course_price_pay);
        couponAccountLayout = (RelativeLayout)findViewById(R.id.rl_coupon_account);
        couponDiscountText = (TextView)findViewById(R.id.tv_coupon_discount_account);
        studyCoinNeedPayText = (TextView)findViewById(R.id.tv_study_coin_need_pay);
        balanceNeedPayText = (TextView)findViewById(R.id.tv_balance_need_pay);

        studyCoinAccountLayout = (RelativeLayout)findViewById(R.id.rl_study_coin_account);
        balanceAccountLayout = (RelativeLayout)findViewById(R.id.rl_balance_account);

        payInfoText = (TextView)findViewById(R.id.tv_pay_info);
        payButton = (TextView)findViewById(R.id.tv_pay);

        loadingView = (LoadingView) findViewById(R.id.loading);

        coinRulesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStudyCoinRulesDialog(NewPayActivity.this);
            }
        });

        // Retry refetches the course. The presenter is created lazily because it only exists if
        // onCreate fetched the course, and a coupon result clears it.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coursePresenter == null) {
                    coursePresenter = new CoursePresenter(NewPayActivity.this);
                }
                coursePresenter.fetchCourse(buyCid);
            }
        });

        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current coupon id, or an empty string when none is selected, to the
                // coupon screen; request code 1 is handled in onActivityResult.
                String couponId = "";
                if (selectedCoupon != null) {
                    couponId = selectedCoupon.couponId;
                }
                CouponActivity.start(NewPayActivity.this, 1,
                        buyInfo != null ? (buyInfo.getProductId() + "") : null, couponId);
                StatisticsUtil.onEvent(NewPayActivity.this, "uc_click", null);
            }
        });

        // 购买协议
        protocolText = (TextView) findViewById(R.id.pay_protocol_tv);
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolText.getPaint().setAntiAlias(true);
        //为TextView设置点击事件的监听器
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.start(NewPayActivity.this, "http://open.vendor.example/special/purchaseagreement_open/");
            }
        });
    }

    /**
     * Configures the rules dialog's web view and installs clients that toggle loadingProgress and
     * ruleLoadingView. Those are activity fields, so showStudyCoinRulesDialog must bind them
     * first. loadRulesPage calls this on every load and retry, so the clients are replaced each
     * time.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView(WebView webView) {
        // WebView基础设置
        WebSettings webSettings = webView.getSettings();

        webSettings.g(true);
        webSettings.i(false);
        webSettings.e(false);
        webSettings.a(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.b(false);
        }

        webSettings.c(true);
        webSettings.f(true);

        // Reads the current string setting and writes it back with the density info appended;
        // because setup runs on every load, each retry appends the info once more.
        webSettings.a(webSettings.a() + " " + DensityUtil.getDensityInfo(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.a(2);
        }
        // The chrome client drives loadingProgress while the page loads.
        X5ChromeClient x5ChromeClient = new X5ChromeClient();
        x5ChromeClient.setProgressBar(loadingProgress);
        webView.setWebChromeClient(x5ChromeClient);
        webView.b(true);

        webView.setWebViewClient(new X5WebViewClient() {
            // The bridge script is read from assets once per client instance, which means once per
            // setupWebView call.
            private String bridgeScript;

            {
                // 预读JsBridge的js代码
                this.bridgeScript = AssetUtils.readAsset(NewPayActivity.this, "openCourseJsBridge.mini.js");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.VISIBLE);
                }

                // A new page load hides the retry view that onReceivedError showed.
                if(ruleLoadingView != null) {
                    ruleLoadingView.setVisibility(View.GONE);
                }


                // 注入JS
                JsBridge bridge = new JsBridge(NewPayActivity.this);
                if (bridge != null) {
                    bridge.injectBridge(url);
                }
            }

            // Hides the progress bar and hands the preloaded bridge script, prefixed with
            // javascript:, to the activity's webView field rather than to the view argument;
            // exceptions are only printed.
            @Override
            public void a(WebView view, String url) {
                super.a(view, url);

                if (loadingProgress != null) {
                    loadingProgress.setVisibility(View.GONE);
                }
                try {
                    // 页面加载完后，注入JS代码
                    if (!TextUtils.isEmpty(this.bridgeScript) && webView != null) {
                        webView.a("javascript:" + this.bridgeScript);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Swaps the page for the retry view; its retry listener, set in
                // showStudyCoinRulesDialog, calls loadRulesPage.
                if(ruleLoadingView != null) {
                    ruleLoadingView.setVisibility(View.VISIBLE);
                    ruleLoadingView.showError();
                }
            }
        });
    }

    /**
     * Builds the rules dialog and stores its web view, progress bar and retry view in activity
     * fields that the web clients read, so opening another dialog rebinds them. The page loads
     * immediately, and the close button cancels the dialog. Returns whatever createDialog
     * produced, which may be null.
     */
    public Dialog showStudyCoinRulesDialog(Context context) {
        Dialog dialog = DialogUtil.createDialog(context,
                R.layout.study_coin_rules_dialog_layout, true, null);
        if (dialog != null) {
            webView = (X5WebView) dialog.findViewById(R.id.web_view);
            loadingProgress = (ProgressBar) dialog.findViewById(R.id.loading_progress);
            ruleLoadingView = (LoadingView)dialog.findViewById(R.id.ll_retry);
            ruleLoadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRulesPage();
                }
            });
            loadRulesPage();
            dialog.findViewById(R.id.study_coin_rules_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * Reconfigures the web view and then loads the rules URL with CookieConstants.COOKIE as a
     * Cookie header. An empty URL or an unbound web view loads nothing.
     */
    private void loadRulesPage(){
        setupWebView(webView);
        if (webView != null) {
            final String url = ApiUrls.STUDY_COIN_RULES_URL;
            if (!TextUtils.isEmpty(url)) {
                // 请求webview加载页面的同时把cookie同步在webview的cookie中
                Map<String, String> addMap = new HashMap<>();
                addMap.put("Cookie", CookieConstants.COOKIE);
                webView.loadUrl(url, addMap);
            }
        }
    }

    /**
     * Starts the wallet step; onWalletLoaded continues the flow.
     */
    private void loadCourse(){
        paymentPresenter.loadWallet();
    }

    /**
     * Renders every price row from the current state and needs buyInfo and a loaded wallet. It is
     * called on wallet load, on coupon price arrival, on coupon reset and on checkbox changes. The
     * walletBeans argument only supplies the balance and coin count at the top; the later rows
     * read the walletBean field through the getters.
     */
    private void updatePriceViews(WalletBean walletBeans) {
        // The coin area appears only when the study coin switch is on and the product allows
        // coins.
        if(TipManager.isStudyCoinEnabled() && buyInfo.getUseStudyCoin() != 0) {
            studyCoinFunctionLayout.setVisibility(View.VISIBLE);
        } else {
            studyCoinFunctionLayout.setVisibility(View.GONE);
        }

        String mTitle = buyInfo.getCourseTitle();
        double totalPrice = PaymentUtils.toYuan(buyInfo.getPrice());
        double walletBalance = PaymentUtils.toYuan(walletBeans.getBalance());
        long studyCoinNum = walletBeans.getStudyCurrencyNum();
        courseNameText.setText(String.format(getResources().getString(R.string.study_coin_pay_title), mTitle));
        balanceRemainText.setText("¥" + NumberFormatUtil.format(walletBalance));
        priceText.setText(NumberFormatUtil.formatCurrency(totalPrice));
        studyCoinNumText.setText(studyCoinNum + "");
        //初始化界面上方的优惠券话述
        if (availableCoupon == null && couponPriceBean == null) {
            couponAccountLayout.setVisibility(View.GONE);
            couponPriceText.setText(R.string.not_avalible_coupon);
            couponPriceText.setTextColor(getResources().getColor(R.color.pay_999999));
        } else if (selectedCoupon == null || couponPriceBean == null) {
            couponAccountLayout.setVisibility(View.GONE);
            couponPriceText.setText("不使用优惠券");
            couponPriceText.setTextColor(getResources().getColor(R.color.pay_999999));
        }else {
            couponPriceText.setText(selectedCoupon.title);
            couponPriceText.setTextColor(getResources().getColor(R.color.text_red));

            couponAccountLayout.setVisibility(View.VISIBLE);
            couponDiscountText.setText("- ¥" + NumberFormatUtil.format(PaymentUtils.toYuan(buyInfo.getPrice() - couponPriceBean.discountPrice)));
        }
        //初始化下方的 可用学霸币数量文本描述
        if (studyCoinNum < 5) {
            canUseStudyCoinText.setText(R.string.study_coin_limit_five);
        } else {
            canUseStudyCoinText.setText(String.format(
                    getResources().getString(R.string.study_coin_avaliable), getStudyCoinDeduction() + ""));
        }
        //初始化学霸币使用区，根据课程更新状态展示CheckBox或文本信息
        if (getCoinDiscountRatio() >= 1) {
            if (buyInfo.getUpdateMarkingState() == 2) {
                useAllCoinRulesLayout.setVisibility(View.VISIBLE);
                selectAllCoinText.setVisibility(View.VISIBLE);
                selectAllCheckBox.setVisibility(View.VISIBLE);
                // On the first render no listener is attached yet. On later renders the box
                // already holds useStudyCoin, so setChecked triggers no change and the old
                // listener does not recurse.
                selectAllCheckBox.setChecked(useStudyCoin);
                updateCourseTipText.setVisibility(View.GONE);
            } else {
                useAllCoinRulesLayout.setVisibility(View.VISIBLE);
                selectAllCoinText.setVisibility(View.GONE);
                selectAllCheckBox.setVisibility(View.GONE);
                updateCourseTipText.setVisibility(View.VISIBLE);
            }
        } else {
            useAllCoinRulesLayout.setVisibility(View.GONE);
        }
        // Replaced on every render. Toggling stores the choice and re-renders, which changes
        // getStudyCoinDeduction() on the use-all path.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useStudyCoin = isChecked;
                if (isChecked) {
                    selectAllCheckBox.setChecked(true);
                    selectAllCoinText.setTextColor(getResources().getColor(R.color.login_green));
                } else {
                    selectAllCheckBox.setChecked(false);
                    selectAllCoinText.setTextColor(getResources().getColor(R.color.pay_666666));
                }
                updatePriceViews(walletBean);
            }
        });
        //初始化微信支付区，假如微信支付大于 0，显示支付区，否则不显示
        if (getAmountToPay() > 0) {
            weixinContent.setVisibility(View.VISIBLE);
            weixinPriceText.setText("¥" + NumberFormatUtil.format(PaymentUtils.toYuan(getAmountToPay())));
        } else {
            weixinContent.setVisibility(View.GONE);
        }
        //初始化课程价格
        coursePriceText.setText("¥" + NumberFormatUtil.format(PaymentUtils.toYuan(buyInfo.getPrice())));

        //初始化学霸币支付数量区
        if (getStudyCoinDeduction() > 0) {
            studyCoinAccountLayout.setVisibility(View.VISIBLE);
            studyCoinNeedPayText.setText("- " + getStudyCoinDeduction() + "");
        } else {
            studyCoinAccountLayout.setVisibility(View.GONE);
        }
        //初始化使用余额区
        if (getRemainingAfterCoin() > 0) {
            balanceAccountLayout.setVisibility(walletBean.getBalance() > 0 ? View.VISIBLE : View.GONE);
            if (getBalanceShortfall() > 0) {
                balanceNeedPayText.setText("- ¥" + NumberFormatUtil.format(PaymentUtils.toYuan(walletBean.getBalance())));
                payInfoText.setText(String.format(
                        getResources().getString(R.string.study_coin_need_recharge_pay),
                        NumberFormatUtil.format(PaymentUtils.toYuan(getAmountToPay()))));
                payButton.setText("确认支付");
            } else {
                balanceNeedPayText.setText("- ¥" + NumberFormatUtil.format(PaymentUtils.toYuan(getRemainingAfterCoin())));
                payInfoText.setText(String.format(
                        getResources().getString(R.string.study_coin_need_recharge_pay), "0.00"));
                payButton.setText("确认购买");
            }
        } else {
            balanceAccountLayout.setVisibility(View.GONE);
            payInfoText.setText(String.format(
                    getResources().getString(R.string.study_coin_need_recharge_pay), "0.00"));
            payButton.setText("确认购买");
        }
    }

    /**
     * Returns the coupon price once it has arrived, else the list price, else 0 before the product
     * is known; every other amount starts from this.
     */
    private long getDiscountedPrice() {
        return couponPriceBean != null ? couponPriceBean.discountPrice :
                (buyInfo != null ? buyInfo.getPrice() : 0);
    }

    private boolean isStudyCoinEligible() {
        return (Math.ceil(PaymentUtils.toYuan(getDiscountedPrice())) >= 5);//折扣价向上取整不小于5元
    }

    /**
     * Share of the discounted price the coins could cover: coins × 100 / discounted price, rounded
     * half up to two places. It stays 0 without a wallet, when coins are switched off for the
     * product, under 5 coins, or below the price gate. For example, 30 coins on a price of 5000
     * give 3000 / 5000 = 0.60, 95 coins on 10000 give 0.95, and 200 coins on 10000 give 2.00.
     */
    private double getCoinDiscountRatio() {
        double coinDiscountRadio = 0;
        if (walletBean != null) {
            long studyCoinNum = 0;
            if (TipManager.isStudyCoinEnabled() && buyInfo.getUseStudyCoin() != 0) {
                studyCoinNum = walletBean.getStudyCurrencyNum();
            }
            if (studyCoinNum >= 5 && isStudyCoinEligible()) {
                // Rounding moves edge cases between bands: 904 coins on 100000 give 0.904, which
                // is stored as 0.90, so getStudyCoinDeduction spends all 904 coins.
                coinDiscountRadio = new BigDecimal((double) (studyCoinNum * 100) / getDiscountedPrice()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
        return coinDiscountRadio;
    }

    /**
     * Returns the coins to spend, chosen by ratio band. Up to 0.9, all coins are spent (30 coins
     * at 0.60 spend 30). Above 0.9 and below 1, spending is capped at 90% of the discounted price,
     * converted and floored, and drops to 0 if that is under 5. At 1 or more, the whole price
     * rounded up is spent only when getUpdateMarkingState() is 2 and useStudyCoin is set;
     * otherwise the same 90% cap applies. A ratio of 0 spends nothing.
     */
    private int getStudyCoinDeduction() {
        int studyCoinDeduction = 0;
        if (walletBean != null) {
            long studyCoinNum = walletBean.getStudyCurrencyNum();
            double coinDiscountRatio = getCoinDiscountRatio();
            if (coinDiscountRatio > 0.9 && coinDiscountRatio < 1) {
                // The long cast truncates 90% of the price before conversion; a price of 10000 is
                // converted as 9000.
                int tmpStudyCoin = (int) Math.floor(PaymentUtils.toYuan((long) (getDiscountedPrice() * 0.9)));
                if (tmpStudyCoin < 5) {
                    studyCoinDeduction = 0;
                } else {
                    studyCoinDeduction = tmpStudyCoin;
                }
            } else if (coinDiscountRatio > 0 && coinDiscountRatio <= 0.9) {
                studyCoinDeduction = (int) studyCoinNum;
            } else if (coinDiscountRatio >= 1) {
                if (buyInfo.getUpdateMarkingState() == 2) {
                    if (useStudyCoin) {
                        // Rounding up can make the coins worth slightly more than the price, so
                        // getRemainingAfterCoin can turn negative; pay caps the coin amount it
                        // sends at the discounted price.
                        studyCoinDeduction = (int) Math.ceil(PaymentUtils.toYuan(getDiscountedPrice()));
                    } else {
                        int tmpStudyCoin = (int) Math.floor(PaymentUtils.toYuan((long) (getDiscountedPrice() * 0.9)));
                        if (tmpStudyCoin < 5) {
                            studyCoinDeduction = 0;
                        } else {
                            studyCoinDeduction = tmpStudyCoin;
                        }
                    }
                } else {
                    int tmpStudyCoin = (int) Math.floor(PaymentUtils.toYuan((long) (getDiscountedPrice() * 0.9)));
                    if (tmpStudyCoin < 5) {
                        studyCoinDeduction = 0;
                    } else {
                        studyCoinDeduction = tmpStudyCoin;
                    }
                }
            }
        }
        return studyCoinDeduction;
    }

    /**
     * Price left after coins, in price units: 5000 minus 30 coins × 100 leaves 2000. It can be
     * negative on the rounded-up use-all path.
     */
    private long getRemainingAfterCoin() {
        return (getDiscountedPrice() - getStudyCoinDeduction() * 100);
    }

    /**
     * Positive when the balance cannot cover the remainder; a remainder of 2000 with a balance of
     * 500 gives 1500. Needs walletBean.
     */
    private long getBalanceShortfall() {
        return (getRemainingAfterCoin() - walletBean.getBalance());
    }

    /**
     * Balance spent: the smaller of the remainder and the whole balance, or 0 when nothing
     * remains. With a remainder of 2000, a balance of 500 spends 500 and a balance of 3000 spends
     * 2000.
     */
    private long getBalanceUsed() {
        long balanceAmountToUse = 0;
        if (getRemainingAfterCoin() > 0) {
            if (getBalanceShortfall() > 0) {
                balanceAmountToUse = walletBean.getBalance();
            } else {
                balanceAmountToUse = getRemainingAfterCoin();
            }
        }
        return balanceAmountToUse;
    }

    /**
     * External payment amount: discounted price minus coins minus balance spent. Continuing the
     * example, 5000 − 3000 − 500 = 1500, and with a balance of 3000 the amount is 0. On the
     * rounded-up path it can be negative, which pay treats like 0.
     */
    private long getAmountToPay() {
        return (getDiscountedPrice() - getStudyCoinDeduction() * 100
                - getBalanceUsed());
    }

    /**
     * A null buyInfo only finishes the screen. Otherwise this posts PaymentSuccessEvent, records
     * the purchase for the current user and marks the course list dirty. It then opens
     * callBackH5Url, or the data collection page for products with privilege, and finishes in both
     * cases.
     */
    @Override
    public void onPaySuccess() {
        trackPurchase("购买成功");
        stopLoading();
        // The success toast is skipped for CourseInfoBean products and shown for any other product
        // or a null one.
        if (buyInfo != null
                && buyInfo instanceof PayCourseBean.CourseInfoBean) {
            PayCourseBean.CourseInfoBean info = (PayCourseBean.CourseInfoBean) buyInfo;
            if (info.isTrainingCamp() && info.getEnglishRead() == 1) {
            }
        } else {
            ToastUtil.show("购买成功，可在我-已购课程中找到本课");
        }
        if (buyInfo == null) {
            finish();
        } else {
            EventBus.getDefault().post(new PaymentSuccessEvent(buyInfo.getProductId()));

            // set can refresh course list status
            PayCourseBuyBean bean = new PayCourseBuyBean();
            bean.courseId = buyInfo.getProductId();
            bean.courseTitle = buyInfo.getCourseTitle();
            if (buyInfo instanceof PayCourseBean.CourseInfoBean) {
                bean.clientCommonType = ((PayCourseBean.CourseInfoBean) buyInfo).getType();
            }
            AccountPrefs.recordPurchase(bean, VopenApp.getUserId());
            AccountPrefs.setCourseListDirty(true);

            //新UI课程未更新提示
            if(buyInfo.getUpdateMarkingState() == 1) {
                TipDialogHelper.show(TipDialogHelper.TipType.TYPE_BUY_COURSE);
            }

            if(!TextUtils.isEmpty(callBackH5Url)) {
                BrowserActivity.start(this, callBackH5Url);
                finish();
            } else {
                if(buyInfo.hasPrivilege()) {
                    long mPrice;
                    // Data collection receives the discounted price, and falls back to the list
                    // price only if that value is negative.
                    if(getDiscountedPrice() < 0) {
                        mPrice = buyInfo.getPrice();
                    } else {
                        mPrice = getDiscountedPrice();
                    }
                    DataCollectionActivity.start(this, String.valueOf(buyInfo.getProductId()), mPrice);
                }
                finish();
            }
        }

    }

    @Override
    public void onPayError(int code, String msg) {
        if (code == 10002) {
            DialogUtil.showDialog(this, "提示", getString(R.string.order_no_pay_to_pc),
                    getString(R.string.sure), new DialogUtil.DialogCallback() {

                        @Override
                        public void onSure(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    });
        } else {
            ToastUtil.showError(msg);
        }
        stopLoading();
    }

    @Override
    public void onPayInfoLoaded(PayInfoBean pib) {
        // The order was created for external payment; the pay info goes to ShareManager to start
        // it.
        stopLoading();
        ShareManager.getInstance().startPay(pib);

    }

    @Override
    public void onPayFailed(String msg) {
        stopLoading();
        ToastUtil.showError(msg);
    }

    @Override
    public void onOrderResult(boolean success) {
        trackPurchase("购买成功");
        stopLoading();
        if(success) {
            ToastUtil.show("购买成功，可在我-已购课程中找到本课");
            // set can refresh course list status
            PayCourseBuyBean bean = new PayCourseBuyBean();
            bean.courseId = buyInfo.getProductId();
            bean.courseTitle = buyInfo.getCourseTitle();
            if (buyInfo instanceof PayCourseBean.CourseInfoBean) {
                bean.clientCommonType = ((PayCourseBean.CourseInfoBean) buyInfo).getType();
            }
            AccountPrefs.recordPurchase(bean, VopenApp.getUserId());
            AccountPrefs.setCourseListDirty(true);

            EventBus.getDefault().post(new PaymentSuccessEvent(buyInfo.getProductId()));

            //课程有权限时打开数据收集页面
            if(buyInfo != null && buyInfo.hasPrivilege()) {
                long mPrice;
                if(getDiscountedPrice() < 0) {
                    mPrice = buyInfo.getPrice();
                } else {
                    mPrice = getDiscountedPrice();
                }
                DataCollectionActivity.start(this, String.valueOf(buyInfo.getProductId()), mPrice);
            }
        } else {
            ToastUtil.showError("支付出现问题，请查看充值记录");
        }

        finish();

    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtil.showError(msg);
    }

    @Override
    public void onWalletLoaded(final WalletBean wallet) {
        walletBean = wallet;
        updatePriceViews(walletBean);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(wallet);
                StatisticsUtil.onEvent(NewPayActivity.this, "pmp_payConfirm", null);
            }
        });
        this.paymentPresenter.loadPayInfo(buyCid);
    }

    /**
     * A positive amount to pay calls createOrder for external payment and shows loading; otherwise
     * coins and balance cover everything and createCourseOrder runs without loading. Coin amounts
     * are sent as coins × 100. The last argument is 0 without coins; otherwise it is 6 on the
     * use-all path, or when coins cover the discounted price, and 5 in other cases.
     */
    public void pay(WalletBean wallet) {
        if (getAmountToPay() > 0) {//去支付
            // With a priced coupon, its discountPrice is sent as both amounts; without one, the
            // computed amount to pay is sent.
            if (selectedCoupon != null && couponPriceBean != null) {
                paymentPresenter.createOrder("", buyInfo.getProductId(),
                        couponPriceBean.discountPrice, couponPriceBean.discountPrice,
                        1, 1, 1, "" + buyInfo.getActivityId(), selectedCoupon.couponId, source,
                        getStudyCoinDeduction() * 100, getStudyCoinDeduction() > 0 ? (buyInfo.getUpdateMarkingState() == 2 && getCoinDiscountRatio() >= 1 && useStudyCoin ? 6 : 5) : 0);
            } else {
                paymentPresenter.createOrder("", buyInfo.getProductId(),
                        getAmountToPay(), getAmountToPay(), 1, 1, 1, "" + buyInfo.getActivityId(), "", source,
                        getStudyCoinDeduction() * 100, getStudyCoinDeduction() > 0 ? (buyInfo.getUpdateMarkingState() == 2 && getCoinDiscountRatio() >= 1 && useStudyCoin ? 6 : 5) : 0);
            }
            showLoading("获取支付信息");
        } else {//不去支付
            if (selectedCoupon != null && couponPriceBean != null) {
                // The coin amount is capped at the discounted price. With 5000 discounted and 50
                // coins, 5000 − 5000 ≥ 0, so 5000 and 6 are sent; with 30 coins, 3000 and 5 are
                // sent.
                paymentPresenter.createCourseOrder(buyInfo.getProductId(), 1,
                        couponPriceBean.discountPrice, buyInfo.getActivityId(), selectedCoupon.couponId, source,
                        (getStudyCoinDeduction() * 100 - getDiscountedPrice()) >= 0 ? getDiscountedPrice() : (getStudyCoinDeduction() * 100),
                        getStudyCoinDeduction() > 0 ? (getStudyCoinDeduction() * 100 - getDiscountedPrice()) >= 0 ? 6 : 5 : 0);
            } else {
                // Without a coupon, the list price is sent as the order price.
                paymentPresenter.createCourseOrder(buyInfo.getProductId(), 1,
                        buyInfo.getPrice(), buyInfo.getActivityId(), "", source,
                        (getStudyCoinDeduction() * 100 - getDiscountedPrice()) >= 0 ? getDiscountedPrice() : (getStudyCoinDeduction() * 100),
                        getStudyCoinDeduction() > 0 ? (getStudyCoinDeduction() * 100 - getDiscountedPrice()) >= 0 ? 6 : 5 : 0);
            }
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        ToastUtil.showError(msg);
        loadingView.showError();
    }

    /**
     * EventBus calls this on the main thread. Only code 0 starts verification; any other code
     * leaves the screen as it is.
     */
    public void onEventMainThread(PayResultEvent event) {
        if (event.code == 0) {
            showLoading("支付结果验证中");
            paymentPresenter.queryOrderResult("", buyInfo.getProductId(), 1, 1);
        }
    }

    @Override
    public void onCourseLoaded(PayCourseBean courseBean) {
        buyInfo = courseBean.getCourseInfo();
        loadCourse();
    }

    @Override
    public void onCourseRefreshed(PayCourseBean courseBean) {
        // Only replaces buyInfo; no re-render or reload follows.
        buyInfo = courseBean.getCourseInfo();
    }

    @Override
    public void onRetryError(int errorCode, String errorMsg) {
        loadingView.showError();
    }

    @Override
    public void onEmptyCallback() {
    }

    @Override
    public void onTrainingProgress(TrainingProgressBean trainingProgressBean) {
    }

    @Override
    public void onTrainingError(int errorCode, String errorMsg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == -1) {
                    if (data != null) {
                        coursePresenter = null;
                        applyCoupon((CouponBean) data.getSerializableExtra("resultCoupon"));
                    } else {
                        resetCoupon();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAvailableCoupons(AvalibleCouponsBean avalibleCoupons) {
    }

    @Override
    public void onCouponsLoaded(AvalibleCouponsBean avalibleCoupons) {
        if (avalibleCoupons != null) {
            List<CouponBean> items = avalibleCoupons.items;
            if (items != null && items.size() != 0) {
                availableCoupon = items.get(0);
                applyCoupon(availableCoupon);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCouponPriceLoaded(PriceByCouponBean priceByCouponBean) {
        // Hides the loading view and re-renders, now with the coupon price part of every amount.
        couponPriceBean = priceByCouponBean;
        loadingView.setVisibility(View.GONE);
        updatePriceViews(walletBean);
    }


    @Override
    public void showToastAndReset(String msg) {
        // Shows the message, then drops the coupon and re-renders at the list price.
        ToastUtil.show(msg);
        resetCoupon();
    }

    /**
     * Ignores null and a reselection of the same coupon id. A new coupon clears the old price
     * first, so amounts use the list price until onCouponPriceLoaded arrives. The query sends
     * buyCid with the coupon's activity id and coupon id.
     */
    private void applyCoupon(CouponBean bean) {
        if (bean != null) {
            if (selectedCoupon != null) {
                String id = bean.couponId;
                if (!TextUtils.isEmpty(id)) {
                    if (id.equals(selectedCoupon.couponId)) return;
                }
            }
            selectedCoupon = bean;
            couponPriceBean = null;
            paymentPresenter.queryCouponPrice("" + buyCid,
                    selectedCoupon.activityId, selectedCoupon.couponId);
        }
    }

    /**
     * Returns to the list price; updatePriceViews needs walletBean to be loaded.
     */
    private void resetCoupon() {
        selectedCoupon = null;
        couponPriceBean = null;
        updatePriceViews(walletBean);
    }

    /**
     * Reports a purchase event with the product id, priority type, column and tag. A column
     * containing 精品 maps to the 精品页 page tag, and any other or empty column maps to 首页推荐页. With a
     * null buyInfo, an empty bean is still reported.
     */
    private void trackPurchase(String tag) {
        PURCHASEBean bean = new PURCHASEBean();
        if(buyInfo != null) {
            bean.id = String.valueOf((buyInfo.getProductId()));
            bean.type = String.valueOf(buyInfo.getCoursePriorityType());
            bean.column = column;
            bean.tag = tag;
            if (!TextUtils.isEmpty(column) && column.contains("精品")) {
                bean._rec_pt = "精品页";
            } else {
                bean._rec_pt = "首页推荐页";
            }
        }
        GalaxyReporter.report(bean);
    }

    /**
     * Only startWithBuyInfo reports this before redirecting to login.
     */
    private static void trackLoginRequired() {
        LoginBean bean = new LoginBean();
        bean.action = "进入登录页";
        bean.plat = "付费";
        GalaxyReporter.report(bean);
    }
}
