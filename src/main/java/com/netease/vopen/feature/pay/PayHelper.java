package com.netease.vopen.feature.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.netease.vopen.feature.pay.util.PayWebLauncher;

import java.util.Map;

/**
 * 支付宝支付: hands the order string from the server to Alipay and reports the answer on the
 * main thread. A success here only means Alipay answered 9000; the caller still asks the server
 * whether the order is paid.
 */
public class PayHelper {

    public static final String ALIPAY_SUCCESS = "9000";

    public interface PayCallback {
        void onAliPaySuccess(String result);

        void onAliPayError();
    }

    /**
     * The "免费送课" (free course) entry: opens the default pay page, as the pay tab's pin does.
     */
    public static void showFreeCourse() {
        PayWebLauncher.openDefaultPage();
    }

    public static void startPay(final Activity activity, final String orderInfo, final PayCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                final Map<String, String> result = task.payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        String status = result != null ? result.get("resultStatus") : null;
                        if (ALIPAY_SUCCESS.equals(status)) {
                            callback.onAliPaySuccess(result.get("result"));
                        } else {
                            callback.onAliPayError();
                        }
                    }
                });
            }
        }).start();
    }
}
