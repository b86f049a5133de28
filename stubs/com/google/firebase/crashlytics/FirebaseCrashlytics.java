// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served here): recorded exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Only logs here; Crashlytics itself keeps it as a non-fatal report.
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}
