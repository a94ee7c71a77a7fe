// Stand-in for the Alipay SDK's PayTask (no registry serves the pay(String) API this app calls).
// Billing: pay answers "cancelled" (6001); only a test's own answerPaidOnce() makes the next pay
// answer paid (9000). The answer is in the result string format tool.PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paidOnce;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next pay call answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = paidOnce;
        paidOnce = false;
        return paid;
    }

    // 调用方在子线程里调用
    public String pay(String orderInfo) {
        if (takePaid()) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
