/*
 * A LinearLayout that inflates the app's native toolbar so React Native screens can embed it. Its
 * clicks reach the Activity through the ThemedReactContext the view was created with: the
 * navigation icon finishes that activity and the toolbar action opens live chat.
 * RNToolbarViewManager sets the title, up button, peak-fee info and live-chat visibility from
 * React props.
 */
package com.dornemex.consumer.reactnative;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.livechat.LiveChatUtils;
import com.dornemex.consumer.view.ToolbarView;

/**
 * Display Native ToolbarView in React Native
 */
public class RNToolbarView extends LinearLayout {

    private ToolbarView toolbar;
    private ImageView navigationIcon;

    public RNToolbarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout becomes a child of this view and the returned view
        // is this view itself, which the lookups below search.
        View view = LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        toolbar = view.findViewById(com.dornemex.core.R.id.toolbar);
        navigationIcon = view.findViewById(R.id.toolbarNavigationIcon);
        navigationIcon.setClickable(true);
        navigationIcon.setOnClickListener(RNToolbarView::finishActivity);

        toolbar.setToolBarActionListener(() -> startLiveChat(view));

        // Peak-fee info starts hidden until the showPeakFeeInfo prop turns it on.
        hidePeakFeeInfo();
    }

    private static void finishActivity(View v) {
        Context context = v.getContext();
        // Only a ThemedReactContext can supply the hosting activity; another context, or no
        // current activity, makes the click do nothing.
        if (context != null && context instanceof ThemedReactContext) {
            Activity activity = ((ThemedReactContext) context).getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static void startLiveChat(View v) {
        Context context = v.getContext();
        if (context != null && context instanceof ThemedReactContext) {
            Activity activity = ((ThemedReactContext) context).getCurrentActivity();
            if (activity != null) {
                LiveChatUtils.startLiveChatActivity(activity);
            }
        }
    }

    public void setToolbarTitle(String toolbarTitle) {
        // The second argument is passed as true on every call.
        toolbar.setToolbarTitle(toolbarTitle,true);
    }

    public void showUpButton() {
        toolbar.showUpButton();
    }

    private void onPeakFeeInfoClick(View v) {
        showPeakFeeInfoDialog(v.getContext());
    }

    public void showPeakFeeInfo() {
        toolbar.showPeakFeeInfo(this::onPeakFeeInfoClick);
    }

    public void hidePeakFeeInfo() {
        // GONE removes the info view from layout so it takes no space.
        toolbar.getPeakFeeInfoView().setVisibility(GONE);
    }

    private void showPeakFeeInfoDialog(Context context) {
        if (context != null && context instanceof ThemedReactContext) {
            Activity activity = ((ThemedReactContext) context).getCurrentActivity();
            if (activity != null) {
                String title = context.getString(R.string.peak_pricing_dialog_title);
                String message = context.getString(R.string.peak_pricing_dialog_content);
                DialogUtils.showInfoDialog(activity, title, message);
            }
        }
    }

    public void showLiveChat(Boolean shouldShow) {
        // Live chat is shown only when the feature is enabled and the prop is true; otherwise it
        // is hidden.
        if (LiveChatUtils.isLiveChatEnabled() && shouldShow) {
            toolbar.showLiveChat();
        } else {
            toolbar.hideLiveChat();
        }
    }
}
