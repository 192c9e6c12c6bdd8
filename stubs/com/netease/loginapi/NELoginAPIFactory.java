/*
 * Stand-in for the URS login SDK's API (com.netease.loginapi.NELoginAPIFactory): not the passport
 * service, a plain stand-in that lets the code run. A login request is answered by a message to
 * the registered handlers: 106 (logged in, NEConfig then holds the URS id, token and name) unless
 * a test's own call picked another code (406, 501, 502...) for the next request. A register
 * request is answered the same way: 107 (registered) or 407 (the account was registered before);
 * the accounts it registered are kept in memory.
 */
package com.netease.loginapi;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The login API singleton. */
public class NELoginAPIFactory {

    /** Message code of a successful login. */
    public static final int LOGIN_SUCCESS = 106;
    /** Message code of a new account registered. */
    public static final int REGISTER_SUCCESS = 107;
    /** Message code of a register request for an account registered before. */
    public static final int ACCOUNT_EXISTS = 407;

    private static NELoginAPIFactory instance;

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String> registered = new HashSet<>();
    private int requestCount;
    private int answer = LOGIN_SUCCESS;

    public static synchronized NELoginAPIFactory getInstance() {
        if (instance == null) {
            instance = new NELoginAPIFactory();
        }
        return instance;
    }

    public void registerHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** For tests: the message code the next login request is answered with. */
    public void answerNextWith(int what) {
        answer = what;
    }

    /**
     * Sends the login; the answer arrives as a message (what = the answer code, arg2 = the
     * returned request id) to each registered handler.
     */
    public int requestURSLogin(String account, String password) {
        int requestId = ++requestCount;
        int what = answer;
        answer = LOGIN_SUCCESS;
        if (what == LOGIN_SUCCESS) {
            NEConfig.setLoginData("urs:" + account, java.util.UUID.randomUUID().toString(), account);
        }
        send(what, requestId);
        return requestId;
    }

    /** Registers the account; answered like a login, by REGISTER_SUCCESS or ACCOUNT_EXISTS. */
    public int requestURSRegister(String account, String password) {
        int requestId = ++requestCount;
        send(registered.add(account) ? REGISTER_SUCCESS : ACCOUNT_EXISTS, requestId);
        return requestId;
    }

    private void send(int what, int requestId) {
        for (Handler handler : handlers) {
            handler.obtainMessage(what, 0, requestId).sendToTarget();
        }
    }
}
