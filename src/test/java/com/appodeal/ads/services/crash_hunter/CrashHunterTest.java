/*
 * Drives the crash-hunter service under Robolectric with a shadow ActivityManager whose process
 * error states each test sets. Robolectric runs main-looper work only when a test idles it, so
 * sleeping without idling makes the main thread look blocked to the service's watcher, while
 * idling in a loop keeps it responsive. Tests count the JSON reports left in the reports folder
 * under the app's files directory, check the thread-dump JSON layout directly, and check that the
 * logger follows the SDK log level.
 */
package com.appodeal.ads.services.crash_hunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import prisanex.newcertificatemaker.activities.Splashactivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHunterTest.ShadowErrorStates.class)
public class CrashHunterTest {

    /** Robolectric has no shadow of getProcessesInErrorState: this one reports what a test sets. */
    @Implements(ActivityManager.class)
    public static class ShadowErrorStates extends ShadowActivityManager {
        /**
         * Written on the test thread and read by the watcher while the test sleeps, hence
         * volatile; null means no process is reported in an error state.
         */
        static volatile List<ActivityManager.ProcessErrorStateInfo> errorStates;

        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            return errorStates;
        }
    }

    /**
     * Reports exactly one process, in the given condition such as NOT_RESPONDING or CRASHED.
     */
    private static void reportProcessState(int condition) {
        ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
        info.condition = condition;
        ShadowErrorStates.errorStates = Collections.singletonList(info);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same folder the service writes reports into.
     */
    private final File reports = new File(context.getFilesDir(), CrashHunterCore.REPORTS_FOLDER);
    /**
     * Set by the completion callback passed to initialize.
     */
    private boolean initialized;

    @After
    public void quietWatchers() {
        // Cleared so a later test starts with no reported error state.
        ShadowErrorStates.errorStates = null;
    }

    private void startService() throws Exception {
        // The short anr_timeout lets a held main thread be noticed within the test's sleeps; the
        // callback must have run by the time initialize returns, as the assertion demands.
        new CrashHunterService().initialize(context, new ApdServiceInitParams(new JSONObject().put("anr_timeout", 100)), () -> initialized = true);
        assertTrue(initialized);
    }

    private int reportCount() {
        String[] names = reports.list();
        // list() gives null when the folder has not been created yet, which counts as zero
        // reports.
        return names == null ? 0 : names.length;
    }

    @Test
    public void heldMainThreadWhileNotRespondingLeavesOneReport() throws Exception {
        reportProcessState(ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING);
        startService();
        // The main looper is never idled during this sleep, so the main thread stays unresponsive
        // for the whole time.
        Thread.sleep(700);

        assertEquals(1, reportCount());
        JSONObject report = new JSONObject(new String(Files.readAllBytes(reports.listFiles()[0].toPath()), "UTF-8"));
        assertTrue(report.getJSONArray("error_trace").length() > 0);
        JSONArray threads = report.getJSONArray("threads");
        // The main thread is expected last in the dump and marked as the current thread.
        JSONObject last = threads.getJSONObject(threads.length() - 1);
        assertEquals(Looper.getMainLooper().getThread().getId(), last.getLong("id"));
        assertTrue(last.getBoolean("current"));
    }

    @Test
    public void responsiveMainThreadOrNoNotRespondingProcessLeavesNoReport() throws Exception {
        reportProcessState(ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING);
        startService();
        // Idling every 10 ms for about 600 ms keeps the main thread responsive, so no report is
        // written even though a NOT_RESPONDING process is reported.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, reportCount());

        // A CRASHED process does not count as not responding: with the main thread held again,
        // still no report appears.
        reportProcessState(ActivityManager.ProcessErrorStateInfo.CRASHED);
        startService();
        Thread.sleep(700);
        assertEquals(0, reportCount());
    }

    @Test
    public void threadDumpPutsMainLastAfterOthersByDescendingId() throws Exception {
        // Two parked threads give the dump other threads to order; the latch releases them in the
        // finally block.
        CountDownLatch release = new CountDownLatch(1);
        Thread first = new Thread(() -> awaitQuietly(release), "dump-first");
        Thread second = new Thread(() -> awaitQuietly(release), "dump-second");
        first.start();
        second.start();
        try {
            JSONObject json = new JSONObject();
            // The error is built for the thread "first"; the top frame of error_trace must carry
            // method, file and line_number.
            new ThreadDumpError("stuck", first).fillJson(json);

            JSONObject top = json.getJSONArray("error_trace").getJSONObject(0);
            assertTrue(top.has("method") && top.has("file") && top.has("line_number"));
            JSONArray threads = json.getJSONArray("threads");
            // Among all entries but the last, ids must strictly descend, and those from index 1 on
            // must not be marked current.
            for (int i = 1; i < threads.length() - 1; i++) {
                assertTrue(threads.getJSONObject(i - 1).getLong("id") > threads.getJSONObject(i).getLong("id"));
                assertTrue(!threads.getJSONObject(i).getBoolean("current"));
            }
            assertEquals(Looper.getMainLooper().getThread().getName(), threads.getJSONObject(threads.length() - 1).getString("name"));
            assertTrue(json.toString().contains("\"dump-second\"") && json.toString().contains("\"state\""));
        } finally {
            release.countDown();
        }
    }

    /**
     * Parks until the latch opens; an interrupt simply ends the thread.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void startingTheAppStartsTheServiceWhoseLoggingFollowsTheLogLevel() {
        // Starting the splash activity is what starts the service; its lines appear under the
        // "CrashHunter" tag as "tag: message" only while the level is not none, and debug is
        // restored afterwards.
        Robolectric.buildActivity(Splashactivity.class).setup();
        CrashHunterLog.log("Test", "on");
        Appodeal.setLogLevel(Log.LogLevel.none);
        CrashHunterLog.log("Test", "off");
        Appodeal.setLogLevel(Log.LogLevel.debug);

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashHunter")) {
            lines.add(item.msg);
        }
        assertTrue(lines.contains("Test: on"));
        assertFalse(lines.contains("Test: off"));
    }
}
