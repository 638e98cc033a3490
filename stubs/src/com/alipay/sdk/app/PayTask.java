/*
 * Stand-in for the Alipay SDK, a payment service: not rebuilt here. No Alipay on this machine, so
 * every order is left unpaid: payV2 answers resultStatus 6001, the payer leaving without paying.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        // Unlike the real SDK's result map, this one has no memo key.
        result.put("result", "");
        return result;
    }
}
