/*
 * Public static entry points for array helpers, each forwarding straight to ArrayViews or to
 * ArrayUtilsBase and adding no behaviour of its own.
 */
package collections;

import java.util.List;

public abstract class ArrayUtils extends ArrayUtilsBase {
    public static List asList(Object[] array) {
        return ArrayViews.asList(array);
    }

    public static List drop(Object[] array, int n) {
        return ArrayUtilsBase.drop(array, n);
    }

    public static char single(char[] array) {
        return ArrayUtilsBase.single(array);
    }

    public static Object single(Object[] array) {
        return ArrayUtilsBase.single(array);
    }
}
