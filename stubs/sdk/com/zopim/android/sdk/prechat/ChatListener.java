// Stand-in for Zopim's ChatListener (com.zopim.android:sdk, not served by any registry here): what the chat fragment tells its host activity.
package com.zopim.android.sdk.prechat;

import com.zopim.android.sdk.api.Chat;

public interface ChatListener {
    void onChatLoaded(Chat chat);

    void onChatInitialized();

    void onChatEnded();
}
