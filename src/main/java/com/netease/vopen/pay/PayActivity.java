/*
 * Checkout for one purchase: it loads the wallet, lets the user pay with balance, WeChat or both,
 * and shows what is still owed. The purchase arrives as a serializable IBuyInfo extra. Once the
 * wallet arrives, onWallet wires the two check boxes and the pay button, and every box click
 * reruns updatePayState. Balance-only purchases go through buyPacket, while WeChat purchases
 * request payment info that onPayInfo hands to WXManager; the WeChat success broadcast then
 * triggers an order query. Either order result finishes the screen, with RESULT_OK only on
 * success.
 */
package com.netease.vopen.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.pay.bean.IBuyInfo;
import com.netease.vopen.pay.bean.PayInfoBean;
import com.netease.vopen.pay.bean.WalletBean;
import com.netease.vopen.pay.callback.PacketBuyView;
import com.netease.vopen.pay.callback.PayOrderView;
import com.netease.vopen.pay.callback.WalletView;
import com.netease.vopen.pay.controller.PayPresenter;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.view.LoadingView;

public class PayActivity extends BaseActivity implements PacketBuyView, PayOrderView, WalletView {

    /**
     * Set from the intent in onCreate and read by the listeners and updatePayState, so it must be
     * set before the wallet arrives.
     */
    IBuyInfo buyInfo;

    private PayPresenter payPresenter = null;

    private TextView priceText = null; // 金额

    private TextView balanceText = null; // 余额
    private TextView needPayText = null;
    CheckBox balanceCheckBox = null;
    CheckBox weixinCheckBox = null;
    private Button payButton = null;

    private LoadingView loadingView = null;

    private TextView tipsText = null; // 余额是否充足的提示

    private PayActivityPaySuccessReceiver paySuccessReceiver = null;

    /**
     * The request code goes both into the extras and to startActivityForResult; buyInfo is read
     * back in onCreate with getSerializableExtra.
     */
    public static void start(Activity activity, int requestCode, IBuyInfo buyInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("buy_info", buyInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.buy_layout);
        buyInfo = (IBuyInfo) getIntent().getSerializableExtra("buy_info");
        initViews();
        setTitle("支付确认");

        // WXManager registration and presenter creation come before requestWalletInfo, because
        // onWallet wires up the pay flow that uses both.
        WXManager.getInstance().register(this);

        payPresenter = new PayPresenter(this);

        requestWalletInfo();

        registerPaySuccessReceiver();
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
        unregisterReceiver(paySuccessReceiver);
    }

    private void initViews() {
        this.priceText = (TextView) findViewById(R.id.price);
        this.balanceText = (TextView) findViewById(R.id.balance);
        this.needPayText = (TextView) findViewById(R.id.need_pay);
        this.balanceCheckBox = (CheckBox) findViewById(R.id.balabce_checkbox);
        this.weixinCheckBox = (CheckBox) findViewById(R.id.weixin_box);
        this.payButton = (Button) findViewById(R.id.pay);
        this.tipsText = (TextView) findViewById(R.id.tips);

    }


    private void requestWalletInfo() {
        payPresenter.loadWallet();
    }

    /**
     * Recomputes the price, balance, amount still to pay, pay button state and tip from the
     * balance and both boxes. Amounts are hundredths shown as yuan. With price 1000 and balance
     * 300 and both boxes checked, it shows 7.0 to pay and enables pay. With the balance box alone,
     * it still shows 7.0 but disables pay, since the balance cannot cover it.
     */
    void updatePayState(WalletBean walletBean) {
        long balance = walletBean.getBalance();
        double priceYuan = CurrencyUtil.toYuan(buyInfo.getPrice());
        double balanceYuan = CurrencyUtil.toYuan(balance);
        this.balanceText.setText(balanceYuan + "");
        this.priceText.setText(priceYuan + "");
        // With enough balance the listeners keep only one box checked, so the balance box wins the
        // first test and leaves 0 to pay.
        if (balance >= buyInfo.getPrice()) { // 余额足够
            if (balanceCheckBox.isChecked()) { // 余额支付被选中
                this.needPayText.setText("0");
                payButton.setEnabled(true);
            } else if (weixinCheckBox.isChecked()) {
                this.needPayText.setText(priceYuan + "");
                payButton.setEnabled(true);
            } else { // 所有支付方式都没有选中
                payButton.setEnabled(false);
            }
            tipsText.setText("余额充足");
        } else if (balance > 0 && balance < buyInfo.getPrice()) { // 余额不足
            if (balanceCheckBox.isChecked() && weixinCheckBox.isChecked()) {
                this.needPayText.setText((priceYuan - balanceYuan) + "");
                payButton.setEnabled(true);
            } else if (weixinCheckBox.isChecked() && !balanceCheckBox.isChecked()) {
                this.needPayText.setText(priceYuan + "");
                payButton.setEnabled(true);
            } else if (!weixinCheckBox.isChecked() && balanceCheckBox.isChecked()) { // 选中余额，但是没有选中微信
                this.needPayText.setText((priceYuan - balanceYuan) + "");
                payButton.setEnabled(false);
            } else {
                this.needPayText.setText(priceYuan + "");
                payButton.setEnabled(false);
            }

            tipsText.setText("余额不足");
        } else if (balance == 0) { // 没有余额
            if (balanceCheckBox.isChecked() && weixinCheckBox.isChecked()) {
                this.needPayText.setText((priceYuan - balanceYuan) + "");
                payButton.setEnabled(true);
            } else if (weixinCheckBox.isChecked() && !balanceCheckBox.isChecked()) {
                this.needPayText.setText(priceYuan + "");
                payButton.setEnabled(true);
            } else {
                payButton.setEnabled(false);
            }
            tipsText.setText("余额不足");
        }
    }

