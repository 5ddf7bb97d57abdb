/*
 * Wallet recharge screen: it loads the wallet, lists the recharge amounts as radio buttons, shows
 * the balance, then pays for the chosen amount through WeChat. A tap on pay goes to
 * RechargeClickListener, which asks the presenter for an order. onPayInfo keeps that order's id
 * and hands the payment info to WXManager. When the WeChat success broadcast arrives, the receiver
 * queries that order, and onOrderChecked reloads the wallet on success. The receiver is registered
 * in onCreate and must be unregistered in onDestroy.
 */
package com.netease.vopen.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.pay.bean.PayInfoBean;
import com.netease.vopen.pay.bean.WalletBean;
import com.netease.vopen.pay.callback.PayOrderView;
import com.netease.vopen.pay.callback.WalletView;
import com.netease.vopen.pay.controller.PayPresenter;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.LoadingView;

public class MyWalletActivity extends BaseActivity implements PayOrderView, WalletView {


    RadioGroup chargeRadioGroup = null;
    Button payButton = null;
    private TextView priceText = null;
    PayPresenter payPresenter = null;
    private MyWalletPaySuccessReceiver paySuccessReceiver = null;
    private LoadingView loadingView = null;
    private String orderId;//支付订单号，每次支付后更新

    /**
     * Starts the wallet for a result with the caller's request code; no extras are passed.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MyWalletActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.my_wallet_layout);

        // The receiver is registered first so it is in place for the unregister in onDestroy.
        // initViews must run before loadWallet because onWallet and onError use the views it looks
        // up.
        registerPaySuccessReceiver();
        initViews();

        WXManager.getInstance().register(this);

        // The presenter gets this activity as both the order callback and the wallet callback; the
        // first argument is left null.
        payPresenter = new PayPresenter(null, this, this);
        payPresenter.loadWallet();

        // 加载数据框
        loadingView.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPaySuccessReceiver in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(paySuccessReceiver);
    }

    public void initViews() {
        this.chargeRadioGroup = (RadioGroup) findViewById(R.id.charge_content);
        this.payButton = (Button) findViewById(R.id.pay);
        this.priceText = (TextView) findViewById(R.id.price);

        payButton.setOnClickListener(new RechargeClickListener(this));
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view's retry button reloads the wallet after a failed load.
        loadingView.setRetryListener(new RetryClickListener(this));
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // Adds a right-aligned button to the toolbar set up by BaseActivity; it opens the exchange
        // records, and the margin keeps it off the edge.
        View rightButton = getLayoutInflater().inflate(R.layout.actionbar_record_button, null);

        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(
                R.dimen.action_bar_delete_margin);
        toolbar.addView(rightButton, layoutParams);

        rightButton.setOnClickListener(new ExchangeRecordClickListener(this));
    }

    /**
     * Rebuilds the recharge list from scratch on every wallet load, so a reload after a recharge
     * does not add duplicate rows.
     */
    @Override
    public void onWallet(WalletBean bean) {

        loadingView.hide();
        chargeRadioGroup.removeAllViews();

        RadioButton checkedButton = null;
        // The third item (index 2) is preselected; with fewer than three items, none is.
        int checkedIndex = 2;

        for (int i = 0; i < bean.getRechargeItems().size(); i++) {
            WalletBean.RechargeItems items = bean.getRechargeItems().get(i);
            // Each item becomes a radio button tagged with its RechargeItems, which
            // RechargeClickListener reads back when pay is tapped.
            RadioButton button = (RadioButton) View.inflate(VopenApp.appContext, R.layout.my_wallet_item_layout, null);
            if (i == checkedIndex) {
                checkedButton = button;
            }
            button.setTag(items);
            // Shows whole yuan only, because the cast drops fractions: 5000 shows as 50元 and 1050
            // as 10元.
            button.setText((int) CurrencyUtil.toYuan(items.chargeAmount) + "元");
            chargeRadioGroup.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) VopenApp.appContext.getResources().getDimension(R.dimen.wallet_charge_item_height)));
            button.setOnCheckedChangeListener(new CheckedTextColorListener(this));

            // A divider follows each button, so the group's children alternate button and line,
            // and child indices are not item indices.
            View line = View.inflate(VopenApp.appContext, R.layout.line_horizontal_layout, null);
            chargeRadioGroup.addView(line, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // The group listener is attached before the preselection below, so checking the default
        // button also enables the pay button.
        chargeRadioGroup.setOnCheckedChangeListener(new RadioGroupCheckListener(this));
        // The balance is shown as a double, e.g. 1234 gives 12.34 and 1200 gives 12.0.
        priceText.setText("" + CurrencyUtil.toYuan(bean.getBalance()));
        if (checkedButton != null) {
            checkedButton.setChecked(true);
        }
    }

    /**
     * A failed wallet load switches the loading view to its retry state and toasts the message.
     */
    @Override
    public void onError(String message) {
        loadingView.showNetErrorWithRetry();
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onPayInfo(PayInfoBean info) {
        orderId = info.orderId;
        // 使用微信支付
        WXManager.getInstance().pay(info);
    }

    @Override
    public void onOrderError(String message) {
        ToastUtils.showShortToast(message);
    }

    @Override
    public void onOrderChecked(boolean success) {
        if (success) {  // 充值成功
            // 刷新钱包信息
            payPresenter.loadWallet();
            ToastUtils.showShortToast("充值成功");
        } else {    // 失败
            ToastUtils.showLongToast("支付出现问题，请查看充值记录");
        }
    }

    @Override
    public void onCheckOrderError(String message) {
        ToastUtils.showLongToast(message);
    }

    private void registerPaySuccessReceiver() {
        paySuccessReceiver = new MyWalletPaySuccessReceiver();
        // PayActivity listens for the same action, so while both screens are alive, each receives
        // the WeChat success broadcast.
        IntentFilter filter = new IntentFilter("com.netease.vopen.pay_weixin_su");
        registerReceiver(paySuccessReceiver, filter);
    }

    class MyWalletPaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (payPresenter == null) {
                payPresenter.loadWallet();
                ToastUtils.showShortToast("充值成功");
            } else {
                // Queries the order whose id onPayInfo stored.
                payPresenter.queryOrder(orderId, 0, 0, 0);
            }
        }
    }
}
