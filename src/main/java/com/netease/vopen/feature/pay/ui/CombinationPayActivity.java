/*
 * Shows the checkout screen for a course bundle. It loads the bundle and then the user's wallet,
 * and pays either fully from the balance or, when the balance falls short, through an external
 * payment for the shortfall. CombinationPresenter reports the bundle to onCombinationSu, which
 * stores combo and asks PaymentPresenter for the wallet. onGetWalletInfoSu stores wallet and only
 * then wires the pay button, so the button can call buy() only once both are set. An external
 * payment is confirmed later, when an EventBus ItemTypeHolder event triggers checkPayResult with
 * the stored payInfo; each success path posts an AmountOption, routes by privilege and finishes.
 */
package com.netease.vopen.feature.pay.ui;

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
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ComboVo;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.PayManager;
import com.netease.vopen.feature.pay.presenter.CombinationPresenter;
import com.netease.vopen.feature.pay.ui.views.AllCourseView;
import com.netease.vopen.feature.pay.ui.views.CombinationView;
import com.netease.vopen.feature.payment.PriceConverter;
import com.netease.vopen.feature.payment.model.AmountOption;
import com.netease.vopen.feature.payment.model.ItemTypeHolder;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.feature.payment.bean.WalletBean;
import com.netease.vopen.feature.payment.presenter.PaymentPresenter;
import com.netease.vopen.feature.payment.views.CheckCallback;
import com.netease.vopen.feature.payment.views.CouponApplyView;
import com.netease.vopen.feature.payment.views.PaymentCallback;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinationPayActivity extends BaseActivity implements CombinationView, PaymentCallback, CheckCallback, CouponApplyView {
    /**
     * Page name passed into the payment extra that getPayExtra builds.
     */
    public static String PT = "组合课程支付页面";
    public static final String COMBINATION_ID = "combination_id";
    public static final String COMBINATION_SOURCE = "source";
    private TextView titleView = null;
    private TextView descView = null;
    private TextView buyedPriceView = null;
    private TextView needPayView = null;
    private TextView walletPriceView = null;

    private TextView hasBuyedTipsView;

    private Button payButton = null;
    private RelativeLayout weixinPayView = null;
    private LoadingImageView combinationImage = null;

    private LinearLayout allCourseContainer = null;
    private TextView showAllClassView = null;
    private LoadingView loadingView = null;
    private RelativeLayout buyedTipsView = null;

    private boolean isExpanded = false;

    private CombinationPresenter comboPresenter;
    private PaymentPresenter paymentPresenter;

    private String combinationId;
    /**
     * Entry source read from the intent. The two-argument start passes an empty string, and
     * reportPaySuccess only reports sources of the form prefix_id.
     */
    private String source = "";

    /**
     * The presenter callbacks fill these in order: combo first, then wallet. payInfo is set only
     * after an external payment request succeeds.
     */
    private WalletBean wallet;
    private PayInfoBean payInfo;
    private ComboVo combo;



    /**
     * Opens the checkout only for a logged-in user. Otherwise it opens the login screen and drops
     * the request, so the caller has to start this again after login. FLAG_ACTIVITY_NEW_TASK lets
     * a context that is not an activity start it.
     */
    public static void start(Context context, String combinationId, String source) {


        boolean isLogin = LoginHelper.isLogin();
        if (!isLogin) {
            // 跳转到登录页面
            LoginActivity.startActivity(VopenApplicationLike.context());
            return;
        }
        Intent intent = new Intent(context, CombinationPayActivity.class);
        intent.putExtra(COMBINATION_ID, combinationId);
        intent.putExtra(COMBINATION_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts with an empty source, so no pay-success source event is reported for this entry.
     */
    public static void start(Context context, String combinationId) {
        start(context, combinationId, "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_course_pay_layout);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // payment-result events for the whole life of the screen.
        EventBus.getDefault().register(this);

        combinationId = getIntent().getStringExtra(COMBINATION_ID);
        source = getIntent().getStringExtra(COMBINATION_SOURCE);
        // Views are bound before the presenters are made and before the load starts, because the
        // presenter callbacks write straight into these views.
        initViews();
        initPresenters();
        loadCombination();
    }

    private void initPresenters() {
        paymentPresenter = new PaymentPresenter(this);
        comboPresenter = new CombinationPresenter();
        comboPresenter.setView(this);
    }

    private void initViews() {
        setActionBarTitleText("支付确认");

        titleView = (TextView) findViewById(R.id.combination_title);
        hasBuyedTipsView = (TextView) findViewById(R.id.has_buyed_tips);
        descView = (TextView) findViewById(R.id.combination_des);
        buyedPriceView = (TextView) findViewById(R.id.buyed_price);
        needPayView = (TextView) findViewById(R.id.need_pay_price);
        walletPriceView = (TextView) findViewById(R.id.wallet_price);
        payButton = (Button) findViewById(R.id.pay_button);
        weixinPayView = (RelativeLayout) findViewById(R.id.weixin_pay_view);
        combinationImage = (LoadingImageView) findViewById(R.id.combination_img);
        combinationImage.setRoundedBorder(DeviceUtil.dpToPx(this, 5), 0, getResources().getColor(R.color.trans));

        allCourseContainer = (LinearLayout) findViewById(R.id.all_course_view);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the bundle load, which in turn requests the wallet again, so
                // it covers a failure of either request.
                loadCombination();
            }
        });

        showAllClassView = (TextView) findViewById(R.id.show_all_class);
        showAllClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isExpanded starts false, so the first tap shows the course list and switches the
                // label, and the next tap hides it again.
                if (isExpanded) {
                    allCourseContainer.setVisibility(View.GONE);
                } else {
                    allCourseContainer.setVisibility(View.VISIBLE);
                }
                isExpanded = !isExpanded;
                showAllClassView.setText(isExpanded ? "收起全部课程" : "展开全部课程");

            }
        });

        buyedTipsView = (RelativeLayout) findViewById(R.id.buyed_tips);
    }

    /**
     * A positive shortfall shows the shortfall on the button and reveals the external pay
     * option. Otherwise the button pays by balance and that option is hidden.
     */
    private void updateWallet(WalletBean walletBean) {

        walletPriceView.setText(TextUtil.formatDecimalPlain(PriceConverter.toYuan(walletBean.getBalance())));
        if (getShortfall() > 0) {
            payButton.setText(String.format(getString(R.string.combination_pay), TextUtil.formatDecimalPlain(PriceConverter.toYuan(getShortfall()))));
            weixinPayView.setVisibility(View.VISIBLE);
        } else {
            payButton.setText(R.string.pay_by_banlance);
            weixinPayView.setVisibility(View.GONE);
        }

    }

    private void loadCombination() {
        comboPresenter.loadCombination(combinationId);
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
     * Returns the shortfall in cents: the user's bundle price minus the wallet balance, or -1 when
     * no wallet is loaded, which callers read as nothing owed. For example, a price of 9900 and a
     * balance of 5000 give 4900; a balance of 12000 gives -2100, which pays by balance. combo must
     * be set whenever wallet is.
     */
    private long getShortfall() {

        //空钱包
        if (wallet == null) {
            return -1;
        }
        long balance = wallet.getBalance();
        long walletCent = balance;
        return combo.comboUserCentPrice - walletCent;
    }

    /**
     * With no shortfall it pays the full user price from the balance. Otherwise it requests an
     * external payment for the shortfall alone, passing it as both amount strings, and shows a
     * loading dialog that onPaySu or onPayErr dismisses.
     */
    public void buy() {
        //价格全是分
        if (getShortfall() <= 0) {
            paymentPresenter.buyByBalance(combo.id, 2, combo.comboUserCentPrice, "", "", source, 0, 0, getPayExtra());
        } else {
            long shortfall = getShortfall();
            paymentPresenter.requestPay(combo.id + "", combo.id, shortfall + "", shortfall + "", 1, 2, 1, "", "", source, 0, 0, -1, -1, -1, getPayExtra());
            showDialogLoading("获取支付信息");
        }
    }

    private String getPayExtra() {
        return PayManager.getInstance().buildPayExtra(getColumn(), PT, "");
    }

    private void showClassifyItems(List<ComboVo.ClassifyItemsBean> classifyItems) {

        // Cleared first so that a reload does not append a second copy of every category.
        allCourseContainer.removeAllViews();
        for (ComboVo.ClassifyItemsBean classifyItemsBean : classifyItems) {

            AllCourseView allCourseView = new AllCourseView(getApplicationContext());
            // The last flag is true only when the bundle has more than one category.
            allCourseView.setData(classifyItemsBean.courseItems, classifyItemsBean.title, classifyItemsBean.courseCount + "", (classifyItems.size() > 1));
            allCourseContainer.addView(allCourseView);
        }
    }


    /**********************************CombinationView*************************************/
    @Override
    public void onCombinationSu(ComboVo combo) {

        // Stored before the wallet is requested, because the wallet callback computes the
        // shortfall from combo.
        CombinationPayActivity.this.combo = combo;
        paymentPresenter.getWalletInfo();
        titleView.setText(combo.title);
        descView.setText(String.format(getString(R.string.combination_des), PriceConverter.toYuan(combo.comboCentPrice) + "", combo.courseCount + ""));
        needPayView.setText(String.format(getString(R.string.combination_need_pay), TextUtil.formatDecimalPlain(PriceConverter.toYuan(combo.comboUserCentPrice))));
        combinationImage.setImageURI(combo.mobImage);

        // The discount is the list price minus the user's price. For example, 19900 - 14900 = 5000
        // cents, shown in yuan with a leading minus; when the difference is zero or less, the tips
        // row is hidden.
        if (combo.comboCentPrice - combo.comboUserCentPrice <= 0) {
            buyedTipsView.setVisibility(View.GONE);
        } else {
            buyedPriceView.setText("-" + TextUtil.formatDecimalPlain(PriceConverter.toYuan(combo.comboCentPrice - combo.comboUserCentPrice)));
        }

        showClassifyItems(combo.classifyItems);

        // Shows the already-bought tip at the first course with isPurchase == 1; the labelled
        // break then leaves both loops.
        classifyitem:
        for (ComboVo.ClassifyItemsBean classifyItem : combo.classifyItems) {
            for (ComboVo.ClassifyItemsBean.CourseItemsBean courseItem : classifyItem.courseItems) {
                if (courseItem.isPurchase == 1) {
                    hasBuyedTipsView.setVisibility(View.VISIBLE);
                    break classifyitem;
                }
            }
        }
    }

    @Override
    public void onCombinationErr(String info) {

        ToastUtil.showShortToast(info);
        loadingView.showNetErrorWithRetry();
    }

    /**********************************CombinationView*************************************/

    /**********************************walletView*************************************/
    @Override
    public void onGetWalletInfoSu(WalletBean bean) {
        // The pay button is wired only here, once both the bundle and the wallet exist. The
        // loading view is hidden only here, so it stays up until both loads succeed.
        wallet = bean;
        updateWallet(wallet);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> extras = new HashMap<>();
                extras.put("SeriescourseID", combinationId);
                // The click is recorded with the bundle id before the purchase starts.
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "cop_buyButton_click", extras);

                buy();
            }
        });
        loadingView.hide();
    }

    @Override
    public void onGetWalletInfoErr(String msg) {

        loadingView.showNetErrorWithRetry();
    }
    /**********************************walletView*************************************/

    public void onEventMainThread(ItemTypeHolder itemTypeHolder) {
        if (itemTypeHolder.itemType == 0) {
            showDialogLoading("支付结果验证中");
            if (payInfo == null) {
                stopDialogLoading();
                return;
            }
            paymentPresenter.checkPayResult(payInfo.orderId, combo.id, 1, 2);
        }
    }



    /**********************************paymentPresenter*************************************/
    @Override
    public void onBuySu() {

        stopDialogLoading();

        // Posts the bundle id as an AmountOption so that other subscribers can react to the
        // purchase.
        EventBus.getDefault().post(new AmountOption(combo.id));


        // Privileged buyers get the success screen with the list price, and others get a toast;
        // both paths then finish this screen.
        if (isPrivileged()) {
            CombinationPaySuActivity.start(VopenApplicationLike.context(), combo.comboCentPrice);
        } else {
            ToastUtil.showShortToast(R.string.combination_buy_su);
        }
        reportPaySuccess();
        finish();
    }

    @Override
    public void onBuyErr(int err, String info) {

        ToastUtil.showLongToast(info);
        stopDialogLoading();
    }

    @Override
    public void onPaySu(PayInfoBean payInfo) {

        stopDialogLoading();
        // Kept so that a later ItemTypeHolder event can verify this order by its orderId.
        this.payInfo = payInfo;
        ShareManager.getInstance().pay(payInfo);
    }

    @Override
    public void onPayErr(String err) {

        stopDialogLoading();
        ToastUtil.showLongToast(err);
    }


    @Override
    public void onCheckSu(boolean isPay) {

        // isPay false means the check returned but the payment was not confirmed, so the user is
        // pointed to the top-up records.
        if (isPay) {
            reportPaySuccess();
            //成功，跳转页面
            EventBus.getDefault().post(new AmountOption(combo.id));
            if (isPrivileged()) {
                CombinationPaySuActivity.start(VopenApplicationLike.context(), combo.comboCentPrice);
            } else {
                ToastUtil.showShortToast(R.string.combination_buy_su);
            }
            finish();
        } else {
            stopDialogLoading();
            ToastUtil.showShortToast("支付出现问题，请查看充值记录");
        }
    }

    @Override
    public void onCheckErr(String err) {

        stopDialogLoading();
        ToastUtil.showShortToast(err);
    }

    @Override
    public void onCouponApplySu(PriceByCouponBean bean) {

    }

    @Override
    public void onCouponApplyErr(String err) {

    }

    /**
     * True only when hasPrivilege is exactly the string "1".
     */
    private boolean isPrivileged() {
        return combo.hasPrivilege.equals("1");
    }

    /**
     * Splits source on underscores and reports the first two parts. For example, home_42 gives alp
     * home and alpId 42, while an empty source or one with no underscore reports nothing.
     */
    private void reportPaySuccess() {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        String[] datas = source.split("_");

        if (datas.length < 2) {
            return;
        }

        Map<String, String> extras = new HashMap<>();
        extras.put("alp", datas[0]);
        extras.put("alpId", datas[1]);
        OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "cdp_pay_successs_source", extras);
    }
}
