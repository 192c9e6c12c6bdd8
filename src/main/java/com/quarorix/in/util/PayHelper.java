/*
 * Wraps PaymentService in two steps. setPayType stores the type in a static field that pay reads,
 * so the type must be set before each pay call. pay waits on the calling thread for
 * PaymentService.pay to return its code, wraps the code in a PayResult, and posts it to the main
 * looper, so the callback always runs on the main thread.
 */
package com.quarorix.in.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import standin.PaymentService;

/**
 * Hands a pay body from the shop server to the payment app of the chosen type (0 Alipay, 1
 * WeChat) and reports the app's result on the main thread.
 */
public class PayHelper {

    public interface PayCallback {
        void onPayResult(PayResult result);
    }

    /**
     * The payment app's result: 0 paid, -1 an error, -2 cancelled, -3 not known. Only a cancelled
     * payment surely failed; the others are checked with the shop server.
     */
    public static class PayResult {
        private final int code;

        PayResult(int code) {
            this.code = code;
        }

        public boolean isFailed() {
            return code == PaymentService.CANCELLED;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Shared by every caller; the last setPayType before pay decides the payment app.
     */
    private static int payType;

    public static void setPayType(int type) {
        payType = type;
    }

    /** body may be null (then the payment app reports an error). */
    public static void pay(Activity activity, String body, final PayCallback callback) {
        final PayResult result = new PayResult(PaymentService.pay(payType, body));
        // The result is posted even when pay is already on the main thread, so the callback always
        // runs after pay has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(result);
            }
        });
    }
}
