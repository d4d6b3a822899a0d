/*
 * Logs the tag and then the caught exception to Crashlytics, in that order.
 */
package com.dorvinia.textopro;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsTracker {
    public static void report(Throwable throwable, String LOGTag) {
        Crashlytics.log(LOGTag);
        Crashlytics.logException(throwable);
    }
}
