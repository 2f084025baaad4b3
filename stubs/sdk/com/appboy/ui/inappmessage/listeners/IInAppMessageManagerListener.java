// Stand-in for Appboy's IInAppMessageManagerListener (com.appboy:android-sdk-ui, not served by any registry here): decides, per screen, what happens to an in-app message about to show.
package com.appboy.ui.inappmessage.listeners;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.InAppMessageOperation;

/**
 * The real listener has more callbacks than this one.
 */
public interface IInAppMessageManagerListener {
    InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage);
}
