/*
 * Receives each failure the picture helpers catch, with a short label.
 */
package app.util;

public interface ErrorReporter {
    void logError(Throwable th, String str);
}
