// Stand-in for Zopim chat (com.zopim.android:sdk, not served by any registry here): holds the visitor info and the current chat session; no chat server can be reached, so no agent ever answers.
package com.zopim.android.sdk.api;

import android.content.Context;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZopimChat {

    private static VisitorInfo visitorInfo;
    private static Chat currentChat;

    /** The account key would reach Zopim's servers, which cannot be reached here. */
    public static void init(String key) {
    }

    public static synchronized void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    /** The running chat session, or an ended one when none runs. */
    public static synchronized Chat resume(Context context) {
        if (currentChat == null) {
            return Chat.ended();
        }
        return currentChat;
    }

    /** Starts a chat session for the config and the visitor info set before; used by ZopimChatFragment. */
    public static synchronized Chat start(SessionConfig config) {
        if (currentChat == null || currentChat.hasEnded()) {
            currentChat = new Chat(config, visitorInfo);
        }
        return currentChat;
    }

    public static class SessionConfig implements Serializable {

        private PreChatForm preChatForm;
        private List<String> tags = new ArrayList<>();
        private String department;

        public SessionConfig preChatForm(PreChatForm preChatForm) {
            this.preChatForm = preChatForm;
            return this;
        }

        public SessionConfig tags(String... tags) {
            this.tags = new ArrayList<>(Arrays.asList(tags));
            return this;
        }

        public SessionConfig department(String department) {
            this.department = department;
            return this;
        }

        public PreChatForm getPreChatForm() {
            return preChatForm;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getDepartment() {
            return department;
        }
    }
}
