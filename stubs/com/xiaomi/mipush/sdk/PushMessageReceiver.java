/*
 * Stand-in for the Xiaomi push SDK's receiver base (the SDK can't be had here). A broadcast carrying
 * a MiPushMessage under EXTRA_MESSAGE reaches onReceiveMessage, or onNotificationMessageClicked when
 * its action is ACTION_NOTIFICATION (a notification the user tapped); one carrying a
 * MiPushCommandMessage under EXTRA_COMMAND (any action) reaches onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_COMMAND = "command";

    /**
     * Calls the handlers at once, on the thread onReceive runs on, whereas the Xiaomi SDK runs
     * these callbacks off the main thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (message instanceof MiPushMessage) {
            if (ACTION_NOTIFICATION.equals(intent.getAction())) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            } else {
                onReceiveMessage(context, (MiPushMessage) message);
            }
        }
        if (command instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) command);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
