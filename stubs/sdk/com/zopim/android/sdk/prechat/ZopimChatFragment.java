// Stand-in for Zopim's ZopimChatFragment (com.zopim.android:sdk, not served by any registry here): an androidx Fragment that starts a chat session for its config, shows it, and reports it to a host activity that is a ChatListener.
package com.zopim.android.sdk.prechat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatFragment extends Fragment {

    private static final String ARG_CONFIG = "zopim.session_config";

    private Chat chat;

    public static ZopimChatFragment newInstance(ZopimChat.SessionConfig config) {
        ZopimChatFragment fragment = new ZopimChatFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chat = ZopimChat.start((ZopimChat.SessionConfig) requireArguments().getSerializable(ARG_CONFIG));
        ((TextView) view).setText(chat.toString());
        if (getActivity() instanceof ChatListener) {
            ChatListener listener = (ChatListener) getActivity();
            chat.setListener(listener);
            listener.onChatLoaded(chat);
            listener.onChatInitialized();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The session outlives the screen; only the link to the host goes.
        chat.setListener(null);
    }
}
