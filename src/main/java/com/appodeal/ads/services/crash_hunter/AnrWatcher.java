package com.appodeal.ads.services.crash_hunter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A thread that monitors whether the UI thread becomes unresponsive (ANR condition).
 * <p>
 * This implementation posts a lightweight "tick" on the main thread and checks periodically whether
 * that tick has been processed. If the UI thread does not process ticks for longer than the configured
 * timeout, an ANR condition is considered detected and the listener is notified.
 * Additionally, when an {@link ActivityManager} is available, the watcher cross-checks with
 * {@link ActivityManager#getProcessesInErrorState()}, and it can ignore detection when a debugger is attached.
 * </p>
 */
final class AnrWatcher extends Thread {
    private static final String THREAD_NAME = "ANR-Watcher";

    private final boolean ignoreDebugger;
    private final long timeoutMs;
    private final AnrListener listener;
    private final Context appContext;
    private final Handler mainHandler;
    /**
     * The counter is 0 once the main thread has run resetTask. A nonzero value means a posted
     * reset is still waiting. Example with a 5000 ms timeout: 0 leads to a post and a value of
     * 5000. If the value is still 5000 after the sleep, the main thread has been stuck for at
     * least 5000 ms.
     */
    private final AtomicLong tickCounter = new AtomicLong(0);
    /**
     * Stops repeat reports for the same hang until the main thread runs resetTask again.
     */
    private AtomicBoolean anrReported = new AtomicBoolean(false);
    private boolean stopRequested = false;
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            tickCounter.set(0);
            anrReported.set(false);
        }
    };

    /**
     * Creates a new ANR watcher.
     *
     * @param context        an application context (the watcher will hold a reference to its application context).
     * @param timeoutMs      the timeout threshold in milliseconds; if the UI thread does not process the tick
     *                       within this interval, an ANR condition is considered present.
     * @param ignoreDebugger if {@code false}, ANRs are not reported while a debugger is connected.
     * @param listener       the callback invoked when an ANR condition is detected.
     */
    public AnrWatcher(@NonNull Context context, long timeoutMs, boolean ignoreDebugger, @NonNull AnrListener listener) {
        this.appContext = context.getApplicationContext();
        this.ignoreDebugger = ignoreDebugger;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Requests watcher termination.
     * <p>
     * The internal monitoring loop exits on the next iteration and the thread is interrupted.
     * </p>
     */
    public void stopWatching() {
        // The interrupt wakes the loop out of sleep; the flag stops it at the next check.
        stopRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        setName(THREAD_NAME);
        try {
            long tickDelta = timeoutMs;
            while (!isInterrupted() && !stopRequested) {
                // A reset is posted only when none is pending, so at most one sits in the main
                // queue. The counter is read and added to in one step, so a reset that runs in
                // between cannot leave a nonzero counter with no reset pending.
                boolean shouldReset = tickCounter.getAndAdd(tickDelta) == 0;

                if (shouldReset) {
                    mainHandler.post(resetTask);
                }

                try {
                    Thread.sleep(tickDelta);
                } catch (InterruptedException ignored) {
                    // Restores the interrupt status before leaving the loop.
                    Thread.currentThread().interrupt();
                    break;
                }

                if (isInterrupted() || stopRequested) break;
                // A zero counter means the main thread answered in time. A set anrReported means
                // this hang was already handled.
                if (tickCounter.get() == 0 || anrReported.get()) continue;

                // With ignoreDebugger false, an attached or awaited debugger suppresses the
                // report. It still counts as reported so the message is not repeated every cycle.
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    CrashHunterLog.log("AnrWatcher", "An ANR was detected but ignored because the debugger is connected.");
                    anrReported.set(true);
                    continue;
                }

                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                // Without an ActivityManager, the report is raised with no system cross-check. A
                // null process list skips this cycle without marking anything, so the check runs
                // again next time.
                if (activityManager != null) {
                    List<ActivityManager.ProcessErrorStateInfo> processes = activityManager.getProcessesInErrorState();

                    if (processes == null) {
                        continue;
                    }

                    boolean isAnrCondition = false;
                    for (ActivityManager.ProcessErrorStateInfo processErrorState : processes) {
                        if (processErrorState.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            isAnrCondition = true;
                            break;
                        }
                    }

                    if (!isAnrCondition) continue;
                }

                CrashHunterLog.log("AnrWatcher", "Raising ANR");
                String message = "Application Not Responding for at least " + timeoutMs + " ms.";
                // The error carries the main thread's stack trace.
                ThreadDumpError exception = new ThreadDumpError(message, mainHandler.getLooper().getThread());
                listener.onAnr(exception);
                // This is set only after the listener returns. A throw from the listener reaches
                // the outer catch and ends the watcher thread.
                anrReported.set(true);
            }
        } catch (Throwable throwable) {
            CrashHunterLog.logError(throwable);
        }
    }

    /**
     * Callback interface for ANR detection events.
     */
    public interface AnrListener {
        /**
         * Invoked when the watcher detects an ANR condition.
         *
         * @param error a {@link ThreadDumpError} containing stack traces collected from active threads.
         */
        void onAnr(ThreadDumpError error);
    }
}
