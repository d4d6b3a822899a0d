/*
 * Does the same Crashlytics reporting as CrashReporter, but as an instance that implements both
 * logging interfaces, so it can be passed wherever either one is expected.
 */
package app.model;

import app.logging.ExceptionLogger;
import app.util.ErrorReporter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogger implements ExceptionLogger, ErrorReporter {
    @Override
    public void logError(Throwable th, String str) {
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.log(str);
        instance.recordException(th);
    }
}
