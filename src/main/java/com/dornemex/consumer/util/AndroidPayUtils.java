/*
 * Opens the payment wallet app by package name, showing an alert when it cannot be launched, or
 * opens its store listing through a market URI.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;

public class AndroidPayUtils {

    public static final String ANDROID_PAY_PACKAGE_NAME = "com.google.android.apps.walletnfcrel";

    public static void openAndroidPayApp(Context context)
    {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which leads to the alert dialog instead.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(ANDROID_PAY_PACKAGE_NAME);
        if(launchIntent == null)
        {
            String message = context.getString(R.string.enable_android_pay);
            DialogUtils.showAlertDialog(context, message);
        }
        else
        {
            context.startActivity(launchIntent);
        }
    }

    public static void openAndroidPayStoreListing(Context context)
    {
        // Unlike openAndroidPayApp, this makes no resolve check, so startActivity throws
        // ActivityNotFoundException if no app handles market URIs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + ANDROID_PAY_PACKAGE_NAME));
        context.startActivity(intent);
    }
}
