// Stand-in for Appboy's InAppMessageOperation (com.appboy:android-sdk-ui, not served by any registry here): what a screen answers for an in-app message.
package com.appboy.ui.inappmessage;

/**
 * The real enum also has DISPLAY_LATER.
 */
public enum InAppMessageOperation {
    DISPLAY_NOW,
    DISCARD
}
