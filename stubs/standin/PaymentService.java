/*
 * Stand-in for the payment apps (Alipay and WeChat pay) that the shop hands an order's pay body
 * to (not part of the app). It answers unpaid (the user cancelled) unless a test's own call makes
 * it answer otherwise, and WeChat counts as installed only when a test says so. A trade it
 * reports paid is paid for the shop server too, as a real payment is.
 */
package standin;

import java.util.HashSet;
import java.util.Set;

public final class PaymentService {

    /** Result codes the payment apps report. */
    public static final int PAID = 0;
    public static final int ERROR = -1;
    public static final int CANCELLED = -2;
    public static final int UNKNOWN = -3;

    private static int answer = CANCELLED;
    private static boolean moneyMoves;
    private static boolean weixinInstalled;
    private static final Set<String> paidTrades = new HashSet<>();

    private PaymentService() {
    }

    /** For tests: later payments report this code, and paid says whether the money moves. */
    public static synchronized void answer(int code, boolean paid) {
        answer = code;
        moneyMoves = paid;
    }

    /** For tests: whether WeChat counts as installed. */
    public static synchronized void setWeixinInstalled(boolean installed) {
        weixinInstalled = installed;
    }

    /** For tests: back to unpaid answers, WeChat not installed. */
    public static synchronized void reset() {
        answer(CANCELLED, false);
        weixinInstalled = false;
    }

    public static synchronized boolean isWeixinInstalled() {
        return weixinInstalled;
    }

    /**
     * Pays the body the shop server gave ("tradeNo=...&amount=...") with the app of the pay type
     * (0 Alipay, 1 WeChat) and returns the app's result code.
     */
    public static synchronized int pay(int payType, String body) {
        String trade = null;
        // Only the tradeNo pair is read from the body; the amount and payType in it are ignored,
        // so the result never depends on the sum, as a real payment's would.
        for (String pair : body == null ? new String[0] : body.split("&")) {
            if (pair.startsWith("tradeNo=")) {
                trade = pair.substring("tradeNo=".length());
            }
        }
        if (trade == null || (payType == 1 && !weixinInstalled)) {
            return ERROR;
        }
        if (moneyMoves) {
            paidTrades.add(trade);
        }
        return answer;
    }

    static synchronized boolean isPaid(String trade) {
        return paidTrades.contains(trade);
    }
}
