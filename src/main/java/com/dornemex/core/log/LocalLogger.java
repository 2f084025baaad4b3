/*
 * Appends timestamped lines to one file in the app's cache and reads them back, filtered by
 * category. init must run first: it picks the external cache dir or falls back to the internal
 * one, makes a logs folder there and creates the file. Every read and write then uses that path.
 * Each write opens the file in append mode, adds one line and closes it again.
 */
package com.dornemex.core.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalLogger implements ILogger {
    private static final String tag = LocalLogger.class.getSimpleName();
    private static final LocalLogger instance = new LocalLogger();
    /**
     * Stamps hold month-day and hours:minutes followed by milliseconds; they include neither
     * seconds nor the year.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm.SSS", Locale.US);
    /**
     * Null until init runs; read and writeEntry pass it straight to FileReader and FileWriter.
     */
    private File logFile = null;

    private LocalLogger() {}

    public static LocalLogger getInstance() {
        return instance;
    }

    public void init(Context context) {
        File cacheDir = getCacheDir(context);
        File logsDir = getLogsDir(cacheDir);
        logFile = new File(logsDir, "local_logs.dat");
        try {
            // createNewFile does nothing when the file already exists, so earlier entries are
            // kept; a failure is only logged, and logFile still holds the path.
            logFile.createNewFile();
        } catch (IOException e) {
            Log.e(tag, e.toString());
        }
    }

    private File getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            Log.w(tag, "Can't find External Cache Dir, switching to application specific cache directory");
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    private File getLogsDir(File cacheDir) {
        File logDir = new File(cacheDir, "logs");
        // The result of mkdirs is ignored; if the folder can't be made, the later createNewFile
        // fails and is logged.
        logDir.mkdirs();
        return logDir;
    }

    public String read(@Category String category) {
        StringBuilder logs = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = reader.readLine()) != null) {
                // A plain substring test on the whole line, so asking for "payment" also returns
                // any line whose message contains that word; CATEGORY_ALL returns every line.
                if (category.equals(CATEGORY_ALL) || line.contains(category)) {
                    logs.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            Log.e(tag, e.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(tag, e.toString());
            }
        }
        // After a read error, the lines gathered so far are returned, which may be an empty
        // string.
        return logs.toString();
    }

    private void writeEntry(@Level String level, @Category String category, String message) {
        BufferedWriter writer = null;
        try {
            Date now = new Date(System.currentTimeMillis());
            // true opens the file in append mode; a new writer for each entry means no handle
            // stays open between calls.
            writer = new BufferedWriter(new FileWriter(logFile, true));
            // Each entry is one line: the timestamp, three tabs, then for example [Error][Camera],
            // three tabs, and the message.
            writer.append(dateFormat.format(now));
            writer.append("\t\t\t");
            writer.append("[" + level + "]");
            writer.append("[" + category + "]");
            writer.append("\t\t\t");
            writer.append(message);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            Log.e(tag, e.toString());
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Log.e(tag, e.toString());
            }
        }
    }

    @Override
    public void logError(@Category String category, String message) {
        writeEntry(LEVEL_ERROR, category, message);
    }

    @Override
    public void logDebug(@Category String category, String message) {
        writeEntry(LEVEL_DEBUG, category, message);
    }
}
