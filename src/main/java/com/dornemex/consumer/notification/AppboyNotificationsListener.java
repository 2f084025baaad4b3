/*
 * Handles the two push broadcast actions scoped to this app's package name. A received push is
 * only logged, with a separate log line when it is an uninstall-tracking push. An opened
 * notification gets an extras bundle tagged with the campaign id and a fixed source, then opens
 * the click URI with ACTION_VIEW, or the splash screen when there is no URI. Any other action is
 * logged and ignored.
 */
package com.dornemex.consumer.notification;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appboy.push.AppboyNotificationUtils;
import com.appboy.support.StringUtils;
import com.dornemex.consumer.ui.onboarding.SplashActivity;
import com.dornemex.core.utils.LogUtils;

public class AppboyNotificationsListener extends BroadcastReceiver {
  private static final String logTag = String.format("%s.%s", "Appboy v2.2.5 ", AppboyNotificationsListener.class.getName());
  public static final String SOURCE_KEY = "source";

  @Override
  public void onReceive(Context context, Intent intent) {
    String packageName = context.getPackageName();
    // Both action strings are built from the package name, so a broadcast matches only if its
    // action carries this app's package prefix.
    final String pushReceivedAction = packageName + ".intent.APPBOY_PUSH_RECEIVED";
    final String notificationOpenedAction = packageName + ".intent.APPBOY_NOTIFICATION_OPENED";

    String action = intent.getAction();
    LogUtils.d(logTag, String.format("Received intent with action %s", action));
    if (pushReceivedAction.equals(action)) {
      LogUtils.d(logTag, "Received push notification.");
      if (AppboyNotificationUtils.isUninstallTrackingPush(intent.getExtras())) {
        LogUtils.d(logTag, "Got uninstall tracking push");
      }
    } else if (notificationOpenedAction.equals(action)) {
      // The extras are built before branching, so the deep link and the splash fallback both carry
      // the same cid and source values.
      Bundle appboyExtras = buildAppboyExtras(intent);

      // Start the Activity specified by the click action
      String uri = intent.getStringExtra("uri");
      // A null, empty or whitespace-only uri falls through to the splash screen.
      if (!StringUtils.isNullOrBlank(uri)) {
        Intent baseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .putExtras(appboyExtras);
        // NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
        // activity from it without this flag fails.
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(baseIntent);
        } catch (ActivityNotFoundException e) {
          // If the deep link's Activity cannot be found, only log a warning.
          LogUtils.w(logTag, String.format("Could not find appropriate activity to open for deep link %s.", uri));
        }
      } else {
        // Only the deep-link start is wrapped in a try, so a failure here is not caught.
        context.startActivity(buildSplashIntent(context, appboyExtras));
      }

    } else {
      LogUtils.d(logTag, String.format("Ignoring intent with unsupported action %s", action));
    }
  }

  private Intent buildSplashIntent(Context context, Bundle extras) {
    Intent intent = new Intent(context, SplashActivity.class);
    // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity in the task is brought forward and
    // given the new intent, and the activities above it are cleared, so no second copy is stacked.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (extras != null) {
      intent.putExtras(extras);
    }
    return intent;
  }

  private Bundle buildAppboyExtras(Intent intent) {
    // The sender's "extra" bundle is reused when present. On every open, cid and source are
    // overwritten, and cid is stored as null when the intent lacks it.
    Bundle brazeExtras = intent.getBundleExtra("extra");
    if (brazeExtras == null) brazeExtras = new Bundle();

    brazeExtras.putString("cid", intent.getStringExtra("cid"));
    brazeExtras.putString(SOURCE_KEY, "Appboy");
    return brazeExtras;
  }
}
