/*
 * Hosts a live chat session from the Zopim chat SDK in a fragment container and keeps it going
 * when the screen is left. onCreate picks one path: on Android M and later without overlay
 * permission, it asks for that permission and closes. Otherwise it stops the floating chat widget
 * and shows the running chat log when the widget was up, when the intent is a resume action, or
 * when a session is still active, and it starts a new chat with a pre-chat form only once the
 * previous session has ended. The ChatListener callbacks record the chat and whether it
 * initialized; onStop uses these to start the widget service for a chat still in progress, and
 * onChatEnded stops the widget and closes. Chat timeout broadcasts are forwarded to the SDK only
 * between onStart and onStop.
 */
package com.dornemex.consumer.ui.help.livechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.utils.LogUtils;
import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.chatlog.ZopimChatLogFragment;
import com.zopim.android.sdk.data.LivechatChatLogPath;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ChatListener;
import com.zopim.android.sdk.prechat.PreChatForm;
import com.zopim.android.sdk.prechat.ZopimChatFragment;
import com.zopim.android.sdk.widget.ChatWidgetService;

public class LiveChatActivity extends BaseActivity implements ChatListener {

    public static final String EXTRA_SERVICE_TYPE = "EXTRA_SERVICE_TYPE";
    public static final String EXTRA_TAG = "EXTRA_TAG";

