// Stand-in for Zopim's Chat (com.zopim.android:sdk, not served by any registry here): one chat session with its config and visitor; it ends on endChat (e.g. a chat timeout) and then tells its listener.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;

public class Chat {

    private final ZopimChat.SessionConfig config;
    private final VisitorInfo visitorInfo;
    private ChatListener listener;
    private boolean ended;

    Chat(ZopimChat.SessionConfig config, VisitorInfo visitorInfo) {
        this.config = config;
        this.visitorInfo = visitorInfo;
    }

    static Chat ended() {
        Chat chat = new Chat(new ZopimChat.SessionConfig(), null);
        chat.ended = true;
        return chat;
    }

    public synchronized boolean hasEnded() {
        return ended;
    }

    public void endChat() {
        ChatListener toNotify;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            toNotify = listener;
        }
        if (toNotify != null) {
            toNotify.onChatEnded();
        }
    }

    public synchronized void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /** What the chat screens show: department, tags, the visitor and whether the chat ended. */
    @Override
    public synchronized String toString() {
        StringBuilder text = new StringBuilder();
        text.append("Department: ").append(config.getDepartment()).append('\n');
        text.append("Tags: ").append(config.getTags()).append('\n');
        if (visitorInfo != null) {
            text.append("Name: ").append(visitorInfo.getName()).append('\n');
            text.append("Email: ").append(visitorInfo.getEmail()).append('\n');
            text.append("Phone: ").append(visitorInfo.getPhoneNumber()).append('\n');
        }
        text.append(ended ? "Chat ended" : "Waiting for an agent");
        return text.toString();
    }
}
