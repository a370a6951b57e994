// Stand-in for the Alipay SDK's PayTask (not on Maven Central): payment is not rebuilt, so every
// payment ends as if the user cancelled it and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers resultStatus "6001" (cancelled by the user) for any order string. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "stand-in: no payment is made");
        return result;
    }
}