    /**
     * Registered in onStart and unregistered in onStop for local "chat.action.TIMEOUT" broadcasts.
     */
    private ChatTimeoutReceiver timeoutReceiver = new ChatTimeoutReceiver();
    /**
     * Set by onChatLoaded and onChatInitialized; onStop needs both before it starts the widget
     * service.
     */
    private Chat chat;
    private boolean chatInitialized = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_chat);
        ButterKnife.bind(this);
        getToolbarView().showUpButton();
        getToolbarView().setToolbarTitle(R.string.chat, true);

        // The activity finishes right away even when the settings screen opens, so the user has to
        // return after granting overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            //Permission is not available
            finish();
        } else if (stopService(new Intent(this, ChatWidgetService.class))) {
            // This branch means stopService found the widget service running and stopped it, since
            // stopService returns true only in that case.
            LogUtils.d(TAG, "widgetWasActive");
            // Widget was active
            resumeChatLog();

        } else if (getIntent() != null && "zopim.action.RESUME_CHAT".equals(getIntent().getAction())) {
            // The SDK's resume action is tracked as a tap on the floating icon before the log is
            // shown.
            LogUtils.d(TAG, "ACTION_RESUME_CHAT");
            AnalyticsHandler.getInstance().trackLiveChat("Live Chat", "Live Chat Float Icon",
                    Session.getInstance().getCurrentServiceType(), Session.getInstance().getCurrentCountryCode());
            resumeChatLog();
        } else if (ZopimChat.resume(this).hasEnded()) {
            // No chat session taking place
            startChatFragment();
        } else {
            // A session that has not ended is shown as its log instead of starting a new chat.
            LogUtils.d(TAG, "Active chat resume");
            // Active chat
            resumeChatLog();
        }
    }

    private void resumeChatLog() {
        LogUtils.d(TAG, "resumeChat");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds the log fragment only if none with its tag exists, so a recreated activity that
        // already restored it does not get a second one.
        if (fragmentManager.findFragmentByTag(ZopimChatLogFragment.class.getName()) == null) {
            ZopimChatLogFragment zopimChatLogFragment = new ZopimChatLogFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.chat_fragment_container, zopimChatLogFragment, ZopimChatLogFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Starts a new chat. It passes the logged-in user's name, email and phone as visitor info (all
     * null for guests), requires email, name and department in the pre-chat form, and tags the
     * session with the country name, the service type and an optional caller tag.
     */
    private void startChatFragment() {
        LogUtils.d(TAG, "startChatFragment");
        String name = null;
        String email = null;
        String phoneNumber = null;
        if (Session.getInstance().isLoggedIn() && Session.getInstance().getUser() != null) {
            UserDetails userDetails = Session.getInstance().getUser();
            name = userDetails.getName();
            email = userDetails.getEmail();
            phoneNumber = userDetails.getPrimaryPhoneNumberString();
        }

        // Set visitor info
        ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                .name(name)
                .email(email)
                .phoneNumber(phoneNumber)
                .build());

        Bundle extras = getIntent().getExtras();
        String tag = extras.getString(EXTRA_TAG);

        ServiceType currentServiceType = session.getCurrentServiceType();
        // The caller's service type wins; the session's analytic name is used only when the extra
        // is absent.
        String serviceType = extras.getString(EXTRA_SERVICE_TYPE, currentServiceType.getAnalyticName());
        String countryCode = Session.getInstance().getCurrentCountryCode();

        String country = CountryUtils.getCountryName(countryCode);

        String departmentName = buildDepartmentName(country, serviceType);
        LogUtils.d(TAG, "departmentName=" + departmentName);

        final PreChatForm preChatForm = new PreChatForm.Builder()
                .email(PreChatForm.Field.REQUIRED)
                .name(PreChatForm.Field.REQUIRED)
                .department(PreChatForm.Field.REQUIRED)
                .build();

        ZopimChat.SessionConfig config = new ZopimChat.SessionConfig();
        config.preChatForm(preChatForm);

        if (tag == null) {
            config.tags(new String[]{country, serviceType});
        } else {
            config.tags(new String[]{country, serviceType, tag});
        }
        config.department(departmentName);

        // embed the chat fragment in the specific container
        ZopimChatFragment fragment = ZopimChatFragment.newInstance(config);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container for the new chat.
        fragmentTransaction.replace(R.id.chat_fragment_container, fragment, ZopimChatFragment.class.getName());

        fragmentTransaction.commit();
    }

    /**
     * Joins country and service type with a dash; for example "Singapore" and "laundry" give
     * "Singapore-laundry". The NONE service type, matched ignoring case, is replaced by the
     * groceries analytic name.
     */
    private String buildDepartmentName(String country, String serviceType) {
        StringBuilder builder = new StringBuilder().append(country).append("-");
        if (ServiceType.NONE.getAnalyticName().equalsIgnoreCase(serviceType)) {
            builder.append(ServiceType.GROCERIES.getAnalyticName());
        } else {
            builder.append(serviceType);
        }
        return builder.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(timeoutReceiver, new IntentFilter("chat.action.TIMEOUT"));
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }

    private void trackScreenView() {
        AnalyticsHandler.getInstance().trackScreenLiveChat(Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeoutReceiver);

        // Needs both a loaded chat and initialization; a chat that has ended leaves the widget
        // off.
        if (chat != null && chatInitialized && !chat.hasEnded()) {
            LogUtils.d(TAG, "Starting chat widget service");
            // Chat still running, start widget service
            startChatWidgetService();
        }
    }

    @Override
    public void onChatEnded() {
        LogUtils.d(TAG, "onChatEnded " + chatInitialized);
        stopChatWidgetService();
        finish();
    }

    @Override
    public void onChatLoaded(Chat chat) {
        LogUtils.d(TAG, "onChatLoaded" + chat);
        this.chat = chat;
    }

    @Override
    public void onChatInitialized() {
        LogUtils.d(TAG, "onChatInitialized");
        chatInitialized = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    /**
     * Hands matching timeout broadcasts to a fresh instance of the SDK's own timeout receiver.
     */
    public class ChatTimeoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "chat.action.TIMEOUT".equals(intent.getAction())) {
                new LivechatChatLogPath.ChatTimeoutReceiver().onReceive(context, intent);
            }
        }
    }

    private void startChatWidgetService() {
        // Starts the widget only on M and later and only with overlay permission; otherwise
        // nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            startService(new Intent(this, ChatWidgetService.class));
        }
    }

    private void stopChatWidgetService() {
        // Does nothing below M, matching startChatWidgetService, which never starts the service
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stopService(new Intent(this, ChatWidgetService.class));
        }
    }
}
