/*
 * Starts a daemon ANR watcher as soon as it is constructed, with its timeout and debugger setting
 * read from the service's JSON settings, and writes each ANR it reports as a JSON file under the
 * app's files dir. The watcher's callback feeds saveReport, which builds the report, creates the
 * folder on first use, writes the file and logs it; an exception anywhere in that chain is only
 * logged and is not thrown back into the watcher.
 */
package com.appodeal.ads.services.crash_hunter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.ApdServiceInitParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs the ANR watcher with the service's settings and keeps each ANR report as a JSON file in
 * the app's files dir, under {@link #REPORTS_FOLDER}.
 */
final class CrashHunterCore {
    static final String REPORTS_FOLDER = "crash_hunter";
    /**
     * Used when the settings have no "anr_timeout" key or its value is not a number.
     */
    private static final long DEFAULT_ANR_TIMEOUT_MS = 5000L;

    private final File reportsDir;

    CrashHunterCore(@NonNull Context context, @NonNull ApdServiceInitParams initParams) {
        this.reportsDir = new File(context.getFilesDir(), REPORTS_FOLDER);
        JSONObject settings = initParams.getJsonData();
        long timeoutMs = settings.optLong("anr_timeout", DEFAULT_ANR_TIMEOUT_MS);
        boolean ignoreDebugger = settings.optBoolean("ignore_debugger", false);
        AnrWatcher anrWatcher = new AnrWatcher(context, timeoutMs, ignoreDebugger, new AnrWatcher.AnrListener() {
            @Override
            public void onAnr(ThreadDumpError error) {
                saveReport(error);
            }
        });
        // A daemon thread does not keep the process alive once the app's other threads end.
        anrWatcher.setDaemon(true);
        anrWatcher.start();
    }

    private void saveReport(ThreadDumpError error) {
        try {
            long timestamp = System.currentTimeMillis();
            JSONObject report = new JSONObject();
            report.put("message", error.getMessage());
            report.put("timestamp", timestamp);
            error.fillJson(report);
            String json = report.toString();
            // mkdirs is tried only when the folder is missing; a failed create becomes an
            // exception that the catch below logs.
            if (!reportsDir.isDirectory() && !reportsDir.mkdirs()) {
                throw new IllegalStateException("Cannot create " + reportsDir);
            }
            // The file name carries the same millisecond timestamp as the report's "timestamp"
            // field.
            File reportFile = new File(reportsDir, "anr_" + timestamp + ".json");
            try (OutputStream out = new FileOutputStream(reportFile)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            CrashHunterLog.log("CrashHunterCore", "ANR report " + reportFile.getName() + ": " + json);
        } catch (Exception e) {
            CrashHunterLog.logError(e);
        }
    }
}
