/*
 * Holds one shared AppConfig whose PayParams carry the order across screens; for example,
 * ProductListActivity sets the product there before opening a flow.
 */
package com.quarorix.in.activity;

import com.quarorix.in.order.PayParams;

/**
 * The print shop's configuration and the order being customised. The shop server's base URL and
 * whether WeChat pay is offered are settings (system properties {@code quarorix.baseUrl} and
 * {@code quarorix.weixinPay}), read on every call.
 */
public class AppConfig {

    private static final String DEFAULT_BASE_URL = "http://www.shop.example/";

    private static AppConfig instance;

    private final PayParams payParams = new PayParams();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    /** The shop server's base URL, ending in "/". */
    public String getBaseUrl() {
        String url = System.getProperty("quarorix.baseUrl", DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public boolean isWeixinPayEnabled() {
        // An unset property means true; any value other than "true", in any letter case, means
        // false, so "yes" turns WeChat pay off.
        return Boolean.parseBoolean(System.getProperty("quarorix.weixinPay", "true"));
    }
}
