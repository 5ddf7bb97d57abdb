/*
 * Shows a confirmation screen after a combined purchase, with the paid price taken from the
 * launching intent. A button on it opens the purchased course set list and closes this screen.
 * Callers go through start(), which stores the price under the "price" extra that onCreate reads
 * back.
 */
package com.netease.vopen.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.payment.PaymentUtils;

public class CombinationPaySuActivity extends BaseActivity{

    private TextView priceView = null;
    private TextView privilegeButton = null;
    private int price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combination_buyed_su);
        // A missing "price" extra falls back to 0, so the view then shows the formatted zero
        // price.
        price = getIntent().getIntExtra("price", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText(R.string.pay_su);
    }

    private void initViews() {
        privilegeButton = (TextView) findViewById(R.id.get_privilege);
        priceView = (TextView) findViewById(R.id.price_view);
        priceView.setText("￥" + PaymentUtils.formatPrice(price));
        privilegeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                // The purchased-course list is opened before finish(), so this screen is no longer
                // in the back stack when the user returns from that list.
                SigFragmentActivity.start(CombinationPaySuActivity.this, null, PurchasedCourseSetFragment.class);
                finish();
            }
            
        });
    }

    public static void start(Context context, int price) {
        Intent intent = new Intent(context, CombinationPaySuActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is added because the Context may not be an Activity, and starting
        // from a non-Activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

}
