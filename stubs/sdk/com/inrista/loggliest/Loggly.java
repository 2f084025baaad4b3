// Stand-in for Loggliest (com.inrista.loggliest:loggliest, not served by any registry here): each log call appends one JSON line to a file in the app's files dir, kept under maxSizeOnDisk; nothing is uploaded.
package com.inrista.loggliest;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Loggly {

    private static final String TAG = "Loggly";

    private static Loggly instance;

    private final File logFile;
    private final String tag;
    private final long maxSizeOnDisk;

    private Loggly(File logFile, String tag, long maxSizeOnDisk) {
        this.logFile = logFile;
        this.tag = tag;
        this.maxSizeOnDisk = maxSizeOnDisk;
    }

    public static Builder with(Context context, String token) {
        // The token is ignored here, as Loggliest uses it to upload and nothing is uploaded.
        return new Builder(context);
    }

    public static void i(String key, Object value) {
        log("info", key, value, null);
    }

    public static void d(String key, Object value) {
        log("debug", key, value, null);
    }

    public static void w(String key, Object value) {
        log("warn", key, value, null);
    }

    public static void e(String key, Object value) {
        log("error", key, value, null);
    }

    public static void e(String key, String msg, Throwable tr) {
        log("error", key, msg, tr);
    }

    /** Calls made before init() are dropped, as nothing says where to write them. */
    private static synchronized void log(String level, String key, Object value, Throwable tr) {
        if (instance == null) {
            return;
        }
        try {
            JSONObject line = new JSONObject();
            line.put("timestamp", System.currentTimeMillis());
            line.put("level", level);
            line.put("tag", instance.tag);
            line.put(key, value);
            if (tr != null) {
                line.put("exception", Log.getStackTraceString(tr));
            }
            instance.append(line.toString());
        } catch (JSONException | IOException e) {
            Log.w(TAG, "log line not written", e);
        }
    }

    private void append(String line) throws IOException {
        // A file that would pass the size limit starts over, dropping the older lines.
        if (logFile.length() + line.length() + 1 > maxSizeOnDisk) {
            logFile.delete();
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(line);
            writer.write('\n');
        }
    }

    public static class Builder {

        private final Context context;
        private String tag = "";
        private long maxSizeOnDisk = Long.MAX_VALUE;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Default device info is not added to the lines either way. */
        public Builder appendDefaultInfo(boolean append) {
            return this;
        }

        /** No upload happens here, so the upload batch size has nothing to act on. */
        public Builder uploadIntervalLogCount(int count) {
            return this;
        }

        /** No upload happens here, so the upload interval has nothing to act on. */
        public Builder uploadIntervalSecs(int secs) {
            return this;
        }

        public Builder maxSizeOnDisk(long bytes) {
            this.maxSizeOnDisk = bytes;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public void init() {
            synchronized (Loggly.class) {
                instance = new Loggly(new File(context.getFilesDir(), "loggly.log"), tag, maxSizeOnDisk);
            }
        }
    }
}
