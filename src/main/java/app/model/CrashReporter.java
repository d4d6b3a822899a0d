/*
 * Reports a throwable to Firebase Crashlytics. The message is logged first, then the exception is
 * recorded.
 */
package app.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashReporter {
    public static void recordError(Throwable th, String str) {
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.log(str);
        instance.recordException(th);
    }
}
