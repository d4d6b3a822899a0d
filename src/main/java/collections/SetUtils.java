/*
 * Public entry point exposing emptySet, delegated unchanged to SetBuilders.
 */
package collections;

import java.util.Set;

abstract public class SetUtils extends SetUtilsBase {
    public static Set emptySet() {
        return SetBuilders.emptySet();
    }
}
