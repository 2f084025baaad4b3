/*
 * Routes a banner action to one of three handler callbacks chosen by the banner's action type,
 * passing along the context given at construction.
 */
package com.dornemex.consumer.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Banner;

public class BannerActionController {
    private final Context context;
    private final BannerActionHandler actionHandler;

    public BannerActionController(@NonNull Context context, @NonNull BannerActionHandler actionHandler) {
        this.context = context;
        this.actionHandler = actionHandler;
    }

    public void handleBannerAction(@NonNull Banner banner) {
        // Matching is exact and case-sensitive, and any other type does nothing. A null action
        // type throws NullPointerException, as with any switch on a String.
        switch (banner.getActionType()) {
            case "page":
                actionHandler.onHandPageAction(context, banner);
                break;
            case "url":
                actionHandler.onHandUrlAction(context, banner);
                break;
            case "brand":
                actionHandler.onHandBrandAction(context, banner);
                break;
        }
    }

    /**
     * Implemented by the caller, which decides what each kind of banner action opens.
     */
    public interface BannerActionHandler {
        void onHandPageAction(@NonNull Context context,  @NonNull Banner banner);
        void onHandUrlAction(@NonNull Context context,  @NonNull Banner banner);
        void onHandBrandAction(@NonNull Context context,  @NonNull Banner banner);
    }
}
