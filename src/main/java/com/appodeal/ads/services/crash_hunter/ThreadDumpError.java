package com.appodeal.ads.services.crash_hunter;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link Error} that captures a snapshot of all identifiable JVM threads to aid diagnostics.
 *
 * <ul>
 *     <li>The thread 'main' is always included and is sorted last.</li>
 *     <li>All other threads matching {@code threadPrefix} are included; threads with an empty stack trace are included only when {@code withIdle} is {@code true}.</li>
 * </ul>
 *
 * Each captured thread is stored as a {@link ThreadSnapshot}.
 */
final class ThreadDumpError extends Error {
    private final List<ThreadSnapshot> threads;

    /**
     * Creates a thread-dump error carrying the stack trace of the given thread.
     *
     * @param message         human-readable error message used as the throwable detail message.
     * @param referenceThread reference thread; its current stack trace is assigned to this error.
     */
    public ThreadDumpError(String message, Thread referenceThread) {
        super(message);
        // The error's trace is the reference thread's, not the place where it was created.
        setStackTrace(referenceThread.getStackTrace());
        // An empty prefix matches every thread name. withIdle keeps threads whose trace is empty.
        this.threads = captureThreads("", true);
    }

    /**
     * Orders the main thread last and all others by descending id. Example: ids 7, 3 and main give
     * [7, 3, main].
     */
    static List<ThreadSnapshot> captureThreads(String threadPrefix, boolean withIdle) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        Map<Thread, StackTraceElement[]> threads = new TreeMap<>(new Comparator<Thread>() {
            int compareThreads(Thread o1, Thread o2) {
                if (o1 == o2) {
                    return 0;
                }

                if (o1 == mainThread) {
                    return 1;
                }

                if (o2 == mainThread) {
                    return -1;
                }

                return compareThreadIds(o2.getId(), o1.getId());
            }

            @Override
            public int compare(Thread o1, Thread o2) {
                return compareThreads(o1, o2);
            }
        });

        for (Map.Entry<Thread, StackTraceElement[]> rawThread : Thread.getAllStackTraces().entrySet()) {
            // The main thread is kept regardless of the prefix and idle filters.
            if (rawThread.getKey() == mainThread || (rawThread.getKey().getName().startsWith(threadPrefix) && (withIdle || rawThread.getValue().length > 0))) {
                threads.put(rawThread.getKey(), rawThread.getValue());
            }
        }

        // Makes sure the main thread appears even when the snapshot lacked it.
        if (!threads.containsKey(mainThread)) {
            threads.put(mainThread, mainThread.getStackTrace());
        }

        List<ThreadSnapshot> capturedThreads = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
            // "current" marks the main thread, not the thread that built the dump.
            capturedThreads.add(new ThreadSnapshot(entry.getKey(), entry.getValue(), entry.getKey() == mainThread));
        }

        return capturedThreads;
    }

    private static int compareThreadIds(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    /**
     * Null or empty input gives null, so callers leave the key out. A missing file name becomes
     * "Unknown".
     */
    private static @Nullable JSONArray toJsonTrace(@Nullable StackTraceElement[] stackTraceElements) throws JSONException {
        if (stackTraceElements == null || stackTraceElements.length <= 0) {
            return null;
        }

        JSONArray trace = new JSONArray();
        for (StackTraceElement element : stackTraceElements) {
            JSONObject entry = new JSONObject();
            entry.put("method", element.getClassName() + "." + element.getMethodName());
            entry.put("file", element.getFileName() == null ? "Unknown" : element.getFileName());
            entry.put("line_number", element.getLineNumber());
            trace.put(entry);
        }

        return trace;
    }

    /**
     * Serializes this error stack trace and all captured threads into {@code target}.
     *
     * @param target destination json object.
     * @throws JSONException if JSON construction fails.
     */
    public void fillJson(JSONObject target) throws JSONException {
        JSONArray errorTrace = toJsonTrace(getStackTrace());
        if (errorTrace != null) {
            target.put("error_trace", errorTrace);
        }

        if (threads != null && threads.size() > 0) {
            JSONArray threadsArray = new JSONArray();
            for (ThreadSnapshot thread : threads) {
                threadsArray.put(thread.toJson());
            }
            target.put("threads", threadsArray);
        }
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
        if (threads != null && threads.size() > 0) {
            StringBuilder threadStackTraceBuilder = new StringBuilder();
            for (ThreadSnapshot thread : threads) {
                threadStackTraceBuilder.append('\n');
                threadStackTraceBuilder.append(thread.threadId).append(" | ").append(thread.threadName).append(" | ").append(thread.threadState).append("\n");
                for (StackTraceElement element : thread.stackTrace) {
                    threadStackTraceBuilder.append("\t").append(element).append('\n');
                }
            }

            Log.v("Threads dump:\n", threadStackTraceBuilder.toString());
        }
    }

    /**
     * A per-thread copy of id, name, state and trace, taken at capture time.
     */
    private static final class ThreadSnapshot implements Serializable {

        private final long threadId;
        private final String threadName;
        private final Thread.State threadState;
        private final StackTraceElement[] stackTrace;
        private final boolean isCurrent;

        private ThreadSnapshot(@NonNull Thread thread, @NonNull StackTraceElement[] stackTrace, boolean isCurrent) {
            this.threadId = thread.getId();
            this.threadName = thread.getName();
            this.threadState = thread.getState();
            this.stackTrace = stackTrace;
            this.isCurrent = isCurrent;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", threadId);
            json.put("name", threadName);
            json.put("state", threadState);
            json.put("current", isCurrent);

            JSONArray trace = toJsonTrace(stackTrace);
            if (trace != null) {
                json.put("threadTrace", trace);
            }
            return json;
        }
    }
}
