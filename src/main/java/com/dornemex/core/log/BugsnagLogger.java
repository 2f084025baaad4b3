/*
 * Reports handled errors to Bugsnag through a single shared instance. init stores the session,
 * sets the Bugsnag user when the session has one, and turns off Bugsnag's uncaught-exception
 * handler. Every logError overload ends in the map form, which leaves the metadata as a LOG
 * breadcrumb named "Data" and then calls notify with the throwable. generateMetaData builds that
 * map from a category, a message and the filtered session text, so init must run before it.
 */
package com.dornemex.core.log;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BugsnagLogger {
    private static final BugsnagLogger instance = new BugsnagLogger();
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_FULFILLMENT_ID = "orderFulfillmentId";
    public static final String DRIVER_ID = "driverId";

    private BaseSession session;

    private BugsnagLogger() {

    }

    public static BugsnagLogger getInstance() {
        return instance;
    }

    public void init(Context context, BaseSession session) {
        this.session = session;
        String userId = null;
        String userEmail = null;
        String userName = null;
        if (session.getUser() != null) {
            userId = session.getUserId();
            userEmail = session.getUser().getEmail();
            userName = session.getUser().getGivenName();
            // The user is set only when the session holds one; otherwise this code leaves any
            // Bugsnag user set earlier unchanged.
            Bugsnag.setUser(userId, userEmail, userName);
        }
        // Runs on every init, whether or not a user was found, so Bugsnag does not capture
        // uncaught exceptions on its own.
        Bugsnag.disableExceptionHandler();
    }

    public void setUser(String userId, String userEmail, String userName) {
        Bugsnag.setUser(userId, userEmail, userName);
    }

    public void clearUser() {
        Bugsnag.clearUser();
    }

    public void logError(@NonNull String category, @NonNull String errorMessage) {
        // A fresh IllegalStateException provides a stack trace from this call site when the caller
        // has no real throwable.
        logError(new IllegalStateException(), category, errorMessage);
    }

    /**
     * @param ex            the throwable to report
     * @param category      the error category
     * @param errorMessage  the error message
     */
    public void logError(Throwable ex, @NonNull String category, @NonNull String errorMessage) {
        this.logError(ex, generateMetaData(category, errorMessage));
    }

    /**
     * @param ex            the throwable to report; an IllegalStateException is reported if null
     * @param errors        meta-data
     */
    public void logError(Throwable ex, Map<String, String> errors) {
        // The breadcrumb is left before notify so that it appears in the trail of the report sent
        // just after it.
        Bugsnag.leaveBreadcrumb("Data", BreadcrumbType.LOG, errors);
        if (ex == null) {
            ex = new IllegalStateException();
        }
        Bugsnag.notify(ex);
    }

    public Map<String, String> generateMetaData(String category, String errorMessage) {
        Map<String, String> errors = new HashMap<>();
        errors.put("category", category);
        errors.put("message", errorMessage);
        // Reads session, so calling this before init throws a NullPointerException; the session
        // text goes through LogUtils.filter before it is stored.
        errors.put("session", LogUtils.filter(session.toString()));
        return errors;
    }
}
