/*
 * Copies a snapshot of app state into Crashlytics custom keys so that it appears with crash
 * reports. dump writes the cart manager, the cart data, each logged network request, the session
 * and the current address, each passed through LogUtils.filter. It then sets the user email taken
 * from the session.
 */
package com.dornemex.consumer.util;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.UserDetails;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;

public class CrashUtils {

    public static final String CART_MANAGER = "cart_manager";
    public static final String CARTDATA = "cartdata";
    /**
     * This is a prefix, and dumpRequests adds the list index to it, giving last_request_0,
     * last_request_1 and so on.
     */
    public static final String LAST_REQUEST = "last_request_";
    public static final String SESSION = "session";
    public static final String ADDRESS = "address";

    public static void setString(String key,String value){
        getInstance().setString(key, value);
    }

    /**
     * Every key is written through the core Crashlytics kit instance.
     */
    public static CrashlyticsCore getInstance(){
        return Crashlytics.getInstance().core;
    }

    public static void dump(){
        dumpCartManager();
        dumpCartData();
        dumpRequests();
        dumpSession();
        dumpAddress();
        // The email is set last and is an empty string when the session has no user.
        getInstance().setUserEmail(getUserEmail());
    }

    private static void dumpCartManager() {
        setString(CART_MANAGER,
                LogUtils.filter(CartManager.getInstance().toFabric()));
    }

    private static void dumpCartData() {
        if(CartManager.getInstance().getCartData() != null) {
            setString(CARTDATA,
                    LogUtils.filter(CartManager.getInstance().getCartData().toString()));
        }
        else{
            // An empty value still overwrites the key, so cart data from an earlier dump does not
            // linger.
            setString(CARTDATA,"");
        }
    }

    private static void dumpRequests() {
        ArrayList<String> requests = ApplicationEx.getInstance().getNetworkService().getRequestLogger().getRequests();
        // The keys are numbered by each request's position in the logger's list.
        for (int i =0;i < requests.size();i++) {
            setString(LAST_REQUEST + i, LogUtils.filter(requests.get(i)));
        }
    }

    private static void dumpSession() {
        setString(SESSION,
                LogUtils.filter(Session.getInstance().toFabric()));
    }

    private static void dumpAddress() {
        if(Session.getInstance().getCurrentAddress() != null) {
            setString(ADDRESS,
                    LogUtils.filter(Session.getInstance().getCurrentAddress().toString()));
        }
        else{
            // As with the cart data, a missing address replaces any earlier value with an empty
            // string.
            setString(ADDRESS,"");
        }
    }

    private static String getUserEmail(){
        UserDetails userDetails = Session.getInstance().getUser();
        if(userDetails != null) {
            return userDetails.getEmail();
        }
        return "";
    }


}
