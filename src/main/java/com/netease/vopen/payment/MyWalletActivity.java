/*
 * Wallet screen: shows the account balance and a list of recharge amounts, and requests a recharge
 * order for the chosen amount. onCreate loads wallet info through PaymentPresenter, and
 * onGetWalletInfoSu fills the RadioGroup with one RadioButton per recharge item, each tagged with
 * its item; the pay button reads the checked button's tag and calls requestPay. onPaySu stores the
 * order id and hands the pay info to ShareManager.pay; a later ItemTypeHolder event from EventBus
 * runs checkPayResult with that order id, and onCheckSu reloads the wallet on success. lastOrderId
 * and lastChargeAmount are saved with the instance state so the check still has them after the
 * activity is recreated.
 */
package com.netease.vopen.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.activity.ExchangeRecordActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.payment.PriceConverter;
import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.feature.payment.bean.PriceByCouponBean;
import com.netease.vopen.feature.payment.bean.WalletBean;
import com.netease.vopen.feature.payment.model.ItemTypeHolder;
import com.netease.vopen.feature.payment.presenter.PaymentPresenter;
import com.netease.vopen.feature.payment.views.PaymentCallback;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 我的钱包页面
 */
public class MyWalletActivity extends BaseActivity implements PaymentCallback {

    private RadioGroup chargeContent = null;     // 充值内容rg
    private Button payButton = null;            // 支付
    private TextView priceText = null;
    PaymentPresenter walletPresenter = null;
    private LoadingView loadingView = null;

    /**
     * Order id from the latest onPaySu; the payment check sends it, and it survives recreation
     * through onSaveInstanceState.
     */
    private String lastOrderId;
    /**
     * Held in hundredths of a yuan, as the labels and toasts divide it by 100, so 600 shows as 6.
     */
    private long lastChargeAmount;            //最后一次充值金额

