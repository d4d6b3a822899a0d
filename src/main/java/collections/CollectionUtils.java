/*
 * Public facade for collection helpers. Every method forwards its arguments unchanged to
 * IterableTransforms, SingletonLists, ListBuilders, IterableIndexing or CollectionMutations and
 * returns that call's result. Behaviour on empty, null or duplicate input is therefore whatever
 * the helper does. The class is abstract and declares only static methods, so it is used through
 * the class name.
 */
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import functions.Transform;

abstract public class CollectionUtils extends IterableTransforms {
    public static Set toSet(Iterable iterable) {
        return IterableTransforms.toSet(iterable);
    }

    public static Set toHashSet(Iterable iterable) {
        return IterableTransforms.toHashSet(iterable);
    }

    /**
     * Java picks this fixed-arity overload for a single plain argument, routing it to
     * SingletonLists rather than ListBuilders. A single Object[] argument goes to the varargs
     * overload instead.
     */
    public static List listOf(Object element) {
        return SingletonLists.listOf(element);
    }

    public static List emptyList() {
        return ListBuilders.emptyList();
    }

    public static int lastIndex(List list) {
        return ListBuilders.lastIndex(list);
    }

    public static List listOf(Object... elements) {
        return ListBuilders.listOf(elements);
    }

    public static List listOfNotNull(Object... elements) {
        return ListBuilders.listOfNotNull(elements);
    }

    public static List reversed(List list) {
        return ListBuilders.reversed(list);
    }

    /**
     * Takes no list, so what it acts on is decided entirely inside ListBuilders.shuffle.
     */
    public static void shuffle() {
        ListBuilders.shuffle();
    }

    public static int indexOf(Iterable iterable, int element) {
        return IterableIndexing.indexOf(iterable, element);
    }

    public static boolean addAll(Collection collection, Iterable iterable) {
        return CollectionMutations.addAll(collection, iterable);
    }

    public static List toList(Iterable iterable) {
        return IterableTransforms.toList(iterable);
    }

    /**
     * All ten arguments, including mask and defaults, are passed through untouched, so
     * IterableTransforms.joinTo decides which of them are optional and what is returned.
     */
    public static Appendable joinTo(Iterable iterable, Appendable appendable,
        CharSequence separator, CharSequence prefix,
        CharSequence postfix, int limit,
        CharSequence truncated, Transform transform,
        int mask, Object defaults) {
        return IterableTransforms.joinTo(iterable, appendable, separator,
            prefix, postfix, limit,
            truncated, transform,
            mask, defaults
        );
    }

    public static String joinToString(Iterable iterable, CharSequence separator,
        CharSequence prefix, CharSequence postfix,
        int limit, CharSequence truncated,
        Transform transform, int mask, Object defaults) {
        return IterableTransforms.joinToString(iterable, separator,
            prefix, postfix,
            limit, truncated,
            transform, mask, defaults
        );
    }

    /**
     * max is typed as Comparable while min returns Object, so callers must cast min's result
     * themselves.
     */
    public static Comparable max(Iterable iterable) {
        return IterableTransforms.max(iterable);
    }

    public static Object min(Iterable iterable) {
        return IterableTransforms.min(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return IterableTransforms.sortedWith(iterable, comparator);
    }

    public static List sorted(Iterable iterable) {
        return IterableTransforms.sorted(iterable);
    }
}
