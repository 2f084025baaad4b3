/*
 * Two stateless helpers: a check for an active, connected network, and extraction of a status code
 * from a Volley or HBError failure, with -1 when there is none.
 */
package com.dornemex.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.VolleyError;
import com.dornemex.core.network.HBError;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns -1 for null, for other throwable types, for a VolleyError without a networkResponse
     * and for an HBError without a code; otherwise the response status code or the HBError code.
     */
    public static int getNetworkResponseErrorCode(Throwable throwable) {
        //default error code which does not exist in HTTP spec.
        int errorCode = -1;

        if (throwable != null) {
            if (throwable instanceof VolleyError){
                VolleyError volleyError = (VolleyError) throwable;
                if (volleyError.networkResponse != null) {
                    errorCode = volleyError.networkResponse.statusCode;
                }
            } else if (throwable instanceof HBError) {
                HBError hbError = (HBError) throwable;
                if(hbError.getErrorCode().isPresent()) {
                    errorCode = hbError.getErrorCode().get();
                }
            }
        }
        return errorCode;
    }
}
