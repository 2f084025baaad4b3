/*
 * Exposes RNToolbarView to JavaScript as the native component "AndroidToolbarView" and applies its
 * props to the view. Each new instance shows the up button, and the three @ReactProp setters
 * forward the title, peak-fee visibility and live-chat visibility.
 */
package com.dornemex.consumer.reactnative;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Manage Native ToolbarView in React Native
 */
public class RNToolbarViewManager extends SimpleViewManager<RNToolbarView> {

    private static final String RN_TOOLBAR_VIEW = "AndroidToolbarView";
    /**
     * Holds only the most recently created view; the prop setters use the instance React passes
     * in, not this field.
     */
    private RNToolbarView toolbarView;

    @Override
    protected RNToolbarView createViewInstance(ThemedReactContext reactContext) {
        toolbarView = new RNToolbarView(reactContext);
        toolbarView.showUpButton();
        return toolbarView;
    }

    @ReactProp(name = "toolbarTitle")
    public void setText(RNToolbarView toolbarView, final String toolbarTitle) {
        toolbarView.setToolbarTitle(toolbarTitle);
    }

    /**
     * With defaultBoolean false, removing the prop in JS calls this with false, which hides the
     * info.
     */
    @ReactProp(name = "showPeakFeeInfo", defaultBoolean = false)
    public void showPeakFee(final RNToolbarView toolbarView, final boolean showPeakFeeInfo) {
        if (showPeakFeeInfo) {
            toolbarView.showPeakFeeInfo();
        } else {
            toolbarView.hidePeakFeeInfo();
        }
    }

    @ReactProp(name = "shouldShowLiveChat", defaultBoolean = false)
    public void showLiveChat(final RNToolbarView toolbarView, final boolean shouldShowLiveChat) {
        toolbarView.showLiveChat(shouldShowLiveChat);
    }

    @Override
    public String getName() {
        // JS code must use this exact name to get the native component.
        return RN_TOOLBAR_VIEW;
    }
}
