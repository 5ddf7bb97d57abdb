/*
 * Shows a purchase-success screen with the paid price and a button that opens the purchased course
 * sets and closes this screen. start passes the price in cents as an intent extra, and initViews
 * converts it to yuan for display.
 */
package com.netease.vopen.feature.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.payment.PriceConverter;

public class CombinationPaySuActivity extends BaseActivity {

    public static final String PARAMS_PRICE = "price";

    private TextView priceView = null;
    private TextView getPrivilegeView = null;

    private int price;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from the application context, as
     * CombinationPayActivity does.
     */
    public static void start(Context context, int price) {

        Intent intent = new Intent(context, CombinationPaySuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAMS_PRICE, price);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.combination_buyed_su);

        // Defaults to 0 when the extra is missing, which then shows a zero price.
        price = getIntent().getIntExtra(PARAMS_PRICE, 0);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        setActionBarTitleText(R.string.pay_su);
    }

    private void initViews() {

        getPrivilegeView = (TextView) findViewById(R.id.get_privilege);
        priceView = (TextView) findViewById(R.id.price_view);
        priceView.setText("￥" + PriceConverter.toYuan(price));
        getPrivilegeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the purchased course sets, then closes this screen so that back does not
                // return to it.
                SigFragmentActivity.start(CombinationPaySuActivity.this, null, PurchasedCourseSetFragment.class, false);
                finish();
            }
        });
    }
}
