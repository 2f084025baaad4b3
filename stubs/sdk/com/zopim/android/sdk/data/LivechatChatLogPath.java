// Stand-in for Zopim's LivechatChatLogPath (com.zopim.android:sdk, not served by any registry here): its ChatTimeoutReceiver ends the current chat session when the chat times out.
package com.zopim.android.sdk.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zopim.android.sdk.api.ZopimChat;

public class LivechatChatLogPath {

    public static class ChatTimeoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZopimChat.resume(context).endChat();
        }
    }
}
