/*
 * Sits between the order page and PayHelper. startPay checks the server reply, remembers it in
 * payingOrder, sets the pay type and hands over the body. The callback clears payingOrder and
 * shows a toast. payingOrder is non-null only between a started payment and its result, which lets
 * callers tell whether a payment is under way.
 */
package com.quarorix.in.util;

import android.app.Activity;

import org.json.JSONObject;

import standin.PaymentService;

/**
 * Payment for the order page: starts paying a submitted order and tells whether a payment is
 * under way and whether WeChat is installed.
 */
public class PayUtils {

    /**
     * Static, so it outlives the Activity that started the payment.
     */
    private static JSONObject payingOrder;

    public static boolean isWeixinInstalled() {
        return PaymentService.isWeixinInstalled();
    }

    public static boolean isWechatSupported() {
        return isWeixinInstalled();
    }

    /** The reply being paid; null when no payment is under way. */
    public static JSONObject getPayingOrder() {
        return payingOrder;
    }

    /**
     * root is submitOrder's whole reply: response.code 1 pays response.body with the pay type (0
     * Alipay, 1 WeChat); any other code shows response.msg. Call on the main thread.
     */
    public static void startPay(final Activity activity, JSONObject root, int payType) {
        JSONObject response = root.optJSONObject("response");
        // Any code other than 1 only shows the server's message and starts nothing; a missing
        // code, which optInt reads as 0, counts as such a code.
        if (response.optInt("code") != 1) {
            ActivityUtils.showToastWithIcon(activity, response.optString("msg"), false);
            return;
        }
        payingOrder = response;
        PayHelper.setPayType(payType);
        PayHelper.pay(activity, response.optString("body", null), new PayHelper.PayCallback() {
            @Override
            public void onPayResult(PayHelper.PayResult result) {
                payingOrder = null;
                // Only the PAID code shows the success text with a success icon; error, cancelled
                // and unknown codes all show the failure text with a failure icon.
                boolean paid = result.getCode() == PaymentService.PAID;
                ActivityUtils.showToastWithIcon(activity, paid ? "购买成功" : "支付失败", paid);
            }
        });
    }
}
