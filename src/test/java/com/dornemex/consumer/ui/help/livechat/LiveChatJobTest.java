package com.dornemex.consumer.ui.help.livechat;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.SumoHelpActivity;
import com.dornemex.consumer.session.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J45: the help topics' "Chat" row opens the live chat for the signed-in user; a chat timeout ends it. */
public class LiveChatJobTest extends AppTestCase {

    @Test
    public void chatShowsTheUsersDetailsAndEndsOnTimeout() {
        LiveChatActivity chat = openChat(true);
        List<String> shown = texts(chat.findViewById(R.id.chat_fragment_container));
        String form = String.join("\n", shown);
        assertTrue(form, form.contains("Department: Singapore-"));
        assertTrue(form, form.contains("Name: Jane Tan"));
        assertTrue(form, form.contains("Email: jane@example.com"));
        assertFalse(chat.isFinishing());

        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("chat.action.TIMEOUT"));
        waitUntil("the chat to end", chat::isFinishing);
    }

    @Test
    public void withoutTheOverlayPermissionTheChatCloses() {
        assertTrue(openChat(false).isFinishing());
    }

    private static LiveChatActivity openChat(boolean canDrawOverlays) {
        OrderFixture.signIn();
        waitUntil("the live chat toggle", () -> Session.getInstance().getLiveChatFeatureToggleResponse() != null);
        ShadowSettings.setCanDrawOverlays(canDrawOverlays);
        SumoHelpActivity help = launch(SumoHelpActivity.class, SumoHelpActivity.newInstance(RuntimeEnvironment.getApplication()));
        RecyclerView topics = help.findViewById(R.id.recycler_view);
        waitUntil("the help topics", () -> texts(topics).contains(help.getString(R.string.chat)));
        tapRow(topics, help.getString(R.string.chat));
        return (LiveChatActivity) follow(help);
    }
}
