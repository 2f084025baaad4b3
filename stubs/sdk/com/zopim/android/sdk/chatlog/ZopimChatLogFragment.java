// Stand-in for Zopim's ZopimChatLogFragment (com.zopim.android:sdk, not served by any registry here): an androidx Fragment showing the current chat session.
package com.zopim.android.sdk.chatlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.ZopimChat;

public class ZopimChatLogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(ZopimChat.resume(inflater.getContext()).toString());
        return view;
    }
}
