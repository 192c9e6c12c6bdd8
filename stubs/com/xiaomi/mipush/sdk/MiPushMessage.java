/*
 * Stand-in for the Xiaomi push SDK's message (the SDK can't be had here): content, and the topic
 * or alias it was sent to.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Unlike the Xiaomi SDK's message, it carries no message id, title, description or extras.
 */
public class MiPushMessage implements Serializable {

    private final String content;
    private final String topic;
    private final String alias;

    public MiPushMessage(String content, String topic, String alias) {
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
