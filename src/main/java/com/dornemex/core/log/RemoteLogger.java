/*
 * Sends structured events to Loggly and forwards errors to Bugsnag, through a single shared
 * instance. init fills the shared app, OS and device blocks and the anonymous id, configures
 * Loggly, then initializes BugsnagLogger with the session; the log methods rely on all of this
 * having run. buildData makes each event from that shared state plus properties for the call. Gson
 * serializes it, the JSON is parsed back into a JSONObject, and Loggly receives it under the
 * header "data". Errors also go to Bugsnag, and debug entries are dropped.
 */
package com.dornemex.core.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.StringDef;

import com.google.gson.Gson;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.LogUtils;
import com.inrista.loggliest.Loggly;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLogger implements ILogger {
    private static final String tag = RemoteLogger.class.getSimpleName();
    /**
     * 15 minutes as 900 seconds, the unit that uploadIntervalSecs takes.
     */
    private static final int uploadInterval = (int) TimeUnit.MINUTES.toSeconds(15);
    private static final RemoteLogger instance = new RemoteLogger();

    public static final String TYPE_INFO = "info";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_NETWORK = "network";

    @StringDef({TYPE_INFO, TYPE_ERROR, TYPE_NETWORK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    private Gson gson = new Gson();
    private String anonymousId = null;
    private RemoteLoggerData.App app = new RemoteLoggerData.App();
    private RemoteLoggerData.OS os = new RemoteLoggerData.OS();
    private RemoteLoggerData.Device device = new RemoteLoggerData.Device();
    /**
     * The same map is handed to every RemoteLoggerData that buildData makes, so traits set later
     * appear in every event logged after that.
     */
    private HashMap<String, Object> traits = new HashMap<>();

    public static RemoteLogger getInstance() {
        return instance;
    }

    public void init(Context context, BaseSession session, String environment) {
        // Computed first, so every event built after init carries the same id.
        anonymousId = getAnonymousId(context);

        // app
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            app.packageName = info.packageName;
            app.version = info.versionName;
            // If package info can't be read, the app fields stay null.
            app.build = info.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            LogUtils.d(tag, "Unable to get app info");
        }

        // os
        os.name = "android";
        os.version = Build.VERSION.RELEASE;

        // device
        device.manufacturer = Build.MANUFACTURER;
        device.model = Build.MODEL;

        // loggly
        Loggly.with(context, "YOUR_LOGGLY_TOKEN")
                .appendDefaultInfo(false)
                .uploadIntervalLogCount(500) // log count per upload
                .uploadIntervalSecs(uploadInterval) // time interval for auto upload
                .maxSizeOnDisk(10000000) // 10 megabytes on disk (appro.)
                .tag(environment)
                .init();

        // Bugsnag is initialized from here, last, so callers only need to call RemoteLogger.init.
        BugsnagLogger.getInstance().init(context, session);
    }

    private String getAnonymousId(Context context) {
        // The random UUID is used only when no saved id exists; an existing file overrides it, and
        // otherwise this id is saved so later launches reuse it.
        String anonymousId = UUID.randomUUID().toString();
        File extDir = Environment.getExternalStorageDirectory();
        // Falls back to the app's internal files directory when external storage isn't writable.
        if (!extDir.canWrite()) {
            extDir = context.getFilesDir();
        }
        File logDir = new File(extDir, "remotelogger");
        logDir.mkdirs();
        File file = new File(logDir, "anonymousid.dat");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];
                // The file is read in a single call; if read returns 0 or -1 the fresh UUID is
                // kept. The bytes are decoded with the default charset.
                if (fis.read(buffer) > 0) {
                    anonymousId = new String(buffer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // A write failure is only printed, so this launch still uses the new id, while the
                // next launch finds no file and makes a new one.
                fos.write(anonymousId.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return anonymousId;
    }

    /**
     * app, os, device and traits are passed as the same objects, so Gson serializes whatever they
     * hold when each log call runs.
     */
    private RemoteLoggerData buildData() {
        RemoteLoggerData data = new RemoteLoggerData();
        data.setAnonymousId(anonymousId);
        data.setApp(app);
        data.setDevice(device);
        data.setOs(os);
        data.setTraits(traits);
        return data;
    }

    public void setTraits(String userId, String email) {
        traits.put("userId", userId);
        traits.put("email", email);
    }

    public void setTraits(String key, Object value) {
        traits.put(key, value);
    }

    /**
     * Called by NetworkLoggingInterceptor with TYPE_NETWORK; data becomes the properties object,
     * and the Gson output is parsed back so Loggly receives a JSONObject.
     */
    public void log(@Type String type, HashMap<String, Object> data) {
        RemoteLoggerData logData = buildData();
        logData.setType(type);
        logData.setProperties(data);
        String jsonString = gson.toJson(logData);
        try {
            JSONObject logJson = new JSONObject(jsonString);
            i("data", logJson);
        } catch (JSONException jsonEx) {
            LogUtils.e(tag, "Unable to parse json: " + jsonString, jsonEx);
        }
    }

    /**
     * Always sends at type info with only category and message as properties; this is separate
     * from the ILogger methods.
     */
    public void log(@ILogger.Category String category, String message) {
        RemoteLoggerData logData = buildData();
        logData.setType(TYPE_INFO);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", category);
        properties.put("message", message);
        logData.setProperties(properties);
        String jsonString = gson.toJson(logData);
        try {
            JSONObject logJson = new JSONObject(jsonString);
            i("data", logJson);
        } catch (JSONException jsonEx) {
            LogUtils.e(tag, "Unable to parse json: " + jsonString, jsonEx);
        }
    }

    @Override
    public void logDebug(@Category String category, String message) {
        // Debug entries are not sent remotely.
    }

    @Override
    public void logError(@Category String category, String message) {
        // Passes down through the overloads with a null throwable and null metadata, ending in the
        // four-argument form.
        logError(category, message, null);
    }

    public void logError(@Category String category, String message, Throwable e) {
        logError(category, message, e, null);
    }

    /**
     * Sends to Loggly at error level, adding a stacktrace property only when e is not null, then
     * always reports to Bugsnag. The errors map never reaches Loggly; it only feeds the Bugsnag
     * breadcrumb. When it is null it is built from category and message, which needs
     * BugsnagLogger.init to have run. When e is null, Bugsnag reports a new IllegalStateException.
     */
    public void logError(@Category String category, String message, Throwable e, Map<String, String> errors) {
        RemoteLoggerData logData = buildData();
        logData.setType(TYPE_ERROR);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("category", category);
        properties.put("message", message);
        if (e != null) {
            properties.put("stacktrace", Log.getStackTraceString(e));
        }
        logData.setProperties(properties);
        String jsonString = gson.toJson(logData);
        try {
            JSONObject logJson = new JSONObject(jsonString);
            // Here e( ) calls the Loggly error method; the Throwable parameter named e does not
            // hide methods, so the call still resolves.
            e("data", logJson);
        } catch (JSONException jsonEx) {
            LogUtils.e(tag, "Unable to parse json: " + jsonString, jsonEx);
        }

        if (errors == null) {
            errors = BugsnagLogger.getInstance().generateMetaData(category, message);
        }
        BugsnagLogger.getInstance().logError(e, errors);
    }

    /**
     * These level methods each pass their arguments straight to the Loggly method of the same
     * level.
     */
    public void i(String header, Object message) {
        Loggly.i(header, message);
    }

    public void d(String header, Object message) {
        Loggly.d(header, message);
    }

    public void w(String header, Object message) {
        Loggly.w(header, message);
    }

    public void e(String header, Object message) {
        Loggly.e(header, message);
    }

    public void e(String header, String message, Throwable e) {
        Loggly.e(header, message, e);
    }
}
