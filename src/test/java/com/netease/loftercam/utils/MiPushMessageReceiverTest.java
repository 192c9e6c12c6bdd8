/*
 * Tests MiPushMessageReceiver, the push SDK receiver, by reading back the fields it stores. The
 * first test sends broadcasts to the receiver declared in the manifest and waits for that instance
 * to record the message and the command. The second calls onCommandResult directly on one fresh
 * instance with each command name, result code and argument list, checking which field each one
 * updates.
 */
package com.netease.loftercam.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static testsupport.Ui.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class MiPushMessageReceiverTest {

    /**
     * One instance serves the whole command test, so each step builds on the fields the earlier
     * ones set.
     */
    private final MiPushMessageReceiver receiver = new MiPushMessageReceiver();

    /**
     * Wraps the arguments in a command message; code 0 is a success and the failed case uses 1.
     */
    private void command(String command, long code, String... args) {
        receiver.onCommandResult(RuntimeEnvironment.getApplication(), new MiPushCommandMessage(command, Arrays.asList(args), code));
    }

    @Test
    public void declaredReceiverGetsPushedMessages() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", new MiPushMessage("hello", "news", "me"));
        // The instance Robolectric registered from the manifest. The broadcast goes to it, not to
        // the receiver field above.
        BroadcastReceiver declared = shadowOf(app).getReceiversForIntent(intent).get(0);
        app.sendBroadcast(intent);
        idleUntil(() -> "hello".equals(getField(declared, "content")));
        assertEquals("news", getField(declared, "topic"));
        assertNull(getField(declared, "alias")); // the topic wins

        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("command", new MiPushCommandMessage("register", Collections.singletonList("reg-1"), 0)));
        // A command sent with the same action reaches the same instance and sets its regId.
        idleUntil(() -> "reg-1".equals(getField(declared, "regId")));
    }

    @Test
    public void commandBranches() {
        command("register", 0, "r1");
        command("register", 1, "r2"); // a failed command changes nothing
        assertEquals("r1", getField(receiver, "regId"));
        command("set-alias", 0, "a1");
        assertEquals("a1", getField(receiver, "alias"));
        command("unset-alias", 0, "a2");
        assertEquals("a2", getField(receiver, "alias"));
        command("subscribe-topic", 0, "t1");
        // Unsubscribing stores its argument in topic too, so t2 replaces t1.
        command("unsubscibe-topic", 0, "t2");
        assertEquals("t2", getField(receiver, "topic"));
        command("accept-time", 0, "08:00", "22:00");
        assertEquals("08:00", getField(receiver, "acceptStartTime"));
        assertEquals("22:00", getField(receiver, "acceptEndTime"));
        // accept-time with a single argument sets the end time to null.
        command("accept-time", 0, "09:00");
        assertNull(getField(receiver, "acceptEndTime"));
        // A successful register with no arguments sets regId to null.
        command("register", 0);
        assertNull(getField(receiver, "regId"));

        // A clicked notification sets alias to a3, while its empty topic leaves t2 in place.
        receiver.onNotificationMessageClicked(RuntimeEnvironment.getApplication(), new MiPushMessage("c", "", "a3"));
        assertEquals("a3", getField(receiver, "alias"));
        assertEquals("t2", getField(receiver, "topic"));
    }
}
