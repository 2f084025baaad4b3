/*
 * Routes all logging through printLog, which first passes the message to Crashlytics when that
 * flag is on and then writes it to logcat with the calling thread's name as a prefix. Two static
 * flags, both false until their setters run, control the behaviour: enableCrashlyticsLog gates
 * Crashlytics, and enableLog gates debug output and whether the wider filterMessage masking is
 * applied. filter masks access tokens, passwords and client credentials, and filterMessage adds
 * cart tokens, client_secret in JSON form and https hosts on top of it.
 */
package com.dornemex.core.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Delegation of Log statements
 */
public class LogUtils {
    /**
     * With both flags false, debug lines are dropped, other levels are printed after masking, and
     * nothing reaches Crashlytics.
     */
    private static boolean enableLog = false;
    private static boolean enableCrashlyticsLog = false;

    public static void setEnableLog(boolean enableLog) {
        LogUtils.enableLog = enableLog;
    }

    public static void setEnableCrashlyticsLog(boolean enableCrashlyticsLog) {
        LogUtils.enableCrashlyticsLog = enableCrashlyticsLog;
    }
    /**
     * Error priority is recorded as a non-fatal Exception carrying "tag: message", and other
     * levels as breadcrumb logs; both pass through filter regardless of enableLog.
     */
    private static void logToCrashlytics(int priority, String tag, String msg) {
        if (enableCrashlyticsLog) {
            if (priority == Log.ERROR) {
                Crashlytics.logException(new Exception(tag+": "+filter(msg)));
            } else {
                Crashlytics.log(tag+": "+filter(msg));
            }
        }
    }
    private static void printLog(int priority, String tag, String msg) {
        // Null tag or message becomes empty before any concatenation or regex work.
        tag = nullToEmptyString(tag);
        msg = nullToEmptyString(msg);

        // Runs before the debug check, so debug messages still reach Crashlytics when enableLog is
        // false.
        logToCrashlytics(priority, tag, msg);

        if (priority == Log.DEBUG && !enableLog) {
            return;
        }

        // With enableLog true, messages go to logcat without masking, except through i(), which
        // filters before calling printLog.
        if (!enableLog) {
            msg = filterMessage(msg);
        }

        String threadName = Thread.currentThread().getName();

        Log.println(priority, tag, "[" + threadName + "] " + msg);
    }

    private static void logWithStackTrace(int priority, String tag, String msg, Throwable tr) {
        // The stack trace is appended directly after the message with no separator.
        msg += Log.getStackTraceString(tr);
        printLog(priority, tag, msg);
    }

    public static void d(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        printLog(Log.VERBOSE, tag, msg);
    }

    public static void e(String tag, String msg) {
        printLog(Log.ERROR, tag, msg);
    }

    /**
     * Uses the throwable's message, or an empty string when it is null or has none.
     */
    public static void e(String tag, Throwable tr) {
        logWithStackTrace(Log.ERROR, tag, getMessage(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        logWithStackTrace(Log.ERROR, tag, msg, tr);
    }

    /**
     * Filtering here means info lines are masked even when enableLog is true.
     */
    public static void i(String tag, String msg) {
        printLog(Log.INFO, tag, filter(msg));
    }

    public static void w(String tag, String msg) {
        printLog(Log.WARN, tag, msg);
    }

    public static String getMessage(Throwable throwable) {
        return throwable == null || throwable.getMessage() == null ? "" : throwable.getMessage();
    }

    public static String filterMessage(String msg) {
        // filter Guest Cart Token and Current Cart Token and Client Secret
        return filter(msg.replaceAll("currentCartToken[:=]'?[\\w.-]*'?", "currentCartToken={filtered}")
                .replaceAll("\"current_cart_token\"[:=]\"[\\w.-]*\"", "current_cart_token={filtered}")
                .replaceAll("guest_cart_token[:=]'?[\\w.-]*'?", "guest_cart_token={filtered}")
                .replaceAll("\"guest_cart_token\"[:=]\"[\\w.-]*\"", "guest_cart_token={filtered}")

                .replaceAll("https://[\\w.-]*.com", "{filtered}")
                .replaceAll("\"client_secret\"[:=]\"[\\w.-]*\"", "client_secret={filtered}")
        );
    }

    /**
     * Null becomes an empty string. Masks key=value and JSON forms. The client_secret and
     * client_id patterns match word characters only, so a value with "." or "-" is masked only
     * up to that character.
     */
    public static String filter(String msg) {
        if (msg == null) {
            return "";
        }

        // Example: "accessToken='ab.c'" becomes "accessToken={filtered}"; "password=secret&x=1"
        // becomes "password={filtered}&x=1", since an unquoted password runs up to "&" or
        // whitespace.
        return msg.replaceAll("accessToken='?[\\w.-]*'?", "accessToken={filtered}")
                .replaceAll("access_token='?[\\w.-]*'?", "access_token={filtered}")
                .replaceAll("firebaseCustomToken='?[\\w.-]*'?", "firebaseCustomToken={filtered}")
                .replaceAll("password=('[^']*'|[^&\\s]*)", "password={filtered}")
                .replaceAll("client_secret='?[\\w]*'?", "client_secret={filtered}")
                .replaceAll("client_id='?[\\w]*'?", "client_id={filtered}")

                .replaceAll("\"accessToken\":\"[\\w]*\"", "\"accessToken\":\"filtered\"")
                .replaceAll("\"access_token\":\"[\\w]*\"", "\"access_token\":\"filtered\"")
                .replaceAll("\"firebaseCustomToken\":\"[\\w]*\"", "\"firebaseCustomToken\":\"filtered\"")
                .replaceAll("\"password\":\"(?:\\\\.|[^\"\\\\])*\"", "\"password\":\"filtered\"")
                .replaceAll("\"client_secret\":\"[\\w]*\"", "\"client_secret\":\"filtered\"")
                .replaceAll("\"client_id\":\"[\\w]*\"", "\"client_id\":\"filtered\"")
                ;
    }

    public static String nullToEmptyString(String message) {
        return message == null ? "" : message;
    }
}