    /**
     * The checked-change listeners keep the boxes exclusive when the balance suffices, and the
     * click listeners rerun updatePayState. Each listener keeps this wallet snapshot.
     */
    private void bindCheckListeners(WalletBean bean) {
        balanceCheckBox.setOnCheckedChangeListener(new BalanceCheckedListener(this, bean));
        weixinCheckBox.setOnCheckedChangeListener(new WeixinCheckedListener(this, bean));
        balanceCheckBox.setOnClickListener(new BalanceClickListener(this, bean));
        weixinCheckBox.setOnClickListener(new WeixinClickListener(this, bean));

        // A zero balance can pay nothing, so the balance box is unchecked and locked.
        if (bean.getBalance() == 0) {
            balanceCheckBox.setEnabled(false);
            balanceCheckBox.setChecked(false);
        }
    }


    /**
     * Balance purchase done: reports RESULT_OK to the caller and closes.
     */
    @Override
    public void onSuccess() {
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onError3(String message) {
        ToastUtils.showLongToast(message);
    }

    @Override
    public void onPayInfo(PayInfoBean info) {
        // 使用微信支付
        WXManager.getInstance().pay(info);
    }

    @Override
    public void onOrderError(String message) {
        ToastUtils.showLongToast(message);
    }

    /**
     * Result of the order query sent after the WeChat broadcast. Success returns RESULT_OK;
     * failure toasts and closes without setting a result.
     */
    @Override
    public void onOrderChecked(boolean success) {
        if (success) {  // 购买成功
            setResult(RESULT_OK);
            finish();
        } else {    // 失败
            ToastUtils.showLongToast("支付出现问题，请查看充值记录");
            finish();
        }
    }

    @Override
    public void onError2(String message) {
        ToastUtils.showLongToast(message);
    }

    /**
     * Any positive balance preselects balance over WeChat. This runs before bindCheckListeners, so
     * these setChecked calls do not pass through this load's listeners.
     */
    @Override
    public void onWallet(WalletBean bean) {
        if (bean.getBalance() > 0) {
            balanceCheckBox.setChecked(true);
            weixinCheckBox.setChecked(false);
        }
        bindCheckListeners(bean);
        updatePayState(bean);
        // The pay button gets this wallet snapshot, which payWithSelection uses to split a
        // combined payment.
        payButton.setOnClickListener(new PayConfirmClickListener(this, bean));
    }

    /**
     * Dispatches on the checked boxes. Balance only buys the packet outright; WeChat only orders
     * the full price; both orders the price minus the balance, e.g. 1000 minus 300 leaves 700 for
     * WeChat. With neither box checked, nothing is sent.
     */
    public void payWithSelection(WalletBean walletBean) {
        if (balanceCheckBox.isChecked() && !weixinCheckBox.isChecked()) {
            payPresenter.buyPacket(buyInfo.getCid(), 1, buyInfo.getPrice(), buyInfo.getPackageId());
        } else if (!balanceCheckBox.isChecked() && weixinCheckBox.isChecked()) {
            payPresenter.buyItem("", buyInfo.getPackageId(), buyInfo.getPrice(), buyInfo.getPrice(),
                    1, buyInfo.getCid(), 1, 1);

        } else if (balanceCheckBox.isChecked() && weixinCheckBox.isChecked()) {
            long balance = walletBean.getBalance();
            long needPay = buyInfo.getPrice() - balance;
            payPresenter.buyItem("", buyInfo.getPackageId(), needPay, buyInfo.getPrice(),
                    1, buyInfo.getCid(), 1, 1);
        }

    }

    @Override
    public void onError(String message) {
        ToastUtils.showLongToast(message);
    }

    private void registerPaySuccessReceiver() {
        paySuccessReceiver = new PayActivityPaySuccessReceiver();
        IntentFilter filter = new IntentFilter("com.netease.vopen.pay_weixin_su");
        registerReceiver(paySuccessReceiver, filter);
    }

    class PayActivityPaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the order by package and cid rather than by order id, since onPayInfo here
            // keeps no order id.
            payPresenter.queryOrder("", buyInfo.getPackageId(), 1, buyInfo.getCid());
        }
    }
}
