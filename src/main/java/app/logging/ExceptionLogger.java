/*
 * Receives a throwable together with a short label describing it.
 */
package app.logging;

public interface ExceptionLogger {
    void logError(Throwable th, String str);
}
