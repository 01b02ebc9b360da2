// Stand-in for Firebase Crashlytics' FirebaseCrashlytics: recorded exceptions are kept in a list.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private final List<Throwable> recordedExceptions = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /**
     * Only appended to memory in this stub, while the real SDK queues it as a non-fatal report.
     */
    public synchronized void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
    }

    /** Test hook: the exceptions recorded so far (a copy). */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
