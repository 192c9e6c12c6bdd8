/*
 * Exercises LoginModelImpl directly with a callback that appends a short tag for each event to
 * calls. Each test then asserts the exact sequence of outcomes reported. registerHandler is called
 * before any requestLogin and unregisterHandler at the end. Results show up only after the main
 * looper has been idled.
 */
package com.netease.loftercam.activity.login;

import com.netease.loginapi.NELoginAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginModelImplTest {

    /**
     * A list rather than a counter, so both order and duplicate reports show up in the assertion.
     */
    private final List<String> calls = new ArrayList<>();

    private final LoginModelCallback callback = new LoginModelCallback() {
        @Override
        public void onLoginSuccess(String account) {
            calls.add("success " + account);
        }

        @Override
        public void onNoNetwork(int requestId) {
            calls.add("no network");
        }

        @Override
        public void onNetworkException(int requestId) {
            calls.add("network exception");
        }

        @Override
        public void onLoginFailed() {
            calls.add("failed");
        }

        @Override
        public void onPasswordInvalid() {
            calls.add("password");
        }

        @Override
        public void onAccountInvalid() {
            calls.add("account");
        }
    };

    /**
     * Runs the messages posted to the main looper, which is where the model delivers its results.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void accountIsCheckedBeforePasswordAndNothingIsSent() {
        LoginModelImpl model = new LoginModelImpl(callback);
        model.registerHandler();
        // The first request fails the account check. The second has a valid address but the
        // password "x" is rejected. Neither produces a success or a service error, so the calls
        // list holds only the two tags.
        model.requestLogin("not-an-email", "x");
        model.requestLogin("abc@126.com", "x");
        idle();
        assertEquals(List.of("account", "password"), calls);
        model.unregisterHandler();
    }

    @Test
    public void answersFromAnEarlierRequestAndWhilePausedAreDropped() {
        LoginModelImpl model = new LoginModelImpl(callback);
        model.registerHandler();
        // The first request would get 501, but the identical second request replaces it. Only the
        // second one's success is reported, so the 501 answer is dropped. The tag shows
        // onLoginSuccess received "yeah" for this address.
        NELoginAPIFactory.getInstance().answerNextWith(501);
        model.requestLogin("abc@yeah.net", "secret1");
        model.requestLogin("abc@yeah.net", "secret1");
        idle();
        assertEquals(List.of("success yeah"), calls);

        // While the model is paused, the answer to a valid request is not delivered, so the list
        // keeps its one entry.
        model.setPaused(true);
        model.requestLogin("abc@126.com", "secret1");
        idle();
        assertEquals(1, calls.size());
        model.unregisterHandler();
    }
}
