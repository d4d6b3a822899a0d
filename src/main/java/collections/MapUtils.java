/*
 * Public static facade for map helpers. Each method hands its arguments unchanged to MapCapacity
 * or MapBuilders and returns the result, so sizing rules and duplicate-key handling belong to
 * those classes.
 */
package collections;

import java.util.Map;

import core.Pair;

abstract public class MapUtils extends MapUtilsBase {
    public static int mapCapacity(int expectedSize) {
        return MapCapacity.mapCapacity(expectedSize); }

    public static Map emptyMap() {
        return MapBuilders.emptyMap(); }

    public static Map mapOf(Pair... pairs) {
        return MapBuilders.mapOf(pairs); }

    public static Map toMap(Iterable pairs) {
        return MapBuilders.toMap(pairs); }

    public static Map toMap(Map map) {
        return MapBuilders.toMap(map); }
}
