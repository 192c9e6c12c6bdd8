/*
 * Records the state reported by push-SDK callbacks in instance fields: the latest message content
 * and topic or alias, the registration ID, and the accepted time window. Message arrivals and
 * notification clicks update the same fields in the same way. Command results change a field only
 * when their result code is zero.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private String regId;
    private long lastEventTime = -1;
    private String content;
    private String topic;
    private String alias;
    private String acceptStartTime;
    private String acceptEndTime;


    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        content = message.getContent();
        // When a message has both a topic and an alias, only the topic is stored and the alias
        // field keeps its previous value.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read by position, and a null or too-short list gives null instead of
        // throwing. For example, an accept-time result with one argument stores null as the end
        // time.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Command names are compared as exact strings. In each branch a nonzero result code leaves
        // the fields unchanged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // The start time comes from the first argument and the end time from the second.
            if (message.getResultCode() == 0L) {
                acceptStartTime = cmdArg1;
                acceptEndTime = cmdArg2;
            }
        }
    }
}
