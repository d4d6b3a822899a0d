/*
 * Returns the current version. currentVersion builds a new Version of 1.8.21 on each call, and
 * INSTANCE holds no state.
 */
package app.version;

final class VersionHolder {
    public static final VersionHolder INSTANCE = new VersionHolder();

    private VersionHolder() {
    }

    public static final Version currentVersion() {
        return new Version(1, 8, 21);
    }
}