    /**
     * Started for a result so the caller's onActivityResult receives requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyWalletActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_layout);
        // initViews runs before getWalletInfo so the loading view and RadioGroup exist when the
        // presenter's callbacks arrive.
        initViews();
        // ShareManager is initialised with this activity before any onPaySu can call its pay
        // method.
        ShareManager.getInstance().init(this);
        walletPresenter = new PaymentPresenter(this);
        walletPresenter.getWalletInfo();
        loadingView.startLoading();

        // Registered here and unregistered in onDestroy, so onEventMainThread receives events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lastOrderId", lastOrderId);
        outState.putLong("lastChargeAmount", lastChargeAmount);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each value is restored only if the field is still empty or not positive, so values
        // already set in this instance win over saved ones.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(lastOrderId)) {
                lastOrderId = savedInstanceState.getString("lastOrderId");
            }
            if (lastChargeAmount <= 0) {
                lastChargeAmount = savedInstanceState.getLong("lastChargeAmount");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        chargeContent = (RadioGroup) findViewById(R.id.charge_content);
        payButton = (Button) findViewById(R.id.pay);
        priceText = (TextView) findViewById(R.id.price);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(VopenApplicationLike.context(), "pcp_pay", null);
                // Every child is scanned because divider views sit between the buttons in the
                // group; only a checked RadioButton, of which a RadioGroup keeps at most one,
                // sends a request.
                for (int i = 0; i < chargeContent.getChildCount(); i++) {
                    View child = chargeContent.getChildAt(i);
                    if (child instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) child;
                        if (radioButton.isChecked()) {
                            // The tag is the RechargeItems object attached in onGetWalletInfoSu;
                            // the amount is recorded before the request so the success toast can
                            // show it later.
                            WalletBean.RechargeItems items = (WalletBean.RechargeItems) child.getTag();
                            lastChargeAmount = items.chargeAmount;
                            showDialogLoading("充值信息获取中");
                            // The charge amount is sent as a decimal string, e.g. 600 becomes
                            // "600".
                            walletPresenter.requestPay(
                                    items.itemId, -1, items.chargeAmount + "", 0L + "", 0,
                                    1, 1, "", "", "", 0, 0, -1, -1, -1, "");
                        }
                    }
                }
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply asks for the wallet again; the result comes back through
                // onGetWalletInfoSu or onGetWalletInfoErr.
                walletPresenter.getWalletInfo();
            }
        });
    }

    @Override
    protected void initActionbar() {
        // Adds a right-aligned record button to the toolbar, inset from the right edge by
        // action_bar_delete_margin, which opens ExchangeRecordActivity.
        super.initActionbar();
        View rightView = getLayoutInflater().inflate(R.layout.actionbar_record_button, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_delete_margin);
        this.toolbar.addView(rightView, lp);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费记录
                ExchangeRecordActivity.start(MyWalletActivity.this);
            }
        });
    }

    @Override
    public void onGetWalletInfoSu(final WalletBean bean) {
        loadingView.hide();
        // The group is cleared first, so a reload after a recharge replaces the old buttons
        // instead of appending to them.
        chargeContent.removeAllViews();
        RadioButton defaultButton = null;
        for (int i = 0; i < bean.getRechargeItems().size(); i++) {
            WalletBean.RechargeItems item = bean.getRechargeItems().get(i);
            final RadioButton button = (RadioButton) View.inflate(VopenApplicationLike.context(), R.layout.my_wallet_item_layout, null);
            // Index 2 is the default; with fewer than three items nothing is pre-checked and the
            // pay button stays as the layout left it until the user checks one.
            if (i == 2) {
                defaultButton = button;
            }
            button.setTag(item);
            // The label divides by 100 as a float, e.g. 1000 becomes 10 before formatDecimal and
            // the yuan suffix.
            button.setText(StringUtils.formatDecimal(item.chargeAmount / 100f) + "元");
            chargeContent.addView(button, new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    (int) VopenApplicationLike.context().getResources().getDimension(R.dimen.wallet_charge_item_height)));
            // Checked buttons turn white and unchecked ones gray, so the colour follows the single
            // checked item.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.setTextColor(VopenApplicationLike.context().getResources().getColor(
                            isChecked ? R.color.white : R.color.text_gray));
                }
            });
            // A one-pixel divider follows each button, which is why the group holds two children
            // per item.
            View line = View.inflate(VopenApplicationLike.context(), R.layout.line_horizontal_layout, null);
            chargeContent.addView(line, new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // The group listener is installed after the buttons are added; the setChecked call below
        // fires it and so enables the pay button for the default item.
        chargeContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                payButton.setEnabled(true);
            }
        });

        // The balance is converted by PriceConverter.toYuan before formatting.
        priceText.setText(StringUtils.formatPrice(PriceConverter.toYuan(
                bean.getBalance())));

        // 默认选中第三项
        if (defaultButton != null) {
            defaultButton.setChecked(true);
        }
    }

    @Override
    public void onGetWalletInfoErr(String error) {
        // The error view offers the retry listener set in initViews.
        loadingView.showError();
        ToastUtil.show(error);
    }

    @Override
    public void onPaySu(PayInfoBean informations) {
        // The order id is stored before the pay call so the later result event can check this
        // order.
        lastOrderId = informations.orderId;
        ShareManager.getInstance().pay(informations);
        stopDialogLoading();
    }

    @Override
    public void onPayErr(String error) {
        stopDialogLoading();
        ToastUtil.show(error);
    }

    @Override
    public void onCheckSu(boolean isRecharged) {
        stopDialogLoading();
        if (isRecharged) {
            // A successful recharge reloads the wallet, which rebuilds the item list and the
            // balance.
            walletPresenter.getWalletInfo();
            ToastUtil.show(getString(R.string.recharge_success, lastChargeAmount / 100f));
        } else {
            ToastUtil.showError("充值失败");
        }
    }

    @Override
    public void onCheckErr(String errorMsg) {
        stopDialogLoading();
        ToastUtil.showError(errorMsg);
    }

    /**
     * The buy and coupon callbacks of PaymentCallback have no work on this screen and do nothing.
     */
    @Override
    public void onBuySu() {
    }

    @Override
    public void onBuyErr(int code, String msg) {
    }

    @Override
    public void onCouponApplySu(PriceByCouponBean priceBean) {
    }

    @Override
    public void onCouponApplyErr(String msg) {
    }

    /**
     * EventBus calls this on the main thread. Only itemType 0 (paid) is acted on; other types are ignored.
     */
    public void onEventMainThread(ItemTypeHolder event) {
        if (event.itemType == 0) {
            if (walletPresenter == null) {
                walletPresenter.getWalletInfo();
                ToastUtil.show(getString(R.string.recharge_success, lastChargeAmount / 100));
            } else {
                // The loading text stays until one of the result callbacks calls stopDialogLoading.
                showDialogLoading("充值结果确认中");
                // Uses lastOrderId from onPaySu, or from the saved state after recreation, so the
                // check targets the order placed before.
                walletPresenter.checkPayResult(lastOrderId, 0, 0, 0);
            }
        }
    }
}
