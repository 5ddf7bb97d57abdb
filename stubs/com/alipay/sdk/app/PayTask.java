// Stand-in for the Alipay SDK (com.alipay.sdk, not served): there is no Alipay app here, so every payment answers "cancelled" (6001, unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * resultStatus 6001 = the user cancelled, nothing was paid. Only a test's own call changes it.
     */
    private static volatile String answer = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", "9000".equals(answer) ? "" : "用户取消");
        return result;
    }

    /**
     * For tests only: the resultStatus the next payments answer with.
     */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }
}
